/*
 * Feeds geofence transition intents, built the way Location Services sends them, to
 * GeofenceTransitionsBroadcastReceiver and GeofenceTransitionsIntentService, and checks the
 * notification each posts. UnterwegsDb is created before each test. The fence ids to_77 and
 * from_77 lead to different section names in the notification text: Pressbaum for the entered
 * fence, Wien-Auhof for the start. Both tests read what the shadow NotificationManager recorded.
 */
package at.taltetra.unterwegs;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import at.taltetra.unterwegs.helpers.SimpleGeofence;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;

import org.junit.Before;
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
public class GeofenceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        UnterwegsDb.create(app);
        notifications = app.getSystemService(NotificationManager.class);
    }

    @Test
    public void enteringAFenceNotifiesTheSectionAndTheNotificationOpensKompagnon() {
        // The receiver gets an enter transition for fence "to_77".
        new GeofenceTransitionsBroadcastReceiver().onReceive(app, transition(Geofence.GEOFENCE_TRANSITION_ENTER, "to_77"));

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Relevante Anschlussstelle erkannt", shadowOf(shown).getContentTitle().toString());
        assertEquals("A1 Westautobahn Pressbaum", shadowOf(shown).getContentText().toString());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(UnterwegsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("at.taltetra.unterwegs.intent.action.SHORTCUT", open.getAction());
        assertEquals("KOMPAGNON", open.getStringExtra("shortcutSubapp"));
    }

    @Test
    public void theServiceNamesTheStartSectionAndLeavingAFenceNotifiesNothing() {
        GeofenceTransitionsIntentService service = Robolectric.buildService(GeofenceTransitionsIntentService.class).create().get();
        // An exit transition posts no notification.
        service.onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_EXIT, "from_77"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A dwell transition on "from_77" posts a notification that names the start section.
        service.onHandleIntent(transition(Geofence.GEOFENCE_TRANSITION_DWELL, "from_77"));
        assertEquals("A1 Westautobahn Wien-Auhof", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    /** The intent Location Services sends: the transition and the triggering fences. */
    private Intent transition(int transition, String fenceId) {
        // Marshals one Geofence into bytes and puts it, as a list of byte arrays, with the
        // transition code under the extras a geofencing event is read from.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new SimpleGeofence(fenceId, 48.18, 16.08, 1000, Geofence.NEVER_EXPIRE,
                Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL).toGeofence()).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        // Marshalled before recycle, which releases the parcel's data.
        fences.add(parcel.marshall());
        parcel.recycle();
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }
}
