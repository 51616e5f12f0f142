/*
 * Queues usage events in memory and in shared preferences, forwards each one to an optional
 * analytics bridge, and posts the queue to the server in batches. track builds a TrackEvent and
 * appends it to the list that getTrackEvents loads lazily from preferences. It then calls
 * storeTrackEvents, which saves the list and either sends at once or re-arms a three-second alarm.
 * The alarm's broadcast reaches a receiver that setTimer registers and updateTracker unregisters,
 * so the receiver exists only between arming a timer and the next send. ctx must be set through
 * getInstance before tracking, because preferences, the timer and the send all use it.
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackElement;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrmTracker {

    private static String TAG = TrmTracker.class.getSimpleName();

    /**
     * These maps turn the TrackEvent type and action codes into their constant names for the
     * bridge's trackEvent call. TYPE_RATING (2) and TYPE_VOTING (3) have no entry, so get returns
     * null for them.
     */
    static Map<Integer,String> typeMap = new HashMap<>();
    static Map<Integer,String> actionMap = new HashMap<>();
    static {
        typeMap.put(TrackEvent.TYPE_UNKNOWN, "TYPE_UNKNOWN");
        typeMap.put(TrackEvent.TYPE_INFOTAINMENT, "TYPE_INFOTAINMENT");
        typeMap.put(TrackEvent.TYPE_FEEDBACK, "TYPE_FEEDBACK");
        typeMap.put(TrackEvent.TYPE_QUIZ, "TYPE_QUIZ");
        typeMap.put(TrackEvent.TYPE_BANNER, "TYPE_BANNER");
        typeMap.put(TrackEvent.TYPE_RSS, "TYPE_RSS");
        typeMap.put(TrackEvent.TYPE_LOYALTY, "TYPE_LOYALTY");
        typeMap.put(TrackEvent.TYPE_ONBOARDING, "TYPE_ONBOARDING");
        typeMap.put(TrackEvent.TYPE_PUSH, "TYPE_PUSH");

        actionMap.put(TrackEvent.ACTION_UNKNOWN, "ACTION_UNKNOWN");
        actionMap.put(TrackEvent.ACTION_IMPRESSION, "ACTION_IMPRESSION");
        actionMap.put(TrackEvent.ACTION_VIEW, "ACTION_VIEW");
        actionMap.put(TrackEvent.ACTION_INTERACT, "ACTION_INTERACT");
        actionMap.put(TrackEvent.ACTION_CANCEL, "ACTION_CANCEL");
        actionMap.put(TrackEvent.ACTION_EXTERNAL_LINK, "ACTION_EXTERNAL_LINK");
        actionMap.put(TrackEvent.ACTION_INTERNAL_LINK, "ACTION_INTERNAL_LINK");
        actionMap.put(TrackEvent.ACTION_SHOP_LINK, "ACTION_SHOP_LINK");
        actionMap.put(TrackEvent.ACTION_RESERVED, "ACTION_RESERVED");
    }

    private static TrmTracker instance;
    Activity app;
    Context ctx;
    List<TrackEvent> trackEvents;
    TrmTrackingBridge bridge;
    Utils utils = Utils.getInstance();

    /**
     * Always replaces ctx and app with the given Activity and re-initializes Utils with it, so the
     * most recent Activity wins.
     */
    public static TrmTracker getInstance(Activity context) {
        synchronized (TrmTracker.class) {
            if (instance == null) {
                synchronized (TrmTracker.class) {
                    instance = new TrmTracker();
                }
            }
            instance.ctx = context;
            instance.app = context;
            instance.utils.init(context);
            return instance;
        }
    }

    /**
     * Sets ctx from a plain Context only while no Activity has been stored. Once
     * getInstance(Activity) has run, app stays non-null, and later calls here leave ctx and utils
     * unchanged.
     */
    public static TrmTracker getInstance(Context context) {
        synchronized (TrmTracker.class) {
            if (instance == null) {
                synchronized (TrmTracker.class) {
                    instance = new TrmTracker();
                }
            }
            if (instance.app == null) {
                instance.ctx = context;
                instance.utils.init(context);
            }
            return instance;
        }
    }

    /**
     * The bridge is optional; while it is null, track only queues events.
     */
    public void setTrackingBridge(TrmTrackingBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Shorthand that tracks the event with an empty params string.
     */
    public void track(String page, String title, int action, int elementType, int elementID) {
        track(page, title, action, elementType, elementID, "");
    }

    /**
     * The event is stored before the bridge is checked, so it is queued for the server even when
     * no bridge is set. Action codes outside 0 to 8 reach no bridge method.
     */
    public void track(String page, String title, int action, int elementType, int elementID, String params) {
        TrackEvent trackEvent = new TrackEvent(page, title, action, elementType, elementID);
        trackEvent.setParams(params);
        getTrackEvents().add(trackEvent);
        storeTrackEvents();
        // bridge
        if (bridge == null)
            return;
        switch (action) {
            case 0: // undefined
            case 1: // impression
                bridge.trackScreen(page, title, null, app);
                break;
            case 2: // view
                // Only views use elementType. For example, action 2 with element type 5 sends
                // TYPE_QUIZ as the category and ACTION_VIEW as the action.
                bridge.trackEvent(typeMap.get(elementType), actionMap.get(action), title, null, app);
                break;
            case 5: // outlink, falls through to trackScreen
                bridge.trackOutlink(page, null, app);
            case 6: // internal link
            case 7: // shop link
            case 8: // reserved
                bridge.trackScreen(page, title, null, app);
                break;
            case 3: // interaction
            case 4: // cancel
                bridge.trackInteraction(page, title, null, app);
                break;
        }
    }

    /**
     * Loads the queue from preferences once, on first use. Later calls return the same list, which
     * track appends to and a successful send trims. When nothing is stored, the default "[]" gives
     * an empty list.
     */
    public List<TrackEvent> getTrackEvents() {
        if (trackEvents == null) {
            String json = utils.getPrefs().getString("track_event_list", "[]");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // TrackEvent objects instead of untyped maps.
            Type listType = new TypeToken<List<TrackEvent>>() {
            }.getType();
            trackEvents = utils.getGson().fromJson(json, listType);
        }
        return trackEvents;
    }

    /**
     * Every call either sends now (unless a send is under way) or re-arms the timer. A burst of
     * events therefore ends in a single send.
     */
    public void storeTrackEvents() {
        // The whole list is rewritten under one key each time, so after each store the preferences
        // hold the current queue.
        if (trackEvents != null) {
            String json = utils.getGson().toJson(trackEvents);
            utils.getPrefs().edit().putString("track_event_list", json).apply();
        }
        // More than 100 queued events (101 or more) trigger an immediate send; any smaller count
        // waits for the alarm. If a send is already running, updateTracker returns and no timer is
        // armed on this path.
        if (trackEvents.size() > 100) {
            updateTracker();
        } else {
            // setting an alarm that will send the list of remaining events
            // but only if no further event is being triggered
            setTimer();
        }
    }

    /**
     * One queued event, serialized by Gson both into the preference string and into the request
     * body.
     */
    public class TrackEvent {

        /**
         * Action codes matched by track's switch: 0 and 1 report a screen, 2 an event, 3 and 4 an
         * interaction, 5 an outlink plus a screen, and 6 to 8 a screen.
         */
        public static final int ACTION_UNKNOWN       = 0;
        public static final int ACTION_IMPRESSION    = 1;
        public static final int ACTION_VIEW          = 2;
        public static final int ACTION_INTERACT      = 3;
        public static final int ACTION_CANCEL        = 4;
        public static final int ACTION_EXTERNAL_LINK = 5;
        public static final int ACTION_INTERNAL_LINK = 6;
        public static final int ACTION_SHOP_LINK     = 7;
        public static final int ACTION_RESERVED      = 8;

        /**
         * Element type codes; getContentType returns only 1, 4 or 5 from these.
         */
        public static final int TYPE_UNKNOWN       = 0;
        public static final int TYPE_INFOTAINMENT  = 1;
        public static final int TYPE_RATING        = 2;
        public static final int TYPE_VOTING        = 3;
        public static final int TYPE_FEEDBACK      = 4;
        public static final int TYPE_QUIZ          = 5;
        public static final int TYPE_BANNER        = 6;
        public static final int TYPE_RSS           = 7;
        public static final int TYPE_LOYALTY       = 8;
        public static final int TYPE_ONBOARDING    = 9;
        public static final int TYPE_PUSH          = 10;

        String page;
        String title;
        String params = "";
        int action = ACTION_UNKNOWN;
        int elementType;
        int elementId;
        /**
         * Set when the event is created, not when it is sent, so a queued event keeps its original
         * time; user comes from the random user id in Utils.
         */
        Date timestamp = new Date();
        String user = Utils.getInstance().getRandomUserId();

        public TrackEvent(String page, String title, int action, int elementType, int elementId) {
            this.page = page;
            this.title = title;
            this.action = action;
            this.elementType = elementType;
            this.elementId = elementId;
        }

        public void setPage(String v) {
            this.page = v;
        }

        public void setTitle(String v) {
            this.title = v;
        }

        public void setAction(int v) {
            this.action = v;
        }

        public void setElementType(int v) {
            this.elementType = v;
        }

        public void setElementId(int v) {
            this.elementId = v;
        }

        public void setParams(String v) {
            params = v;
        }
    }

    /**
     * Classifies an Infotainment by its first feedback element only. No elements gives
     * TYPE_INFOTAINMENT (1). A first element whose correct answers are null or an empty string
     * gives TYPE_FEEDBACK (4). Anything else gives TYPE_QUIZ (5). For example, a first element
     * without correct answers still yields feedback, even if a second element has answers.
     */
    public static int getContentType(Infotainment infotainment) {
        int type = TrackEvent.TYPE_INFOTAINMENT;
        if (infotainment.getFeedbackElements() != null && infotainment.getFeedbackElements().size() > 0) {
            if (((FeedbackElement) infotainment.getFeedbackElements().get(0)).getCorrectAnswers() == null ||
                ((FeedbackElement) infotainment.getFeedbackElements().get(0)).getCorrectAnswers().equals("")) {
                type = TrackEvent.TYPE_FEEDBACK;
            } else {
                type = TrackEvent.TYPE_QUIZ;
            }
        }
        return type;
    }

    // timer -----------------------

    private static final String ACTION = ".trackertimer";
    /**
     * The broadcast action is the host application id plus the suffix, so the alarm intent and the
     * receiver filter match per application id.
     */
    private String getAction() {
        return Utils.getInstance().LibBuildConfig().getApplicationId() + ACTION;
    }
    /**
     * Milliseconds from the last store to the alarm send; 3000 is logged as 3 sec.
     */
    long DELAY = 3000;
    /**
     * A main-looper handler and a runnable that runs updateTracker when posted to it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateTracker();
        }
    };

    AlarmManager manager = null;
    PendingIntent pendingIntent = null;
    /**
     * registered records whether registerReceiver succeeded. sending is true from just before the
     * post until onFinish.
     */
    boolean registered = false;
    boolean sending = false;
    BroadcastReceiver receiver;
    /**
     * Debounces sends: each call cancels the pending alarm and sets a new one DELAY from now, so
     * the send fires only after 3 s without another store. For example, stores at 0 s and 2 s lead
     * to a single send at about 5 s.
     */
    public void setTimer() {
        // The receiver is created and registered once per armed cycle. updateTracker sets it to
        // null after unregistering, so the next call here registers a fresh one. A failed
        // registration is swallowed, and registered stays false.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(getAction())) {
                        updateTracker();
                    }
                }
            };
            try {
                ctx.getApplicationContext().registerReceiver(receiver, new IntentFilter(getAction()));
                registered = true;
            } catch (Exception e) {
                // ignore
            }
        }
        // The PendingIntent is built once and reused, so the cancel below matches the alarm set by
        // the previous call. Android requires a mutability flag on PendingIntents from API 31.
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(getAction()),
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (manager == null)
            manager = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
        Log.i(TAG, "setTimer in: " + (DELAY/1000) + " sec");
        // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device, so the send still
        // fires while the device is asleep and is unaffected by wall-clock changes.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY, pendingIntent);
    }

    /**
     * Sends a snapshot of the whole queue as one POST, and on success clears only the events in
     * that snapshot.
     */
    private void updateTracker() {
        // An empty list returns before the receiver is unregistered, so it stays registered. While
        // a send is under way nothing is sent, so its events are not sent twice; the events
        // tracked meanwhile go with the next send.
        if (trackEvents != null && trackEvents.size()<1 || sending)
            return;
        // unregister receiver if registered
        if (receiver != null) {
            // Unregistering the receiver and setting it to null means the next setTimer call
            // registers it again; a failure to unregister is ignored.
            try {
                ctx.getApplicationContext().unregisterReceiver(receiver);
                registered = false;
            } catch (Exception e) { }
            receiver = null;
        }
        // The endpoint receives the API key from a string resource as a query parameter.
        String url = LibConst.getInstance().BASE_URL_CON + "/setTrackEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key);
        String json = utils.getGson().toJson(trackEvents);
        // The copy holds exactly the events in this request. Events tracked while the request runs
        // are not in it, so onSuccess removes only what was sent.
        final List<TrackEvent> sentEvents = new ArrayList<>(trackEvents);
        Log.i(TAG, "updateTracker json: " + json);
        StringEntity entity = null;
        // If the entity cannot be built, it stays null and is still passed to the post.
        try {
            entity = new StringEntity(json, "text/plain", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sending = true;
        AsyncHttp.postSpecialJson(ctx, url, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Removing the sent events first means the following store writes only the
                // remaining ones to preferences. That call also arms a timer for any remaining events.
                trackEvents.removeAll(sentEvents);
                storeTrackEvents();
                try {
                    // The sent events are already removed here, so a response without "result" is
                    // only logged.
                    String result = response.getString("result");
                    Log.i(TAG, "onSuccess result: " + result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                // On failure the events stay in the list and in preferences, and no alarm is armed
                // here. They go out with the batch that the next store schedules.
                Log.e(TAG, "JsonHttpResponseHandler.onFailure setTracker");
                if (e != null) {
                    Log.w(TAG, "FAILURE: "+statusCode+", cause: "+e.getLocalizedMessage()+", details: "+e.getMessage());
                }
                if (headers != null && headers.length > 0) {
                    Log.i(TAG, "FAILURE: "+statusCode+", "+headers[0].getName()+headers[0].getValue());
                }
                // The toast appears only when the library build config reports debug.
                if (utils.LibBuildConfig().isDEBUG())
                    Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": HTTP ERROR! setTracker", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Called after every outcome, also after the failures that onFailure above does not
                // get.
                sending = false;
            }
        });
    }

}
