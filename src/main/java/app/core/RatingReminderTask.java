/*
 * Activity task that decides at most once per process whether to show the rate-app dialog, and
 * otherwise re-enqueues itself. The decision counts app starts in the rating store and compares
 * the count with SHOW_RATING_REMINDER_STARTS, or checks a stored postpone time. updateRatingState
 * writes the enabled flag and the postpone time back.
 */
package app.core;

import de.talnolor.utils.AppUtils;

import org.joda.time.DateTime;

public final class RatingReminderTask extends ActivityTask {

    /**
     * Whether this task has not run yet during the current App launch.
     */
    public static boolean firstRun = true;

    /**
     * Creates a new rating reminder task.
     */
    public RatingReminderTask() {
        super(JobType.SMART_REVIEW, null);
    }

    @Override
    public void run() {

        if (!firstRun) {
            // only execute this task once during app launch
            enqueue();
            return;
        }

        // Cleared before the other checks, so a missing activity or a no also uses up this
        // launch's only chance.
        firstRun = false;

        if (getActivity() == null) {
            // activity is not set
            enqueue();
            return;
        }

        Badge store = ServiceLocator.getStore("rating");

        if (!shouldAskForRating(store)) {
            // should not be asked
            enqueue();
            return;
        }

        AppUtils.runOnUiThread(new RateAppDialog(this));
    }

    private boolean shouldAskForRating(Badge store) {
        int numberOfStarts 	= 0;
        int showRatingReminder = 0;
        boolean showRatingReminderEnabled = false;
        CalendarTime showNextReminder = null;

        // A missing, non-numeric or non-positive setting leaves the reminder off, unless the
        // stored enabled flag turns it on.
        if (AppConfig.instance.hasKey("SHOW_RATING_REMINDER_STARTS")) {
            try {
                showRatingReminder = Integer.parseInt(AppConfig.instance.getString("SHOW_RATING_REMINDER_STARTS"));
            }
            catch (NumberFormatException e) {
                showRatingReminder = 0;
            }
            showRatingReminderEnabled =  (showRatingReminder > 0);
        }

        // A stored setting overrides the configured default
        if(store.prefs.contains("enabled")) {
            showRatingReminderEnabled = Boolean.parseBoolean(store.get("enabled"));
        }

        // With SHOW_RATING_REMINDER_STARTS set to 5, only the fifth counted start matches on
        // count. Later starts can match only through a past showNext time.
        if (showRatingReminderEnabled) {
            String starts = store.get("numberofstarts");
            // The counter grows only while reminders are enabled. For example, a stored "4"
            // becomes 5 and is saved before the comparison.
            numberOfStarts = (starts != null ? Integer.parseInt(starts) : 0) + 1;
            store.put("numberofstarts", numberOfStarts + "");

            // A postponed reminder fires on any enabled start once its stored time is earlier than
            // now, whatever the counter says.
            if(store.prefs.contains("showNext")) {
                DateTime referenceDateTime = CalendarTime.REFERENCE_DATE;
                showNextReminder = CalendarTime.Parser.parse(store.get("showNext"));
            }
        }

        // Ask when the configured number of starts is reached or the postponed date has passed
        return showRatingReminderEnabled
                && (    (numberOfStarts == showRatingReminder)
                || (    (showNextReminder != null)
                && (showNextReminder.getMillis() < (new CalendarTime()).getMillis())
        )
        );
    }

    /**
     * Stores the enabled flag as text. A null showNextReminder deletes the postpone time, so after
     * that only the start counter can trigger the dialog.
     */
    public static void updateRatingState(RatingReminderTask task, boolean showRatingReminderEnabled, CalendarTime showNextReminder) {
        Badge store = ServiceLocator.getStore("rating");
        store.put("enabled", showRatingReminderEnabled + "");

        if (showNextReminder == null) {
            store.remove("showNext");
        } else {
            store.put("showNext", showNextReminder.formatDateTime(false));
        }
    }
}
