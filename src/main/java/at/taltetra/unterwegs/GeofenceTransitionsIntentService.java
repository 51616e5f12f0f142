/*
 * Turns geofence enter and dwell events from location services into user notifications.
 * onHandleIntent reads the event and passes each triggering geofence's request id to
 * getGeofenceMessage. That method opens the local SQLite database read-only, looks up the road and
 * section text for the id, and closes the database again. Any non-empty text goes to
 * sendNotification, which posts it with a tap action that opens the main activity as a shortcut.
 */
package at.taltetra.unterwegs;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import at.taltetra.unterwegs.helpers.NotificationHelper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceTransitionsIntentService extends IntentService {
    private static final String TAG = "Geofence";
    /**
     * Every notification uses this one ID, so each new one replaces the last; when several
     * geofences trigger at once, only the last message stays visible.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * LED colour passed to setLights together with 1000 ms on and 1000 ms off.
     */
    private final int color = 0x47535E;

    public GeofenceTransitionsIntentService() {
        super(GeofenceTransitionsIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Handles incoming geofence transition intents sent by Location Services.
     *
     * @param intent the intent carrying the geofencing event
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // After the error is logged, processing does not stop; it goes on to read the transition
        // type below.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            Log.e(TAG, "Location Services error: " + errorCode);
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {

            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            // Each geofence gets its own database lookup and, if text is found, its own notify
            // call.
            for (Geofence geofence : triggeringGeofences) {
                String msg = getGeofenceMessage(geofence.getRequestId());
                // An empty string means either no row matched or the lookup threw and was logged.
                if (!msg.isEmpty()) {
                    sendNotification(msg);
                }
            }
        } else {
            Log.e(TAG, "Unknown transition " + geofenceTransition);
        }
    }

    /**
     * The request id must be "<from|to>_<notif_server_id>". For "from_42" the query runs with
     * "42", and the text is road_info, a space, road_name, a space and section_from. "to_42" uses
     * section_to instead. With any other prefix neither section is added, so the text ends in a
     * trailing space.
     */
    private String getGeofenceMessage(String requestId) {
        String databaseFilePath = new DbConnection(this).getDatabaseFilePath();
        SQLiteDatabase db = null;
        StringBuilder msg = new StringBuilder();

        try {
            db = SQLiteDatabase.openDatabase(databaseFilePath, null, SQLiteDatabase.OPEN_READONLY);

            if ((db != null) && (db.isOpen())) {
                Cursor cursor = null;
                final String SQL_ROUTE_REPORTS = "SELECT " +
                        "road_info, " +
                        "road_name, " +
                        "section_from, " +
                        "section_to " +
                        "FROM notification_vkm n " +
                        "INNER JOIN streets s ON n.road_id = s.ROAD_ID " +
                        "WHERE notif_server_id ==?";

                // geofence id: "<from|to>_<notif_server_id>"
                final String[] segments = requestId.split("_");

                // Only the second segment is used. An id without "_" makes segments[1] throw,
                // which the generic catch logs before returning "". Extra underscores cut the
                // server id short.
                cursor = db.rawQuery(SQL_ROUTE_REPORTS, new String[]{segments[1]});

                try {
                // Only the first matching row is read. If no row matches, msg stays empty and no
                // notification is sent.
                if (cursor != null && cursor.moveToFirst()) {
                    String roadInfo = cursor.getString(cursor
                            .getColumnIndex("ROAD_INFO"));
                    String name = cursor.getString(cursor
                            .getColumnIndex("ROAD_NAME"));
                    String from = "";
                    String to = "";

                    if("from".equals(segments[0])) {
                        from = cursor.getString(cursor
                                .getColumnIndex("section_from"));
                    }
                    if("to".equals(segments[0])) {
                        to = cursor.getString(cursor
                                .getColumnIndex("section_to"));
                    }
                    // At most one of from and to is non-empty, so appending both adds just the
                    // section that the prefix selects.
                    msg.append(roadInfo).append(" ").append(name).append(" ").append(from).append(to);
                }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                db.close();
            }
            // This is empty when the database did not report open or when no row matched.
            return msg.toString();
        } catch (SQLiteCantOpenDatabaseException | SQLiteReadOnlyDatabaseException ex) {
            Log.e(TAG, "Could not open database for geofence " + requestId, ex);
        } catch (Exception ex) {
            Log.e(TAG, "Could not read message for geofence " + requestId, ex);
        }
        // Reached only after one of the catches has logged an exception.
        return "";
    }

    private void sendNotification(String msg) {
        Intent intent = new Intent(getApplicationContext(), UnterwegsActivity.class);

        // building shortcut-intent for kompagnon
        intent.setAction("at.taltetra.unterwegs.intent.action.SHORTCUT");
        intent.putExtra("shortcutFavNameData", "99kompagnon");
        intent.putExtra("shortcutSubapp", "KOMPAGNON");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses the same PendingIntent
        // and replaces its extras. SINGLE_TOP reuses the activity if it is already on top.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Build the notification using the notification compact builder
        NotificationHelper noti = new NotificationHelper(this);
        // The helper supplies both this builder and the manager used below to post the
        // notification.
        NotificationCompat.Builder mNotification = noti.getNotificationCompat();
        // The same PendingIntent serves the tap on the notification and the "Kompagnon starten"
        // action button.
        mNotification.setContentIntent(pendingIntent)
                .setContentTitle("Relevante Anschlussstelle erkannt")
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle("Relevante Anschlussstelle erkannt")
                        .bigText(msg))
                .setSmallIcon(R.drawable.ic_status_bar)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .addAction(new NotificationCompat.Action(R.drawable.ic_shortcut_compagnion, "Kompagnon starten", pendingIntent))
                .setLights(color, 1000, 1000);

        // Get an instance of the Notification manager
        noti.getManager().notify(NOTIFICATION_ID, mNotification.build());
    }
}
