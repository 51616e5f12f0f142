/*
 * Turns an incoming intent into a maximum-priority alarm notification with title, text, optional
 * long text and an optional reconstruction key, all read from the intent extras. When the key is
 * present, tapping the notification opens the app activity with an inter-app link built from it.
 * The notification is posted under the id carried in the extras, so a repeated id replaces the
 * earlier notification.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.InterappUtils;

public final class PushNotificationReceiver implements IntentHandler {

    @Override
    public final void handleIntent(Context context, Intent intent) {
        // Posts to the standard channel. On Android 8 and later that channel must exist for the
        // notification to appear.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.standardchannel");

        notificationBuilder.setSmallIcon(R.drawable.haf_push_info_icon)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(intent.getExtras().getString("de.talnolor.android.notification.extra.TITLE"))
                .setContentText(intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT"))
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);

        String longText = intent.getExtras().getString("de.talnolor.android.notification.extra.TEXT_LONG");
        // Without long text the notification keeps its single-line content text.
        if (longText != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(longText));
        }

        String reconKey = intent.getExtras().getString("de.talnolor.android.notification.extra.RECONKEY");
        if (reconKey != null) {
            Uri link = InterappUtils.createInterAppUriForReconstruction(context, reconKey);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, link).setClass(context, TalnolorApp.class);
            // FLAG_UPDATE_CURRENT refreshes a matching existing pending intent instead of keeping
            // it unchanged. FLAG_IMMUTABLE stops receivers from altering the intent.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        // A missing id reads as 0, so all such notifications share one slot.
        final int notificationId = intent.getExtras().getInt("de.talnolor.android.notification.extra.ID");

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notificationBuilder.build());
    }

}
