/*
 * Runs as an IntentService that handles two actions, both built from the application id. The
 * request_location action registers location updates that location services deliver as a broadcast
 * PendingIntent to NotificationBroadcastReceiver. The location_updated action re-broadcasts the
 * intent inside the process, but only when it carries a location. Intents run one at a time on the
 * IntentService worker thread. fusedLocationClient is created in onHandleIntent, so
 * requestLocation depends on onHandleIntent having run first.
 */
package com.siemens.sdk.flow.trm.listener;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.siemens.sdk.flow.NotificationBroadcastReceiver;
import com.siemens.sdk.flow.utils.Utils;

public class ListenerService extends IntentService {
    private static final String TAG = ListenerService.class.getSimpleName();

    /**
     * Created lazily on the first intent and kept for later intents while the service instance
     * lives.
     */
    FusedLocationProviderClient fusedLocationClient;


    public ListenerService() {
        super(TAG);
    }

    public void requestLocation(Context context) {
        Log.i(TAG, "requestLocation: ENTER");
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 1000*60*60 ms is 3,600,000 ms, one hour between requested updates; the fastest interval
        // of 180,000 ms (3 minutes) lets updates requested by others arrive sooner, and the
        // 5-minute max wait lets updates be batched.
        mLocationRequest.setInterval(1000 * 60 * 60);
        mLocationRequest.setFastestInterval(1000 * 60 * 3);
        mLocationRequest.setMaxWaitTime(1000 * 60 * 5);

        // The receiver is given the same action string that onHandleIntent treats as
        // ACTION_REQUEST_LOCATION.
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction(Utils.getInstance().LibBuildConfig().getApplicationId() + ".request_location");
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so a
        // repeat request replaces the earlier registration. From Android 12 (S) on, FLAG_MUTABLE
        // is needed so location services can add the location extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
        fusedLocationClient.requestLocationUpdates(mLocationRequest,
                pendingIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        Log.i(TAG, "onHandleIntent: ENTER " + action);

        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        // The action names are rebuilt for each intent, e.g. an application id of com.example.app
        // gives com.example.app.request_location and com.example.app.location_updated.
        String ACTION_REQUEST_LOCATION = Utils.getInstance().LibBuildConfig().getApplicationId() + ".request_location";
        String ACTION_LOCATION_UPDATED = Utils.getInstance().LibBuildConfig().getApplicationId() + ".location_updated";
        // A null intent leaves action null, which matches neither branch, so the intent is only
        // logged.
        if (ACTION_REQUEST_LOCATION.equals(action)) {
            requestLocation(getApplicationContext());
            Log.i(TAG, "onHandleIntent: ACTION_REQUEST_LOCATION");
        } else if (ACTION_LOCATION_UPDATED.equals(action)) {
            Log.i(TAG, "onHandleIntent: ACTION_LOCATION_UPDATED");
            onLocationUpdated(intent);
        }
    }

    private void onLocationUpdated(Intent intent) {
        Log.i(TAG, "onLocationUpdated: ENTER");
        // Only intents whose KEY_LOCATION_CHANGED extra holds a Location are forwarded. The
        // original intent, with its action and extras, goes to LocalBroadcastManager, so only
        // in-process receivers registered for that action see it.
        Location location = intent.getParcelableExtra(FusedLocationProviderApi.KEY_LOCATION_CHANGED);
        if (location != null) {
            final LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

}
