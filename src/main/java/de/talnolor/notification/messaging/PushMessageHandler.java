/*
 * Turns an incoming push data map into a system notification, then syncs subscription data and
 * reports the outcome to a listener. onMessage first forwards the map to TrmManager, then rejects
 * it with onError when push is disabled or the appInfo key is missing. Otherwise it builds the
 * notification, picks the tap action from the message type, adds buttons for numeric sids and
 * posts it under the type code. Afterwards it syncs all subscriptions, syncs just one, or reports
 * success at once; MessageCallback broadcasts a UI update and reports success once the sync
 * answers.
 */
package de.talnolor.notification.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

import app.core.AbstractMonitorSubscription;
import app.core.PushAboSync;
import app.core.PushMessage;
import app.core.HttpRequestTask;
import app.core.RssRepository;
import app.core.TaskCallbacks;
import app.core.TrmManager;

import java.util.Map;
import java.util.Objects;

public final class PushMessageHandler {

    public final Context context;
    public final PushMessageProcessingListener listener;

    public PushMessageHandler(Context context, PushMessageProcessingListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void onMessage(@NonNull Map<String, String> data) {
        Objects.toString(data);

        // The map is handed on before any filtering, so this call also sees messages rejected
        // below.
        TrmManager.service.onFirebaseMessageReceived(context, data);

        // Either a disabled push setting or a missing appInfo key ends processing with onError and
        // posts no notification.
        if (!MainConfig.getInstance().isAnyPushEnabled() || !data.containsKey("appInfo")) {
            listener.onError();
            return;
        }

        final PushMessage message = new PushMessage(data);

        // compute notification content
        String title = message.getTitle();
        if (title == null) {
            // Messages without a title fall back to the app name.
            title = context.getString(R.string.haf_app_name);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "de.talnolor.android.basis.notification.standardchannel")
                .setDefaults(message.getNotificationPriority())
                .setContentTitle(title)
                .setContentText(message.getMessage())
                .setSmallIcon(R.drawable.haf_push_info_icon)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getMessage()));

        Intent resultIntent = new Intent();

        // The sid and type code travel as extras so the opened activity can tell which message was
        // tapped.
        resultIntent.putExtra(AbstractMonitorSubscription.INTENT_EXTRA_SID, message.getSid());
        resultIntent.putExtra("notification_id", message.typeCode);
        resultIntent.setClassName(context, "de.talnolor.main.TalnolorApp");

        // define action depending on push type and MainConfig
        String action;
        // Type 0 opens details only if ENABLE_PUSH_LIST_OPENS_DETAILS is set (default false); type
        // 3 opens details unless ENABLE_PUSH_LIST_INTERVALL_OPENS_OVERVIEW is turned off (default
        // true). Example: type 3 with no config entry gives SHOW_CONNECTION_DETAILS. Types 1 and 2
        // have fixed actions, 4 and 5 show subscription messages, and any other type opens the
        // push center.
        switch (message.typeValue) {
            case 0:
                action = MainConfig.getInstance().getBoolean("ENABLE_PUSH_LIST_OPENS_DETAILS", false) ?
                        "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS" : "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                break;
            case 1:
                action = "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION";
                break;
            case 2:
                action = "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION";
                break;
            case 3:
                action = MainConfig.getInstance().getBoolean("ENABLE_PUSH_LIST_INTERVALL_OPENS_OVERVIEW", true) ?
                        "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS" : "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                break;
            case 4:
                // fall through
            case 5:
                action = "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES";
                break;
            default:
                action = "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER";
        }
        resultIntent.setAction(action);
        // The type code is the request code, so with FLAG_UPDATE_CURRENT a later message of the
        // same type overwrites the extras of the earlier pending intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                message.typeCode,
                resultIntent,

                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        builder.setContentIntent(resultPendingIntent);

        // Actionbuttons that are only displayed if sid is a actual id
        if (message.hasNumericSid()) {
            // The show button reuses the tap intent, so both open the same screen.
            builder.addAction(0, context.getString(R.string.haf_push_notification_show),
                    resultPendingIntent);

            if (message.getTypeValue() == 3) {
                String pauseTodayBtnText = context.getString(
                        R.string.haf_push_notification_pause_today);
                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtra(AbstractMonitorSubscription.INTENT_EXTRA_SID, message.getSid());
                broadcastIntent.putExtra("notification_id", message.typeCode);
                broadcastIntent.setClassName(context, "de.talnolor.notification.service.PushNotificationReceiver");
                broadcastIntent.setAction("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY");
                // Shares the request code with the activity intent, but a broadcast and an
                // activity pending intent are kept apart, so neither overwrites the other.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context,
                        message.typeCode,
                        broadcastIntent,

                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                builder.addAction(0, pauseTodayBtnText, pendingIntent);
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // The type code is also the notification id, so a new message of the same type replaces
        // the shown one.
        notificationManager.notify(message.getTypeCode(), builder.build());

        boolean isNumericLineIntervall = false;
        // Check if sid is a comma separated list of numeric ids
        if (message.params.get("sid") != null) {
            String sid = message.params.get("sid");
            // Needs at least two comma-separated numbers, each with an optional plus: "12,+34"
            // matches, a single "12" does not.
            String intervallPattern = "\\+?\\d+(,\\+?\\d+)+";
            isNumericLineIntervall = sid.matches(intervallPattern);
        }

        // A list of ids, or the config switch, triggers a full sync; otherwise a numeric sid syncs
        // only that subscription, and any other message succeeds without syncing.
        if (isNumericLineIntervall || MainConfig.getInstance().alwaysSyncAllSubscriptions()) {
            // Sync all subscriptions and messages
            PushAboSync aboSync = new PushAboSync(context, new HttpRequestTask(context));
            aboSync.sync(true, new MessageCallback(message));
        } else if (message.hasNumericSid()) {
            // Broadcast and notify that we got a new message and
            // sync only the current subscription
            String sid = message.getSid();
            // A null sid at this point ends with success and no sync.
            if (sid == null) {
                listener.onSuccess();
                return;
            }
            PushAboSync aboSync = new PushAboSync(context, new HttpRequestTask(context));
            aboSync.syncPushMessage(new MessageCallback(message), sid);
        } else {
            listener.onSuccess();
        }
    }

    /**
     * A null sid skips both the refresh and the broadcast; type 1 refreshes the RSS repository
     * before the UI is told.
     */
    private void broadcastUpdate(final PushMessage message) {
        String sid = message.getSid();
        if (sid == null) {
            return;
        }

        if (message.typeValue == 1) {

            RssRepository.getInstance().refresh(context);
        }

        // Notify ui of updated data
        Intent broadcast = new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI");
        broadcast.putExtra(AbstractMonitorSubscription.INTENT_EXTRA_SID, sid);
        // The broadcast is local to the app process and carries only the sid.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }

    public final class MessageCallback implements TaskCallbacks {
        public final PushMessage message;

        public MessageCallback(PushMessage message) {
            this.message = message;
        }

        @Override
        public void onStart() { /* not needed */ }

        @Override
        public void showProgress() {
            // A progress callback is taken as the sync answer: the UI is notified first, then
            // success is reported.
            broadcastUpdate(message);
            listener.onSuccess();
        }

        @Override
        public void showMessage(CharSequence message) {
            // This path also reports success, but sends no UI broadcast.
            listener.onSuccess();
        }
    }
}
