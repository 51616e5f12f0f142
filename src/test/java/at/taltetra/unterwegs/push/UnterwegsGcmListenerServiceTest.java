/*
 * Feeds FCM messages straight into UnterwegsGcmListenerService.onMessageReceived and checks what
 * reaches the NotificationManager shadow. Traffic messages carry a "userKey". Their notification
 * id is the hash of "vkmSid", their title is built from the type, update or status plus the road,
 * and each shown alert raises the notification count in PrefsManager. Messages without "userKey"
 * belong to the planner. They are shown on the planner's channel, and only when they carry
 * "appInfo". Those tests need TaltetraApplication as the application.
 */
package at.taltetra.unterwegs.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.TaltetraApplication;
import at.taltetra.unterwegs.UnterwegsActivity;

import com.google.firebase.messaging.RemoteMessage;

import de.talnolor.main.TalnolorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnterwegsGcmListenerServiceTest {
    /**
     * Planner notifications are picked out of all shown ones by this channel id, since their
     * notification id isn't known to the test.
     */
    private static final String PLANNER_CHANNEL = "de.talnolor.android.basis.notification.standardchannel";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTrafficAlertIsShownAndOpensTheShellsTrafficPage() {
        UnterwegsGcmListenerService service = Robolectric.buildService(UnterwegsGcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("userKey", "u-1")
                .addData("vkmType", "Stau").addData("vkmRoad", "A1").addData("vkmDetails", "3 km vor Pressbaum")
                .addData("vkmSid", "s-1").build());

        // Looking the notification up by "s-1".hashCode() means the service uses the hash of
        // vkmSid as the id, so repeats of the same sid share one notification.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification("s-1".hashCode());
        // Title is "<vkmType> auf <vkmRoad>", here "Stau" and "A1". The details go into the text.
        assertEquals("Stau auf A1", shadowOf(shown).getContentTitle().toString());
        assertEquals("3 km vor Pressbaum", shadowOf(shown).getContentText().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(UnterwegsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("at.taltetra.unterwegs.intent.action.PUSH_OPEN", open.getAction());
        // "99verkehrsmeldungen" is the same data value the traffic-info launcher shortcut sends,
        // so a tap opens the traffic page.
        assertEquals("99verkehrsmeldungen", open.getStringExtra("shortcutFavNameData"));
        assertEquals(1, (int) new PrefsManager(app).getNumberOfNotifications());
    }

    @Test
    public void anUpdateOrAStatusNamesTheTitleAndTheCountGrows() {
        UnterwegsGcmListenerService service = Robolectric.buildService(UnterwegsGcmListenerService.class).create().get();
        // With both vkmType and vkmUpdate present, the update text wins in the title. The string
        // "null" as status is treated as no status.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("userKey", "u-1")
                .addData("vkmType", "Stau").addData("vkmUpdate", "Stau aufgelöst").addData("vkmGutstatus", "null")
                .addData("vkmRoad", "A1").addData("vkmSid", "s-2").build());
        // With no type or update, the status "Sperre" is used, giving "Sperre auf A2".
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("userKey", "u-1")
                .addData("vkmGutstatus", "Sperre").addData("vkmRoad", "A2").addData("vkmSid", "s-3").build());

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals("Stau aufgelöst auf A1", shadowOf(shadowOf(manager).getNotification("s-2".hashCode())).getContentTitle().toString());
        assertEquals("Sperre auf A2", shadowOf(shadowOf(manager).getNotification("s-3".hashCode())).getContentTitle().toString());
        // One alert per message: the count goes from 0 to 2.
        assertEquals(2, (int) new PrefsManager(app).getNumberOfNotifications());
    }

    @Test
    @Config(application = TaltetraApplication.class)
    public void aMessageWithoutUserKeyIsThePlannersPushAndOpensItsPushCentre() {
        UnterwegsGcmListenerService service = Robolectric.buildService(UnterwegsGcmListenerService.class).create().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // without the planner's marker it is no push of the planner's either: nothing is shown
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("message", "U1 fällt aus").build());
        assertTrue(shadowOf(manager).getAllNotifications().stream().noneMatch(n -> PLANNER_CHANNEL.equals(n.getChannelId())));

        // The "appInfo" key is what marks the planner's push. Its value here is arbitrary.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("appInfo", "x")
                .addData("message", "U1 fällt aus").build());
        // findFirst().get() fails the test if no notification on the planner channel was posted.
        Notification shown = shadowOf(manager).getAllNotifications().stream().filter(n -> PLANNER_CHANNEL.equals(n.getChannelId())).findFirst().get();
        assertEquals("U1 fällt aus", shadowOf(shown).getContentText().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TalnolorApp.class.getName(), open.getComponent().getClassName());
        assertEquals("de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER", open.getAction());
    }
}
