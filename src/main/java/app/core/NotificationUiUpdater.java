/*
 * Implements task callbacks in which only showProgress does anything: it sends a local broadcast
 * with the notification UI update action, using the activity held by ActivityTask. onStart and
 * showMessage are empty.
 */
package app.core;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class NotificationUiUpdater implements TaskCallbacks {

    public final ActivityTask activityHolder;

    public NotificationUiUpdater(ActivityTask activityHolder) {
        this.activityHolder = activityHolder;
    }


    @Override
    public void onStart() {
        // nothing to do
    }

    @Override
    public void showProgress() {
        AppCompatActivity activity = activityHolder.getActivity();
        // No broadcast is sent when the holder has no activity, because LocalBroadcastManager
        // needs a context.
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI")
            );
        }
    }

    @Override
    public void showMessage(CharSequence message) {
        // nothing to do
    }

}
