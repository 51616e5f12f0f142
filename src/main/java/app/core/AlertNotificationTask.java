/*
 * High-priority activity task that registers the high-importance standard notification channel,
 * titled with the alerts string, when an activity is still attached, and then calls enqueue with
 * an empty task array.
 */
package app.core;

import android.app.NotificationManager;
import android.content.Context;

import de.talnolor.android.R;

public final class AlertNotificationTask extends ActivityTask {

    public AlertNotificationTask() {
        super(JobType.HIGH, null);
    }

    @Override
    public final void run() {
        Context context = getActivity();
        if (context != null) {
            NotificationChannelCreator channelCreator = new NotificationChannelCreator(context);
            channelCreator.createChannel(
                    NotificationManager.IMPORTANCE_HIGH,
                    "de.talnolor.android.basis.notification.standardchannel",
                    context.getString(R.string.haf_nav_title_alerts)
            );
        }
        // Reached even when no activity is attached, in which case only the channel step was
        // skipped.
        enqueue(new ActivityTask[0]);
    }
}
