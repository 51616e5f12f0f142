/*
 * Receives geofence transition broadcasts from location services, looks up road information for
 * each triggering fence in the local database, and posts a notification that opens the main
 * activity through a shortcut action. Only enter and dwell transitions lead to notifications. The
 * fence request id, written as from_<id> or to_<id> by GeofenceManager, picks the row and which
 * section column is used. All notifications share one id, so a newer one replaces the previous.
 */
package at.taltetra.unterwegs;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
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

public class GeofenceTransitionsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "GTBroadcastReceiver";
    /**
     * Fixed id, so each notify call replaces the earlier notification from this receiver.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * The action set on the PendingIntent that GeofenceManager registers with its fences.
     */
    static final String ACTION_PROCESS_UPDATES = "PROCESS_UPDATES";
    /**
     * RGB color used for the notification LED.
     */
    private final int color = 0x47535E;

    /**
     * Receives incoming intents.
     *
     * @param context the application context.
     * @param   intent  sent by Location Services. This Intent is provided to Location
     *          Services (inside a PendingIntent) when GeofencingClient.addGeofences() is called.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An error is only logged; processing goes on and the transition check below decides what
        // happens.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            Log.e(TAG, "Location Services error: " + errorCode);
        }
        int transition = geofencingEvent.getGeofenceTransition();
        // Test that the reported transition was of interest
        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            for (Geofence geofence : triggeringGeofences) {
                String geofenceTransitionDetails = getGeofenceMessage(context, geofence.getRequestId());
                // An empty message means no matching row or a read failure, and no notification is
                // sent for that fence.
                if (!geofenceTransitionDetails.isEmpty()) {
                    sendNotification(context, geofenceTransitionDetails);
                }
            }
        }
        else {
            // Log the error
            Log.e(TAG, "Unknown transition " + transition);
        }

    }

    /**
     * Splits the request id on underscores: part 0 is from or to, part 1 is the notif_server_id
     * used in the query. Example: to_17 reads row 17 and yields "<road_info> <road_name>
     * <section_to>", with the from part empty. Returns an empty string when no row matches or any
     * exception occurs.
     */
    private String getGeofenceMessage(Context context, String request_id ){
        final String databaseFilePath = new DbConnection(context).getDatabaseFilePath();
        SQLiteDatabase db;
        StringBuilder mesage = new StringBuilder();

        try {
            db = SQLiteDatabase.openDatabase(databaseFilePath, null, SQLiteDatabase.OPEN_READONLY);
            if(db.isOpen())
            {
                String sql = "SELECT road_info, road_name, section_from, section_to FROM notification_vkm n INNER JOIN streets s ON n.road_id = s.ROAD_ID WHERE notif_server_id ==?";
                String[] ids =  request_id.split("_");
                final String[] params = new String[]{ids[1]};
                Cursor cursor = db.rawQuery(sql, params);
                try {
                if(cursor != null && cursor.moveToFirst())
                {
                    String type = cursor.getString(cursor.getColumnIndex("ROAD_INFO"));
                    String road = cursor.getString(cursor.getColumnIndex("ROAD_NAME"));
                    String from = "";
                    if("from".equals(ids[0])) {
                        from = cursor.getString(cursor.getColumnIndex("section_from"));
                    }
                    String to = "";
                    if("to".equals(ids[0])) {
                        to = cursor.getString(cursor.getColumnIndex("section_to"));
                    }

                    mesage.append(type).append(" ").append(road).append(" ").append(from).append(to);
                }
                } finally {
                    if(cursor != null) cursor.close();
                }
                if(db!=null) db.close();
            }
            return mesage.toString();
        } catch(SQLiteCantOpenDatabaseException | SQLiteReadOnlyDatabaseException e){
            Log.e(TAG, "Cannot open database", e);
        } catch(Exception ex){
            Log.e(TAG, "Cannot read geofence message", ex);
        }
        return "";
    }

    private void sendNotification(Context context, String content) {
        // Opens UnterwegsActivity with the shortcut action and extras naming the target sub-app;
        // SINGLE_TOP reuses an instance already on top instead of creating another.
        Intent app = new Intent(context, UnterwegsActivity.class);
        app.setAction("at.taltetra.unterwegs.intent.action.SHORTCUT");
        app.putExtra("shortcutFavNameData", "99kompagnon");
        app.putExtra("shortcutSubapp", "KOMPAGNON");
        app.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; both the tap and the action button use it.
        PendingIntent appIntent = PendingIntent.getActivity(context, 0, app, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper noti = new NotificationHelper(context);
        NotificationCompat.Builder nb = noti.getNotificationCompat();

        nb.setContentIntent(appIntent)
            .setContentTitle("Relevante Anschlussstelle erkannt")
            .setContentText(content)
            .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle("Relevante Anschlussstelle erkannt").bigText(content))
            .setSmallIcon(R.drawable.ic_status_bar)
            .setDefaults(Notification.DEFAULT_ALL)
            .setAutoCancel(true)
            .addAction(new NotificationCompat.Action(R.drawable.ic_shortcut_compagnion, "Kompagnon starten", appIntent));

        // adjust color and times to blink for LED
        nb.setLights(color, 1000, 1000);

        // Posts under the fixed id, replacing any earlier geofence notification.
        noti.getManager().notify(NOTIFICATION_ID, nb.build());
    }
}
