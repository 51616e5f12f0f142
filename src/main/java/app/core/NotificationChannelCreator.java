/*
 * Registers a notification channel with the given id, name and importance through the system
 * NotificationManager, and does nothing when the service is unavailable.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationChannelCreator {
    public final Context context;

    public NotificationChannelCreator(Context context) {
        this.context = context;
    }

    public final void createChannel(int importance, String channelId, String channelName) {
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // NotificationChannel requires API level 26 or newer.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }
}
