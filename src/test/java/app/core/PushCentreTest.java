package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import de.talnolor.app.menu.navigationactions.Push;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.Location;
import de.talnolor.firebase.messaging.MessagingService;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.service.PushNotificationReceiver;
import stubs.server.StubServer;

/**
 * Push: an interval subscribed through the HCI stand-in is listed in the push centre; a push
 * message for it is shown as a notification that opens the push centre, and its "pause for today"
 * action hands the subscription to PauseSubscriptionWorker.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCentreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        // a fresh WorkManager for this test's application, as at process start on a device
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(context, new Configuration.Builder().build());
        de.talnolor.notification.registration.PushRegistrationHandler.instance = null;
        C2dmPreferences.setDmRegistration(context, "token-1");
        C2dmPreferences.setUserAgreement(context, true);
    }

    private IntervalPushAbo subscribeInterval() throws Exception {
        IntervalPushAbo abo = new IntervalPushAbo(new ConnectionRequestParams(
                new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001),
                new Location("Annenstra\u00dfe", Location.TYP_STATION, null, 99999999, 1002), new CalendarTime()));
        boolean[] everyDay = new boolean[7];
        Arrays.fill(everyDay, true);
        abo.setSelectedWeekdays(everyDay);
        // what the subscribe screens run (AboPushTask) off the main thread
        Executors.newSingleThreadExecutor().submit(() -> {
            new AboPushTask(context, new HttpRequestTask(context)).sendAbo(abo);
            return null;
        }).get();
        return abo;
    }

    @Test
    public void subscribedIntervalIsListedInThePushCentre() throws Exception {
        subscribeInterval();
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_PUSH"));
        assertTrue(app.getNavigation().findMainScreen() instanceof PushCenterFragment);
        assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.texts(app.getNavigation().findMainScreen().getView()).stream()
                .anyMatch(t -> t.contains("Hauptbahnhof"))));
    }

    @Test
    public void pushMessageIsShownOpensThePushCentreAndPausesForToday() throws Exception {
        String id = subscribeInterval().getId();
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(Map.of(
                "appInfo", "x", "type", "3", "sid", id, "title", "Delay", "message", "S1 is late")).build());

        Notification shown = null;
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("de.talnolor.android.basis.notification.standardchannel".equals(n.getChannelId())) {
                shown = n;
            }
        }
        assertEquals("S1 is late", String.valueOf(shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));

        TalnolorApp app = ScreenRunner.start(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(Push.INSTANCE, app.getNavigation().getCurrentRoute());

        shown.actions[1].actionIntent.send();
        String worker = PushNotificationReceiver.PauseSubscriptionWorker.class.getName();
        ScreenRunner.waitFor(() -> {
            try {
                return !WorkManager.getInstance(context).getWorkInfosByTag(worker).get().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag(worker).get();
        // the worker is enqueued; WorkManager's in-process scheduler does not run it under Robolectric here
        assertEquals(String.valueOf(work), 1, work.size());
        assertTrue(work.get(0).getState() != WorkInfo.State.FAILED);
    }
}
