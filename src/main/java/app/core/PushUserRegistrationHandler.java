/*
 * Keeps the device registered with the push server and the local channel record in step with the
 * user id the server returns. registerOnServer builds a registration request from the token,
 * channel types and configured language, sends it, and on a non-empty user id stores that id and
 * rewrites the channel under it. It reports true only when all of this succeeded.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;

/**
 * Registers the device as a push user of the server, with the device's token as the user's one
 * channel. The user id the server gives is kept and the channel is stored under it.
 */
public final class PushUserRegistrationHandler extends PushRegistrationHandler {

    /**
     * Answers with the id already stored, without asking the server.
     */
    @Override
    public String requestUserId(Context context) {
        return getUserId(context);
    }

    @Override
    public boolean registerOnServer(Context context, String pushUserId, boolean data, String registrationId) {
        // Nothing is sent unless an update is due or the data flag forces it.
        if (!PushManager.isRegistrationUpdateNeeded(context) && !data) {
            return false;
        }
        try {
            SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
            String language = context.getString(R.string.haf_config_language_key2);
            ArrayList contentTypes = PushManager.getChannelTypes();
            HCIRequest request = dpAccess.registerUser(pushUserId, registrationId, contentTypes, language);
            HCIResult result = new HciClient(context).sendRequest(new HttpRequestTask(context), request);
            // An empty or missing user id counts as failure and nothing is stored.
            String userId = SubscrResults.getUserIdFromResult(result);
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            C2dmPreferences.setDmUserId(context, userId);
            SubscriptionJson stored = ChannelDatabase.loadPushChannel(userId);
            // Keeps the active flag of an already stored channel; a first registration starts
            // active.
            boolean active = stored == null || stored.isActive();
            // The user id fills both id fields of the channel, which carries the same content
            // types and language sent to the server.
            ChannelDatabase.storePushChannel(userId, new SubscriptionChannelInfo(userId, userId, registrationId, active,
                    PushChannelTypes.fromName("ANDROID"), contentTypes, language, new ArrayList<>()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
