package com.siemens.sdk.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.fcm.MyNotificationExecutionActivity;
import com.siemens.sdk.flow.utils.fcm.TrmFirebaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationsTest {

    @Test
    public void notificationOpensItsCampaignAndDismissingSilencesIt() throws Exception {
        Utils utils = TrmTests.start();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = Map.of("title", "Neues Angebot", "text", "10 % Rabatt", "type", "Campaign", "id", "11",
                "infotainmentData", utils.getGson().toJson(utils.getInfotainmentById(11)),
                "clickAction", "{\"clickType\": 1}");
        TrmFirebaseHandler.onMessageReceived(context, data);
        assertEquals(1, shadowOf(nm).size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);

        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        MyNotificationExecutionActivity action = Robolectric.buildActivity(MyNotificationExecutionActivity.class, open).setup().get();
        assertEquals(CampaignDetailActivity.class.getName(), shadowOf(action).getNextStartedActivity().getComponent().getClassName());

        // dismissing tells the receiver, which silences this notification for a minute
        new NotificationBroadcastReceiver().onReceive(context, shadowOf(shown.deleteIntent).getSavedIntent());
        nm.cancelAll();
        TrmFirebaseHandler.onMessageReceived(context, data);
        assertEquals(0, shadowOf(nm).size());
    }
}
