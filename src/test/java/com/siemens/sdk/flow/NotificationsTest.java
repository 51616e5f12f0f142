/*
 * Feeds data messages to the app's FCM service and checks what the SDK does with them: a shown
 * notification whose tap leads to the campaign detail, a dismissal that keeps the same message
 * from being shown again, a shop click that closes the handling activity, and a new token being
 * stored. Notifications are read from the shadowed NotificationManager, and their PendingIntents
 * are opened through the intents Robolectric saved in them.
 */
package com.siemens.sdk.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.fcm.MyNotificationExecutionActivity;

import at.taltetra.unterwegs.push.UnterwegsGcmListenerService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** Before the Application, as the start starts them. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.ensureRunning();
    }

    @Test
    public void notificationOpensItsCampaignAndDismissingSilencesIt() throws Exception {
        Utils utils = TrmTests.start();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The payload names campaign 11, carries that campaign as JSON and sets a clickAction
        // whose clickType decides where a tap leads.
        Map<String, String> data = Map.of("title", "Neues Angebot", "text", "10 % Rabatt", "type", "Campaign", "id", "11",
                "infotainmentData", utils.getGson().toJson(utils.getInfotainmentById(11)),
                "clickAction", "{\"clickType\": 1}");
        // the app's FCM service hands the message on to the SDK
        UnterwegsGcmListenerService fcm = Robolectric.buildService(UnterwegsGcmListenerService.class).create().get();
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build();
        fcm.onMessageReceived(message);
        // Exactly one notification is posted for the first message.
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);

        // The tap is replayed by building the handling activity from the intent saved in
        // contentIntent.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        MyNotificationExecutionActivity action = Robolectric.buildActivity(MyNotificationExecutionActivity.class, open).setup().get();
        assertEquals(CampaignDetailActivity.class.getName(), shadowOf(action).getNextStartedActivity().getComponent().getClassName());

        // dismissing tells the receiver, which silences this notification for a minute
        new NotificationBroadcastReceiver().onReceive(context, shadowOf(shown.deleteIntent).getSavedIntent());
        // Clearing what is shown first means the count of 0 below proves the second message posted
        // nothing.
        nm.cancelAll();
        fcm.onMessageReceived(message);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aShopClickWithoutAScreenClosesTheActivity() throws Exception {
        TrmTests.start();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyNotificationExecutionActivity.class)
                .putExtra("pc_id", 11).putExtra("clickAction", "{\"clickType\": 3}");
        MyNotificationExecutionActivity action = Robolectric.buildActivity(MyNotificationExecutionActivity.class, open).setup().get();
        assertTrue(action.isFinishing());
    }

    @Test
    public void aNewFcmTokenIsRegisteredWithTheTrmServer() throws Exception {
        Utils utils = TrmTests.start();
        Robolectric.buildService(UnterwegsGcmListenerService.class).create().get().onNewToken("fcm-token-2");
        // The wait ends once the new token is stored under old_fcm_token.
        TrmTests.await(() -> "fcm-token-2".equals(utils.getPrefs().getString("old_fcm_token", "")));
    }
}
