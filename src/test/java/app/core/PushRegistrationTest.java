package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import de.talnolor.notification.registration.PushRegistrationHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

import stubs.server.StubServer;

/**
 * Push registration: the device's token is registered as a push user of the HCI server (the
 * stand-in on loopback); the user id and the user's channel are kept, a new token updates the same
 * user, and without a token nothing is registered.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private Context context;
    private PushRegistrationHandler handler;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        context = ApplicationProvider.getApplicationContext();
        PushRegistrationHandler.instance = null;
        handler = PushRegistrationHandler.getInstance();
    }

    private void register() throws Exception {
        // The token arrives on a worker thread (FCM's onNewToken); Room refuses the main thread.
        Executors.newSingleThreadExecutor().submit(() -> handler.updateServerRegistration(context, false)).get();
    }

    @Test
    public void tokenRegistersUserAndNewTokenUpdatesIt() throws Exception {
        C2dmPreferences.setDmRegistration(context, "token-1");
        register();
        assertTrue(handler.isRegisteredOnServer(context));
        String userId = handler.getUserId(context);
        assertFalse(userId.isEmpty());
        assertEquals("token-1", ChannelDatabase.loadPushChannel(userId).getAddress());

        C2dmPreferences.setDmRegistration(context, "token-2");
        register();
        assertEquals(userId, handler.getUserId(context));
        assertEquals("token-2", ChannelDatabase.loadPushChannel(userId).getAddress());
    }

    @Test
    public void withoutTokenNothingIsRegistered() throws Exception {
        register();
        assertFalse(handler.isRegisteredOnServer(context));
        assertTrue(handler.getUserId(context).isEmpty());
    }
}
