/*
 * Shows a line-information web page and turns its push links into subscription changes for that
 * page. The subscribe and unsubscribe links are caught in shouldOverrideUrl and passed to the
 * PushSubscriptionManager created in onAttach. That manager is also asked to load the saved
 * subscriptions from onResume and reloadPage. It reports back through SubscriptionCallback, which
 * builds a query string of subscribed lines, optional filters and the line to show, and hands it
 * to loadUrlWithData. onAttach must run before onResume or reloadPage, since both dereference
 * pushManager.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.material.SnackbarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LineWebViewScreen extends WebViewScreen {

    public PushSubscriptionManager pushManager;
    /**
     * Starts true so the first resume after the user has agreed loads subscriptions; onResume
     * clears it after that load and sets it again while the user has not agreed.
     */
    public boolean subscriptionPending = true;
    public String subscriptionId = null;
    /**
     * Built once per screen and passed to the manager in onAttach, so every manager event comes
     * back through this single instance.
     */
    public final SubscriptionCallback callback = new SubscriptionCallback(this);

    public static LineWebViewScreen newInstance(String url, String title, String subscriptionId) {
        LineWebViewScreen screen = new LineWebViewScreen();
        Bundle bundle = new Bundle();
        bundle.putString("de.talnolor.framework.WebViewScreen.URL", url);
        bundle.putString("de.talnolor.framework.WebViewScreen.TITLE", title);
        bundle.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true);
        bundle.putString("de.talnolor.main.LineWebViewScreen.EXTRA_SUBSCRIPTION_ID", subscriptionId);
        screen.setArguments(bundle);
        return screen;
    }

    @Override
    public boolean goBackIfPossible() {
        // Returns false without moving the page back.
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Both push link forms are "<scheme>://subscribe?id=" and "<scheme>://unsubscribe?id=",
        // with the scheme read from resources. The method returns true for either form and false
        // for any other URL.
        String linePushScheme = requireContext().getString(R.string.haf_interapp_intent_filter_scheme);

        if (url.startsWith(linePushScheme + "://subscribe?id=")) {
            // The id is decoded before splitting at the first '$': "12%24abc" decodes to "12$abc",
            // giving id "12" and filter data "abc". With no '$', filterData stays null.
            String value = Uri.decode(url.substring((linePushScheme + "://subscribe?id=").length()));

            String filterData = null;
            int filterIndex = value.indexOf('$');
            if (filterIndex > -1) {
                filterData = value.substring(filterIndex + 1);
                value = value.substring(0, filterIndex);
            }

            // Saving happens only after the push terms were accepted; otherwise a ConfirmDialog
            // with a PushToggleCallback holding the id and filter is shown instead.
            if (C2dmPreferences.hasUserAgreed(getContext())) {
                // Abo speichern
                pushManager.saveAbosAsync(value, filterData);
            }
            else {
                // Nachfragen, ob der Nutzer den AGBs für PUSH zustimmt
                PushToggleCallback listener = new PushToggleCallback(LineWebViewScreen.this, value, filterData);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), listener, R.string.haf_settings_push, R.string.haf_push_user_agreement);
                dialog.show();
            }
            return true;
        }
        else if (url.startsWith(linePushScheme + "://unsubscribe?id=")) {
            // Here the '$' is searched before decoding and anything after it is dropped, because
            // deletion needs only the id.
            String value = url.substring((linePushScheme + "://unsubscribe?id=").length());

            int filterIndex = value.indexOf('$');
            if (filterIndex > -1) {
                value = value.substring(0, filterIndex);
            }

            // Abo löschen
            pushManager.deleteAbosAsync(Uri.decode(value));
            return true;
        }
        return false;
    }

    @Override
    public void reloadPage() {
        // Reloads the subscriptions rather than the page itself, because the page content is
        // rebuilt from them in onSubscriptionsLoaded.
        pushManager.loadAbosAsync(subscriptionId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // subscribe to Push events
        if (pushManager == null)
            pushManager = new PushSubscriptionManager(context, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = requireArguments();
        // May be null; the callback then omits the showLine parameter.
        subscriptionId = args.getString("de.talnolor.main.LineWebViewScreen.EXTRA_SUBSCRIPTION_ID");
    }

    @Override
    public void onResume() {
        super.onResume();

        // With agreement, the subscriptions are loaded once per pending flag, so later resumes
        // skip the reload. Without it, the page loads with no data and the flag is set again, so
        // the first resume after agreeing triggers a load.
        if (C2dmPreferences.hasUserAgreed(getContext())) {
            if (!subscriptionPending)
                return;
            subscriptionPending = false;
            pushManager.loadAbosAsync(subscriptionId);
        }
        else {
            subscriptionPending = true;
            loadUrlWithData(null, true);
        }
    }

    /**
     * Static, so it holds no implicit reference to the screen. The weak reference lets the screen
     * be collected while a load is running, and every callback does nothing once it is gone.
     */
    public static final class SubscriptionCallback implements PushSubscriptionManager.Listener {

        public final WeakReference<LineWebViewScreen> screenRef;

        public SubscriptionCallback(LineWebViewScreen screen) {
            this.screenRef = new WeakReference<>(screen);
        }

        @Override
        public void onSubscriptionsLoaded(KeyValueIndex entries, String subscriptionId) {
            LineWebViewScreen screen = screenRef.get();
            if (screen != null) {
                StringBuilder linesToSubscribe = new StringBuilder();
                ArrayList<String> lines = new ArrayList<>();
                // Several abos can share one label, each with its own time range, so labels are
                // collected once each in the order first seen.
                for (LinePushAbo abo : entries.entries) {
                    if (!lines.contains(abo.label)) {
                        lines.add(abo.label);
                    }
                }
                // if there are subscribed lines
                if (lines.size() > 0) {
                    for (String line : lines) {

                        linesToSubscribe.append(line);

                        String line_filter = null;

                        // Filters are built only when PUSHLINE_USE_FILTER is enabled; it defaults
                        // to false.
                        if (MainConfig.getInstance().getBoolean("PUSHLINE_USE_FILTER", false)) {
                            ArrayList<LinePushAbo> abos = entries.findKeysByValue(line);

                            final ArrayList<WeekMask.TimeRange> timeRanges = new ArrayList<>();
                            String weekmaskString = null;
                            // The weekday mask comes only from the first abo, and only when that
                            // abo has both outbound and return settings; otherwise no filter is
                            // added for this line.
                            if (abos.size() != 0 && abos.get(0).outboundSettings != null && abos.get(0).returnSettings != null) {
                                StringBuilder weekmask = new StringBuilder();
                                for (boolean day : abos.get(0).getSelectedWeekdays()) {
                                    weekmask.append(day ? "1" : "0");
                                }
                                weekmaskString = weekmask.toString();

                                for (LinePushAbo abo : abos) {
                                    CalendarTime start = abo.outboundSettings;
                                    if (start != null && abo.returnSettings != null) {

                                        // A time with day count 1 and HHmm 0 is written as "24:00"
                                        // rather than through formatHourMinute; the same rule is
                                        // applied to the end time.
                                        String startTime = (start.getDaysSince1979() == 1 && start.getTimeOfDayHHmm() == 0) ?
                                                "24:00" : start.formatHourMinute();

                                        CalendarTime end = abo.returnSettings;
                                        String endTime = (end.getDaysSince1979() == 1 && end.getTimeOfDayHHmm() == 0) ?
                                                "24:00" : end.formatHourMinute();

                                        WeekMask.TimeRange timeRange = new WeekMask.TimeRange(startTime, endTime);
                                        // Identical ranges from several abos are kept once.
                                        if (!timeRanges.contains(timeRange)) {
                                            timeRanges.add(timeRange);
                                        }
                                    }
                                }
                            }

                            // The filter is "1;" + mask + ";" + ranges joined by ";". For mask
                            // "1111100" and ranges R1 and R2 this gives "1;1111100;R1;R2". A
                            // single range R gives "1;1111100;R;R".
                            if (weekmaskString != null) {
                                StringBuilder filterInfo = new StringBuilder();
                                filterInfo.append("1");
                                filterInfo.append(";").append(weekmaskString).append(";");
                                for (int i = 0; i < timeRanges.size(); i++) {
                                    filterInfo.append(timeRanges.get(i).toString());
                                    if (i < timeRanges.size() - 1) {
                                        // append ";" as separator, but don't append at the end
                                        filterInfo.append(";");
                                    }
                                }
                                // if there is only one time range, append it a second time
                                if (timeRanges.size() == 1) {
                                    filterInfo.append(";").append(timeRanges.get(0).toString());
                                }
                                line_filter = filterInfo.toString();
                            }
                        }

                        if (line_filter != null) {
                            // append as filter
                            linesToSubscribe.append("$").append(line_filter);
                        }

                        // lines are separated by @ - remove last @ when looping has finished
                        linesToSubscribe.append("@");
                    }

                    // With lines A and B and no filters, "A@B@" becomes "A@B", and then
                    // "subscribedLines=A%40B&", because Uri.encode escapes '@'.
                    linesToSubscribe = new StringBuilder(linesToSubscribe.substring(0, (linesToSubscribe.length() - 1)));
                    linesToSubscribe = new StringBuilder("subscribedLines=" + Uri.encode(linesToSubscribe.toString()) + "&");
                }

                // With subscriptionId "X" the result becomes "subscribedLines=A%40B&showLine=X&"
                // before the trailing '&' is cut.
                if (subscriptionId != null) {
                    linesToSubscribe.append("showLine=");
                    linesToSubscribe.append(Uri.encode(subscriptionId));
                    linesToSubscribe.append("&");
                }

                // remove the last "&" from the string!
                linesToSubscribe = linesToSubscribe.length() != 0 ?
                        new StringBuilder(linesToSubscribe.substring(0, linesToSubscribe.length() - 1)) :
                        null;

                // The data is null when there are no lines and no subscriptionId, since the
                // builder is still empty.
                String json = linesToSubscribe == null ? null : linesToSubscribe.toString();
                screen.loadUrlWithData(json, true);
            }
        }

        @Override
        public void onPushActivated(String lineId) {
            LineWebViewScreen screen = screenRef.get();
            if (screen != null) {
                // Uri.encode turns characters such as quotes into percent escapes, so the id stays
                // inside the JavaScript string literal.
                String buffer = "RTWidget.setPushActive(\"" + Uri.encode(lineId) + "\");";
                screen.runJavascript(buffer);
            }
        }

        @Override
        public void onPushDeactivated(String lineId) {
            LineWebViewScreen screen = screenRef.get();
            if (screen != null) {
                // Update the JS side of the page.
                String buffer = "RTWidget.setPushInactive(\"" + Uri.encode(lineId) + "\");";
                screen.runJavascript(buffer);
            }
        }

        public void showSnackbar(String message) {
            LineWebViewScreen screen = screenRef.get();
            // Runs only while the fragment still has a view. It reloads the subscriptions before
            // showing the message.
            if (screen != null && screen.getView() != null) {
                screen.reloadPage();
                SnackbarUtils.createSnackbar(screen.getView(), message, Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
