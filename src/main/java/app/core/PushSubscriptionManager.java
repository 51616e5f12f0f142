/*
 * Each public method starts a background task that talks to the push server and, on success, posts
 * one listener callback to the UI thread. Loading and deleting both fetch the user's line
 * subscriptions through loadLineAbos; deleting then removes every fetched one labelled with the
 * line id. A StatusException becomes a toast; only the load still calls back, then with an empty
 * index.
 */
package app.core;

import android.content.Context;

import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The line push subscriptions of the on-time page: loads, creates and deletes them on the push
 * server in the background and reports back to the listener on the main thread. Failures are shown
 * as a toast.
 */
public final class PushSubscriptionManager {

    /**
     * Callbacks are always posted through AppUtils.runOnUiThread, never run on the background
     * thread.
     */
    public interface Listener {
        void onSubscriptionsLoaded(KeyValueIndex entries, String subscriptionId);

        void onPushActivated(String lineId);

        void onPushDeactivated(String lineId);
    }

    /**
     * The application context, which outlives any activity the manager was created from, so
     * background tasks can keep using it.
     */
    public final Context context;
    public final Listener listener;

    public PushSubscriptionManager(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void loadAbosAsync(final String subscriptionId) {
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            ArrayList<LinePushAbo> abos = new ArrayList<>();
            try {
                // loadLineAbos either returns the whole list or throws before anything is added,
                // so a failure leaves the list empty.
                abos.addAll(loadLineAbos());
            } catch (StatusException e) {
                showError(e);
            }
            // Runs after a failure too, so the page always gets an answer for the subscription id
            // it asked about.
            AppUtils.runOnUiThread(() -> listener.onSubscriptionsLoaded(new KeyValueIndex(abos), subscriptionId));
        });
    }

    /**
     * filterData is the page's "1;weekmask;start;end;..." form: the weekdays and the first time
     * range are subscribed; without it the line is monitored all day, every day.
     */
    public void saveAbosAsync(final String lineId, final String filterData) {
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            LinePushAbo abo = new LinePushAbo();
            abo.label = lineId;
            // A null filter gives an empty array, so the length check below fails and the default
            // all-day, every-day subscription is sent.
            String[] filter = filterData == null ? new String[0] : filterData.split(";");
            if (filter.length >= 4) {
                boolean[] days = new boolean[7];
                // Reads one character per weekday and stops at seven or at the mask's end; a mask
                // "11111" sets the first five days and leaves the last two false.
                for (int i = 0; i < days.length && i < filter[1].length(); i++) {
                    days[i] = filter[1].charAt(i) == '1';
                }
                abo.setSelectedWeekdays(days);
                // The "HH:mm" time loses its colon and gains seconds: "07:30" becomes "073000".
                abo.outboundSettings = TalnolorConverters.parseDateTime("0", filter[2].replace(":", "") + "00");
                abo.returnSettings = TalnolorConverters.parseDateTime("0", filter[3].replace(":", "") + "00");
            }
            try {
                PushManager.subscribe(context, new HttpRequestTask(context), abo);
                // Posted only after subscribe returned without throwing.
                AppUtils.runOnUiThread(() -> listener.onPushActivated(lineId));
            } catch (StatusException e) {
                showError(e);
            }
        });
    }

    /**
     * lineId must not be null, since equals is called on it.
     */
    public void deleteAbosAsync(final String lineId) {
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            try {
                String userId = PushRegistrationHandler.getInstance().getUserId(context);
                for (LinePushAbo abo : loadLineAbos()) {
                    // Every subscription with this label is deleted, so duplicates for one line
                    // are all removed.
                    if (lineId.equals(abo.label)) {
                        PushManager.deleteSubscription(context, new HttpRequestTask(context), userId, abo.getId());
                    }
                }
                // Skipped when any delete throws; subscriptions deleted before the failure stay
                // deleted.
                AppUtils.runOnUiThread(() -> listener.onPushDeactivated(lineId));
            } catch (StatusException e) {
                showError(e);
            }
        });
    }

    /**
     * Fetches the subscription ids first, then the full subscriptions for the registered user; a
     * null answer gives an empty list.
     */
    private List<LinePushAbo> loadLineAbos() throws StatusException {
        List<String> ids = PushManager.getSubscriptionIds(context, new HttpRequestTask(context));
        ResultLists lists = PushManager.getSubscriptions(context, PushRegistrationHandler.getInstance().getUserId(context), ids);
        ArrayList<LinePushAbo> abos = new ArrayList<>();
        if (lists != null) {
            for (AbstractMonitorSubscription subscription : lists.getEntries()) {
                // Subscriptions of other kinds in the answer are skipped.
                if (subscription instanceof LinePushAbo) {
                    abos.add((LinePushAbo) subscription);
                }
            }
        }
        return abos;
    }

    private void showError(Exception e) {
        UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, e));
    }
}
