/*
 * Low-priority task that first calls enqueue with an empty task array, then, if an activity is
 * still attached, creates the recent-location shortcut on that activity's UI thread.
 */
package app.core;

import android.app.Activity;

public final class ActivityRefreshTask extends ActivityTask {

    public ActivityRefreshTask() {
        super(JobType.LOW, null);
    }

    @Override
    public final void run() {
        enqueue(new ActivityTask[0]);

        Activity  activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new SmartLocationShortcutCreator(activity)::createRecentShortcut);
    }
}
