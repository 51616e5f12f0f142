/*
 * Registers a push channel with the server and refreshes local subscription state.
 * registerOnServer creates the channel when no stored copy exists, or updates the stored copy with
 * the new address, and then stores the server's reply. It then runs a subscription sync whose
 * callback broadcasts a UI refresh intent on progress.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.Objects;

public final class NotificationPushRegistrationHandler extends PushRegistrationHandler {
    @Override
    public final String requestUserId(Context context) {
        throw null;
    }

    @Override
    public final boolean registerOnServer(Context context, String channelId, boolean enabled, String address) {
        // An empty or null channel id returns false before any storage or network work.
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }

        try {
            SubscriptionJson channelJson = ChannelDatabase.loadPushChannel(channelId);
            SubscriptionChannelInfo res;
            if (channelJson == null) {
                res = PushManager.createChannel(context, channelId, enabled, address);
            } else {
                // The stored copy is updated in memory with the new address before it is sent.
                channelJson.setAddress(address);

                res=PushManager.updateChannel(context, channelId, channelJson, enabled);
            }
            // The reply replaces the stored copy under the same channel id, whether the channel
            // was created or updated.
            ChannelDatabase.storePushChannel(channelId, res);

            PushAboSync sync = new PushAboSync(context, new HttpRequestTask(context));
            sync.sync(true, new UiUpdateCallback(context));

            return true;
        } catch (Exception ex) {
            Log.e("NotificationPushRegistrationHandler", "Push channel registration failed", ex);
            return false;
        }
    }

    public final class UiUpdateCallback implements TaskCallbacks {
        public final Context context;
        public UiUpdateCallback(Context context) {
            this.context = context;
        }
        @Override
        public void onStart() {
        }
        @Override
        public void showProgress() {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }
        @Override
        public void showMessage(CharSequence message) {
            Objects.toString(message);
        }
    }
}
