package de.talnolor.notification.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.app.MainConfig;
import app.core.C2dmPreferences;
import app.core.NotificationPushRegistrationHandler;
import app.core.PushUserRegistrationHandler;
import app.core.TrmManager;

/**
 * Sample PushRegistrationHandler that just keeps a unique user id and let it be
 * non changing. Leaves the method for identifying the user to the sub classes
 * of this class
 */
public abstract class PushRegistrationHandler {

    /**
     * Get instance of PushRegistrationHandler
     * <p>
     * Returns the instance of the singleton depending on the configuration
     *
     * @return Instance of PushRegistrationHandler
     */
    public static PushRegistrationHandler getInstance() {

        // The instance is created on the first call only, so the config flag is read once and
        // later changes to it do not switch the implementation.
        if (instance == null) {
            if (MainConfig.instance.isPushChannelManagementEnabled()) {
                instance = new NotificationPushRegistrationHandler();
            } else {
                instance = new PushUserRegistrationHandler();
            }
        }
        return instance;
    }

    public static PushRegistrationHandler instance;

    /**
     * Stores a new registration ID and, if push is enabled, registers it with the server.
     *
     * @param context        Context
     * @param registrationId DM Registration ID
     */
    public final void setRegistrationId(Context context, String registrationId) {

        // Remember for the server
        C2dmPreferences.setRegisteredOnServer(context, false);

        C2dmPreferences.setDmRegistration(context, registrationId);

        // Without any push enabled the new ID is only stored, and the registered flag stays false
        // from the step above.
        if (MainConfig.instance.isAnyPushEnabled()) {
            // Register on user server
            updateServerRegistration(context, false);
        }

        // The token is passed on whether or not push is enabled.
        TrmManager.service.onNewFirebaseToken(context, registrationId);
    }


    /**
     * Sites can request a user id
     *
     * @param context Context
     * @return Unique Id for this user
     */
    public abstract String requestUserId(Context context);

    /**
     * Clears the stored user id
     *
     * @param context Context
     */
    public final void clearUserId(Context context) {
        C2dmPreferences.setDmUserId(context, null);
    }

    /**
     * Registers device ID with the server and remembers whether this was successful.
     */
    public final synchronized void updateServerRegistration(Context context, boolean data) {
        // Any exception, including a missing registration ID, ends the update and marks the device
        // as not registered.
        try {
            String deviceId = getRegistrationId(context);

            // An empty stored ID means there is nothing to register, so the server is not
            // contacted.
            if (TextUtils.isEmpty(deviceId)) {
                throw new Exception("No Registration ID set");
            }

            // Synchronized on the handler, so concurrent updates run one after another. The user
            // id is requested on every update.
            final boolean registered = registerOnServer(context, requestUserId(context), data, deviceId);

            if (registered) {
                C2dmPreferences.setRegisteredOnServer(context, true);
            } else {
                C2dmPreferences.setRegisteredOnServer(context, false);
            }

        } catch (final Exception e) {
            Log.e("PushRegistrationHandler", "Server registration failed", e);
            C2dmPreferences.setRegisteredOnServer(context, false);
        }
    }


    /**
     * Registers device ID with the server.
     *
     * @param registrationId Registration id identifying the device
     * @return true, if registration with the server was successful
     */
    public abstract boolean registerOnServer(Context context, String pushUserId, boolean data, String registrationId);


    /**
     * Checks if the notification has already been registered on the server
     *
     * @param context Context
     * @return true, if the device registration ID is already saved on the server
     */
    public final boolean isRegisteredOnServer(Context context) {
        // False when the flag has never been written to this preferences file.
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm",
                Context.MODE_PRIVATE);

        return prefs.getBoolean("registered_on_server", false);
    }

    /**
     * Checks the current registration ID from c2dm
     *
     * @param context Context
     * @return DM Registration ID or "" if none has been set
     */
    public final String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm",
                Context.MODE_PRIVATE);

        // Returns "" rather than null when unset, so callers can test for both cases with
        // TextUtils.isEmpty.
        return prefs.getString("dm_registration", "");
    }

    /**
     * Checks the current user id
     *
     * @param context Context
     * @return Internal User Id (NOT the DM Registration ID) or "" if none has been set
     */
    public final String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm",
                Context.MODE_PRIVATE);

        return prefs.getString("dm_user_id", "");
    }

}
