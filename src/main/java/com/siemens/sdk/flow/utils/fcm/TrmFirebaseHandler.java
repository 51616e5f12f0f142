/*
 * Runs as two static entry points that first set up LibConst and Utils from the given context. A
 * message map is then handled in stages: it posts any SDK event, stops when there is no title, and
 * stops when the type and id are silenced. Otherwise it derives an int id and builds the open and
 * delete intents, ensuring the channel exists before it posts the notification. The tag "type:id"
 * ties the notification, its delete broadcast and its silencing together.
 */
package com.siemens.sdk.flow.utils.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.siemens.sdk.flow.NotificationBroadcastReceiver;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * The SDK's side of Firebase messaging. A new token goes to Trm as "UPDATE_FCM". A message's
 * data may name an SDK event ("message": "CONTENT_CACHE", ...), which is posted on the EventBus,
 * and may carry a notification ("title", "text", "type" Campaign/Menu/Timetable, "id",
 * "infotainmentData", "clickAction"), which is shown unless that type and id are silenced. Tapping
 * it opens MyNotificationExecutionActivity; dismissing it silences the same notification for a
 * minute.
 */
public final class TrmFirebaseHandler {
    /**
     * Every notification from this handler goes to this one channel.
     */
    static final String CHANNEL_ID = "trm_notifications";

    private TrmFirebaseHandler() {
    }

    /**
     * Sets up LibConst and Utils from the context before posting, so this entry point needs no
     * earlier setup.
     */
    public static void onTokenRefresh(Context context, String token) {
        LibConst.createInstance(context);
        Utils.getInstance().init(context);
        EventBus.getDefault().post(new MessageEvent("UPDATE_FCM", token));
    }

    /**
     * Unwraps the data map; the overload below does all the work and can be called without a
     * RemoteMessage.
     */
    public static void onMessageReceived(Context context, RemoteMessage remoteMessage) {
        onMessageReceived(context, remoteMessage.getData());
    }

    public static void onMessageReceived(Context context, Map<String, String> data) {
        LibConst.createInstance(context);
        Utils utils = Utils.getInstance().init(context);
        // The event is posted even when no notification follows. messageType becomes null when the
        // key is absent, because Map.get returns null for a missing key.
        if (data.containsKey("message")) {
            EventBus.getDefault().post(new MessageEvent(data.get("message"), data.get("messageType")));
        }
        String title = data.get("title");
        // Without a title nothing is shown, though any event above has already been posted.
        if (title == null) {
            return;
        }
        // Missing keys fall back to the campaign type and to id "0", so a message with only a
        // title still gets a tag such as "<campaign>:0".
        String type = data.containsKey("type") ? data.get("type") : NotificationBroadcastReceiver.CLASS_NOTIFICATION_CAMPAIGN;
        String id = data.containsKey("id") ? data.get("id") : "0";
        // Checked before any intent or notification is built, so a silenced message costs nothing
        // further.
        if (utils.isNotificationSilenced(type, id)) {
            return;
        }
        int pcId;
        // The id string becomes an int for request codes and the notification id. For example "42"
        // gives 42, while "abc" or "" gives 0.
        try {
            pcId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            pcId = 0;
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a non-Activity
        // context.
        Intent open = new Intent(context, MyNotificationExecutionActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.putExtra("pc_title", title);
        // Passed as an int, so a non-numeric id arrives as 0 rather than as its text.
        open.putExtra("pc_id", pcId);
        if (data.containsKey("infotainmentData")) open.putExtra("infotainmentData", data.get("infotainmentData"));
        if (data.containsKey("clickAction")) open.putExtra("clickAction", data.get("clickAction"));
        Intent deleted = new Intent(context, NotificationBroadcastReceiver.class);
        deleted.setAction("flow.intent.action.NOTIFICATION_DELETED");
        // The same "type:id" text as the notify tag below, so the receiver gets the key the
        // notification was posted under.
        deleted.putExtra("data", type + ":" + id);
        // pcId is the request code for both PendingIntents. With FLAG_UPDATE_CURRENT, calls that
        // share a pcId and an equal intent share one PendingIntent, and the latest call replaces
        // its extras. FLAG_IMMUTABLE keeps the receiving side from changing the intents.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not reset it, so this runs on every
        // message. The app label is used as the channel name.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.hacon_logo)
                .setContentTitle(title)
                .setContentText(data.get("text"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, pcId, open, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, pcId, deleted, flags));
        // Tag and id together identify the notification. A second "Campaign:7" message with pcId 7
        // replaces the first instead of adding another.
        nm.notify(type + ":" + id, pcId, builder.build());
    }
}
