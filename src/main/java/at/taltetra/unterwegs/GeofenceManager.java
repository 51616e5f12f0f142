/*
 * Keeps a set of geofences and registers them with the Play services GeofencingClient; transitions
 * are delivered as broadcasts to GeofenceTransitionsBroadcastReceiver. loadGeofences and
 * addGeofence first read the local SQLite database and go on only when the geofencing setting is
 * non-empty and the app entry in the query is active. loadGeofences adds two 1000 m fences per
 * active notification row, at its start and end points, while addGeofence adds one fence from
 * caller values. Changes re-register by removing all fences tied to the shared PendingIntent and
 * adding the whole set again.
 */
package at.taltetra.unterwegs;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import at.taltetra.unterwegs.helpers.SimpleGeofence;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class GeofenceManager  {
    private GeofencingClient mGeofencingClient;
    /**
     * Every registration sends this whole set, so it must hold all fences that should stay active.
     */
    private Set<Geofence> mGeofenceSet = new HashSet<>();
    private Context context;

    public GeofenceManager(Context context) {
        this.context = context;
        this.mGeofencingClient = LocationServices.getGeofencingClient(context);
    }

    public void loadGeofences() {
        // The path comes from DbConnection; the database is opened read-only because this code
        // only reads.
        final String databaseFilePath = new DbConnection(context).getDatabaseFilePath();
        SQLiteDatabase db = null;

        try {
            db = SQLiteDatabase.openDatabase(databaseFilePath, null, SQLiteDatabase.OPEN_READONLY);
            if(db.isOpen())
            {
                Cursor cursor;
                // Returns one row of two scalar subqueries; setValue or active is null when its
                // row is missing, which fails the check below.
                String sql = "SELECT (SELECT setValue FROM settings_additional WHERE setKey==?) AS setValue, (SELECT active FROM settings_apps WHERE app==?) AS active";
                String[] params = new String[]{"ko_geofencing", "Kompagnon"};
                cursor = db.rawQuery(sql, params);
                if(cursor != null && cursor.moveToFirst())
                {
                    String setVal = cursor.getString(cursor.getColumnIndex("setValue"));
                    String active = cursor.getString(cursor.getColumnIndex("active"));
                    cursor.close();

                    // Fences load only when the setting value is non-empty and active is exactly
                    // "1".
                    if(setVal!=null && !setVal.equals("") && active != null && active.equals("1"))
                    {
                        sql = "SELECT notif_server_id, kmVonLongitude, kmVonLatitude, kmBisLongitude, kmBisLatitude FROM notification_vkm WHERE active = 1;";
                        cursor = db.rawQuery(sql, null);
                        if(cursor != null && cursor.moveToFirst())
                        {
                            try {
                            do {
                                // Request ids are from_<id> and to_<id>, which the receiver splits
                                // on the underscore; example: row 17 gives from_17 and to_17.
                                // Coordinates are stored as text and parsed with Double.valueOf;
                                // an unparsable value throws, the finally closes the cursor, and
                                // the outer catch ends the load before addGeofences.
                                mGeofenceSet.add(new SimpleGeofence(
                          "from_"+cursor.getString(cursor.getColumnIndex("notif_server_id")), Double.valueOf(cursor.getString(cursor.getColumnIndex("kmVonLatitude"))), Double.valueOf(cursor.getString(cursor.getColumnIndex("kmVonLongitude"))), 1000, Geofence.NEVER_EXPIRE, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL).toGeofence());

                                mGeofenceSet.add(new SimpleGeofence(
                          "to_"+cursor.getString(cursor.getColumnIndex("notif_server_id")), Double.valueOf(cursor.getString(cursor.getColumnIndex("kmBisLatitude"))), Double.valueOf(cursor.getString(cursor.getColumnIndex("kmBisLongitude"))), 1000, Geofence.NEVER_EXPIRE, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL).toGeofence());
                            } while (cursor.moveToNext());
                            } finally {
                                cursor.close();
                            }
                        }
                        // Reached even when no rows matched; addGeofences does nothing for an
                        // empty set.
                        addGeofences();
                    }
                }
                if(db!=null) db.close();
            }
        } catch(SQLiteCantOpenDatabaseException | SQLiteReadOnlyDatabaseException e){
        } catch(Exception ex){
        } finally {
            // Open and read failures are ignored; this close covers the case where an exception
            // skipped the close above.
            if(db!=null && db.isOpen()) db.close();
        }
    }

    private void addGeofences() {
        // Without fine location permission nothing is registered; the set keeps its fences until a
        // later call registers them.
        if (mGeofenceSet != null && mGeofenceSet.size() > 0 && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The success and failure listeners are empty, so the outcome is not observed.
            mGeofencingClient.addGeofences(getGeofencingRequest(), getGeofenceTransitionPendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
       }
    }

    /**
     * Removes every fence with the given id from the set, unregisters all fences tied to the
     * PendingIntent and registers the remaining set again; an unknown id just re-registers the
     * same set.
     */
    public void deleteGeofence(String id) {
        for (Iterator<Geofence> iterator = mGeofenceSet.iterator(); iterator.hasNext();) {
            Geofence geo = iterator.next();
                if(geo.getRequestId().equals(id)) iterator.remove();
        }
        mGeofencingClient.removeGeofences(getGeofenceTransitionPendingIntent());
        addGeofences();
    }

    public void deleteAllGeofences() {
            // Empties both the local set and the registered fences, so a later load or add starts
            // from nothing.
            mGeofenceSet.clear();
        mGeofencingClient.removeGeofences(getGeofenceTransitionPendingIntent());
    }

    /**
     * Uses the same settings gate as loadGeofences, then adds one fence only if id is non-empty
     * and latitude, longitude and radius all pass NumberUtils.isParsable, such as "48.2", "16.37"
     * and "500"; otherwise nothing changes.
     */
    public void addGeofence(String id, String latitude, String longitude, String radius) {
        final String databaseFilePath = new DbConnection(context).getDatabaseFilePath();
        SQLiteDatabase db;

        try {
            db = SQLiteDatabase.openDatabase(databaseFilePath, null, SQLiteDatabase.OPEN_READONLY);
            if(db.isOpen())
            {
                Cursor cursor;
                String sql = "SELECT (SELECT setValue FROM settings_additional WHERE setKey==?) AS setValue, (SELECT active FROM settings_apps WHERE app==?) AS active";
                String[] params = new String[]{"ko_geofencing", "Kompagnon"};
                cursor = db.rawQuery(sql, params);
                if(cursor != null && cursor.moveToFirst())
                {
                    String setVal = cursor.getString(cursor.getColumnIndex("setValue"));
                    String active = cursor.getString(cursor.getColumnIndex("active"));
                    cursor.close();

                    if(setVal!=null && !setVal.equals("") && active != null && active.equals("1"))
                    {
                        if (StringUtils.isNotEmpty(id) && NumberUtils.isParsable(latitude) && NumberUtils.isParsable(longitude) && NumberUtils.isParsable(radius)) {
                            mGeofenceSet.add(new SimpleGeofence(id, Double.valueOf(latitude), Double.valueOf(longitude), Float.valueOf(radius), Geofence.NEVER_EXPIRE, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_DWELL).toGeofence());

                            // Removing all registered fences first makes the re-add below replace
                            // them with the full current set.
                            mGeofencingClient.removeGeofences(getGeofenceTransitionPendingIntent());
                            addGeofences();
                        }
                    }
                }
                if(db!=null) db.close();
            }
        } catch(SQLiteCantOpenDatabaseException | SQLiteReadOnlyDatabaseException e){
        } catch(Exception ex){
        }
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Enter plus dwell as initial trigger means a device already inside a fence at
        // registration gets a transition right away.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL);
        // The set is copied into a list for the builder.
        builder.addGeofences(new ArrayList<>(mGeofenceSet));
        return builder.build();
    }

    private PendingIntent getGeofenceTransitionPendingIntent() {
        Intent intent = new Intent(context, GeofenceTransitionsBroadcastReceiver.class);
        intent.setAction(GeofenceTransitionsBroadcastReceiver.ACTION_PROCESS_UPDATES);
        // Request code 0 with FLAG_UPDATE_CURRENT returns an equal PendingIntent each time, which
        // lets removeGeofences drop fences registered earlier with it.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
