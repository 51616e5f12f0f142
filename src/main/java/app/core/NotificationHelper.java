package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import de.talnolor.android.R;

public final class NotificationHelper {

    /**
     * The byte wraps from 127 to -128. The 0xFF mask turns this into a cycle of 0 to 255.
     */
    public static byte requestCounter;

    /**
     * Generates a notification id from the elapsed realtime in seconds and a running counter.
     * 
     * @return generated id
     */
    public static int nextRequestId() {
        requestCounter++;
        long t = SystemClock.elapsedRealtime() / 1000;
        // Seconds shifted left by 8, OR'd with the counter. For example, t=1000 and counter 3 give
        // 256003. Over 256 calls in one second repeat ids, and the int cast drops bits once t
        // reaches 2^23.
        return (int) (t << 8 | (requestCounter & 0xFF));
    }

    /**
     * Creates the notification shown while widgets are updated in the background.
     * @param context context needed for resource-access and notification
     * @return the created notification
     */
    public static Notification createWidgetUpdateNotification(Context context) {
        final String channelId = "de.talnolor.android.basis.notification.widgetupdate";
        NotificationChannelCreator channelCreator = new NotificationChannelCreator(context);

        String appName = context.getString(R.string.haf_widget_update_channel_name);
        // Minimum importance, together with PRIORITY_MIN below, keeps this background notice as
        // unobtrusive as the platform allows.
        channelCreator.createChannel(NotificationManager.IMPORTANCE_MIN, channelId, appName);

        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.haf_widget_update_icon_small)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOnlyAlertOnce(true)
                .build();
    }
}
