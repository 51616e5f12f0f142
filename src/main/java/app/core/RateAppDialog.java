/*
 * Shows a three-button rate-the-app dialog on the host's activity. Every button records a rating
 * state through RatingReminderTask.updateRatingState. Closing the dialog in any way then calls
 * host.enqueue with an empty task array.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public final class RateAppDialog implements Runnable {
    public final RatingReminderTask host;

    public RateAppDialog(RatingReminderTask host) {
        this.host = host;
    }

    @Override
    public final void run() {
        final Context context = host.getActivity();
        // With no activity attached, no dialog is shown and the dismiss handler that calls enqueue
        // is never registered.
        if (context == null) {
            return;
        }

        new AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.haf_rate_app_title, context.getString(R.string.
                    haf_app_name)))
            .setMessage(context.getString(R.string.haf_rate_app_message, context.getString(R.string.haf_app_name)))
            .setNegativeButton(R.string.haf_rate_app_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The refusal is recorded only while the activity is still attached. The
                    // dialog is dismissed either way.
                    if (host.getActivity() != null) {
                        RatingReminderTask.updateRatingState(host, false, null);
                    }
                    dialog.dismiss();
                }
            })
            .setNeutralButton(R.string.haf_rate_app_remind, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CalendarTime calendar = new CalendarTime();
                    int daysLater = 0;
                    // The reminder is set to now plus the configured number of days. For example,
                    // "7" gives a date a week ahead. A missing key, a null value or an unparsable
                    // value such as "x" leaves daysLater at 0, which schedules the reminder for
                    // the current time.
                    if (AppConfig.getInstance().hasKey("SHOW_RATING_REMINDER_DAYS_LATER")) {
                        String daysLaterVal = AppConfig.getInstance().getString("SHOW_RATING_REMINDER_DAYS_LATER");
                        try {
                            daysLater = daysLaterVal != null ? Integer.parseInt(daysLaterVal) : 0;
                        }
                        catch (Exception ignored) {
                        }
                    }
                    calendar = calendar.addDays(daysLater);
                    RatingReminderTask.updateRatingState(host, true, calendar);
                    dialog.dismiss();
                }
            })
            .setPositiveButton(R.string.haf_rate_app_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Context context = host.getActivity();
                    if (context != null) {
                        // Opens the store page for this app's own package name when an activity is
                        // available.
                        PlatformKitHolder.platformKit.openStoreForApp(context, context.getPackageName(), true, 0);
                    }
                    // The reminder is turned off even if no activity was there to open the store.
                    RatingReminderTask.updateRatingState(host, false, null);
                    dialog.dismiss();
                }
            })
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This also runs on back-press or an outside-tap dismissal, not only after a
                    // button click.
                    host.enqueue(new ActivityTask[0]);
                }
            })
            .show();
    }
}
