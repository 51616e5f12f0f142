/*
 * Handles three kinds of broadcast in one onReceive. A dismissed-notification action has its
 * "data" extra split into a key and a value and stored as a notification silence. The system
 * locale change is re-posted as a "LOCALE_CHANGED" MessageEvent on the default EventBus for
 * subscribers such as ITrm.onEvent. A location update, whose action is named after the application
 * id, sends each fix to sendLocation and saves it as "lastLocation" in the prefs. sendLocation
 * drops fixes less accurate than 100 metres and otherwise posts a one-element JSON track list,
 * built by getLocationContent, to "/setMyTracks".
 */
package com.siemens.sdk.flow;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.track.MyTrack;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
  private static final String TAG = "NotificationBroadcastReceiver";

  public static final String CLASS_NOTIFICATION_CAMPAIGN = "Campaign";
  public static final String CLASS_NOTIFICATION_TIMETABLE = "Timetable";
  public static final String CLASS_NOTIFICATION_MENU = "Menu";
  public static final String CLASS_NOTIFICATION_CARPARK = "CarPark";

  public static final String ACTION_NOTIFICATION_DELETED = "trm.intent.action.NOTIFICATION_DELETED";

  Utils utils = Utils.getInstance();
  ProgressDialog loading;

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // LibConst and the Utils instance are set up from this context on every broadcast, before any
    // of the Utils calls below.
    LibConst.createInstance(context);
    utils.init(context);

    String action = intent.getAction();

    Log.i(TAG, "onReceive: " + action);

    /**
     * NOTIFICATION_DELETED: User deleted notification
     */
    if (action.equals("flow.intent.action.NOTIFICATION_DELETED")) {
      if (intent.hasExtra("data")) {
        String jsonString = intent.getStringExtra("data");
        Log.i(TAG, "received NOTIFICATION_DELETED: " + jsonString);

        // The extra is read as "key:value", and only the first two colon-separated parts are used,
        // so "a:b:c" stores key "a" with value "b".
        String prefKey = jsonString.split(":")[0];
        String prefValue = jsonString.split(":")[1];
        /**
         * Store notification silence in the prefs
         */
        Utils.getInstance().setNotificationSilence(prefKey, prefValue);
      }
    }

    if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
      Log.i(TAG, "received LOCALE_CHANGED");

      MessageEvent messageEvent = new MessageEvent("LOCALE_CHANGED");
      EventBus.getDefault().post(messageEvent);
    }

    /**
     * ACTION_LOCATION_UPDATED: location update from ListenerService
     */
    if (action.equals(Utils.getInstance().LibBuildConfig().getApplicationId() + ".location_updated")) {
      // The matched action is the application id plus ".location_updated", so an application id
      // "com.example.app" matches "com.example.app.location_updated".
      Log.i(TAG, "NotificationBroadcastReceiver onReceive: ACTION_LOCATION_UPDATED from ListenerService");

      /**
       * SEND locations to FLOW BACKEND
       */
      LocationResult locationResult = LocationResult.extractResult(intent);
      // extractResult yields null when the intent carries no location result, and then nothing is
      // sent or stored.
      if (locationResult != null) {
        List<Location> locations = locationResult.getLocations();
        for (int i = 0; i < locations.size(); i++) {
          Location l = locations.get(i);
          Log.i(TAG, "onReceive(" + i + "): " + l.getLongitude() + "," + l.getLatitude() + " accuracy=" + l.getAccuracy());
          sendLocation(context, l);
          // This is written for every fix in the batch, including fixes that sendLocation skipped
          // for low accuracy, so after the loop the key holds the last fix as
          // "latitude,longitude".
          utils.getPrefs().edit().putString("lastLocation", l.getLatitude() + "," + l.getLongitude()).apply();
        }
      }
    }
  }

  private void sendLocation(Context context, final Location location) {
    utils.getSloToken();
    /**
     * skip locations with poor accuracy
     */
    if (location.getAccuracy() > 100.0) {
      // Accuracy is in metres, and only values above 100.0 return here: a fix reporting exactly
      // 100.0 is still posted, while one reporting 100.5 is not.
      return;
    }

    /**
     * Post new locations to setMyTracks
     */
    String jsonContent = getLocationContent(context, location);
    Log.i(TAG, "sendLocation POST content: " + jsonContent);
    StringEntity jsonContentEntity = null;
    try {
      jsonContentEntity = new StringEntity(jsonContent);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // The response handlers only log, and nothing is retried or reported back to onReceive.
    AsyncHttp.postJson(context, "/setMyTracks", jsonContentEntity, new JsonHttpResponseHandler() {

      @Override
      public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String throwable, Throwable errorResponse) {
        Log.i(TAG, "sendLocation.onFailure1: " + throwable);
      }
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray errorResponse) {
        Log.i(TAG, "sendLocation.onFailure2: " + t.getLocalizedMessage());
        super.onFailure(statusCode, headers, t, errorResponse);
      }
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.i(TAG, "sendLocation.onSuccess: " + response.toString());
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Log.i(TAG, "sendLocation.onSuccess: " + response.toString());
      }
    });

  }

  private String getLocationContent(Context context, Location location) {
    List<MyTrack> myTracks = new ArrayList<MyTrack>();
    // Read from "last_fenceKey" in the prefs, falling back to "STILL" when nothing is stored. It
    // goes into transData and, doubled, into statusChange, giving for example "STILL-STILL".
    String fenceKey = utils.getPrefs().getString("last_fenceKey", "STILL");
    MyTrack aTrack = new MyTrack();
    aTrack.setLoc(location.getLatitude() + "," + location.getLongitude());

    // transData is a pipe-separated list of name=value pairs in which the status is always
    // "Moving" and the other values come from the fix, for example
    // "status=Moving|accuracy=12.0|bearing=0.0|...|fenceKey=STILL".
    aTrack.setTransData("status=" + "Moving" + "|accuracy=" + location.getAccuracy() + "|bearing=" + location.getBearing() + "|speed=" + location.getSpeed() + "|provider=" + location.getProvider() + "|altitude=" + location.getAltitude() + "|fenceKey=" + fenceKey);
    aTrack.setDeviceName(utils.getImei());
    aTrack.setDriver(utils.getRandomUserId());
    aTrack.setTimestamp(new Date());
    aTrack.setSimpleStatus(0);

    aTrack.setStatus("Moving");
    aTrack.setLocationType(0);
    aTrack.setStatusChange(fenceKey + "-" + fenceKey);

    myTracks.add(aTrack);
    // The list holds exactly one track, so Gson writes a JSON array containing one object; Utils
    // is initialised with the context again before getGson is called.
    return Utils.getInstance().init(context).getGson().toJson(myTracks);
  }

}
