/*
 * Receives Firebase push messages and token refreshes and passes them to the push message and
 * registration handlers while holding a partial wake lock. Message handling is asynchronous:
 * onMessageReceived acquires the lock, and the inner listener releases it when the handler reports
 * success or error. Token handling is synchronous, so its lock is acquired and released around the
 * single registration call.
 */
package de.talnolor.firebase.messaging;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.talnolor.app.LocaleUtils;
import de.talnolor.notification.messaging.PushMessageHandler;
import de.talnolor.notification.messaging.PushMessageProcessingListener;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MessagingService extends FirebaseMessagingService {

    // timeout for the wake lock
    private static final long WAKELOCK_TIMEOUT = TimeUnit.SECONDS.toMillis(60);
    /**
     * WakeLock for receiving push messages.
     */
    private WakeLock messageWakeLock;
    /**
     * WakeLock for registering at the given push service.
     */
    private WakeLock tokenWakeLock;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The incoming context is wrapped by LocaleUtils.setupLocale before it is attached, so
        // getBaseContext() passed to the handlers below returns that wrapped context.
        super.attachBaseContext(LocaleUtils.setupLocale(newBase));
    }

    /**
     * Acquires a {@link WakeLock} for message handling.
     */
    private void acquireMessageWakeLock() {
        // Each lock is created lazily once per service instance and reused for later messages or
        // tokens.
        if (messageWakeLock == null) {
            messageWakeLock = getNewWakeLock();
        }

        messageWakeLock.acquire(WAKELOCK_TIMEOUT);
    }

    private void acquireTokenWakeLock() {
        if (tokenWakeLock == null) {
            tokenWakeLock = getNewWakeLock();
        }

        tokenWakeLock.acquire(WAKELOCK_TIMEOUT);
    }

    private WakeLock getNewWakeLock() {
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MessagingService.class.getName());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        acquireMessageWakeLock();
        handlePushMessage(remoteMessage.getData());
    }

    private void handlePushMessage(Map<String, String> map) {
        new PushMessageHandler(getBaseContext(), new PushMessageHandlerListener()).onMessage(map);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        acquireTokenWakeLock();
        PushRegistrationHandler.getInstance().setRegistrationId(getBaseContext(), token);
        tokenWakeLock.release();
    }

    private class PushMessageHandlerListener implements PushMessageProcessingListener {
        @Override
        public void onSuccess() {
            // The isHeld check skips a lock the timeout has already dropped; messageWakeLock is
            // non-null here because onMessageReceived acquires it before it creates the handler.
            if (messageWakeLock.isHeld()) {
                messageWakeLock.release();
            }
        }

        @Override
        public void onError() {
            if (messageWakeLock.isHeld()) {
                messageWakeLock.release();
            }
        }
    }
}
