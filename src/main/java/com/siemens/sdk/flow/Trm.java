/*
 * Acts as the process-wide entry point of the library through one eagerly created instance. init
 * stores the context, prepares Utils, LibConst, Firebase and the EventBus subscription, and on its
 * first run starts loading the content package, the user's filters and stored feedback events,
 * hooks ticketing logins and registers a locale receiver. Each loaded JSON section is written to
 * shared preferences under its own key and handed to Utils as a typed list. A countdown in
 * conUpdate decides when a sticky "updateConList" event tells list screens to repaint. Cache and
 * update messages reaching onEvent re-run these loads, and startFeatureInstance turns a feature
 * code plus a "key==value|..." config string, built by the inner config classes, into a screen
 * launch.
 */
package com.siemens.sdk.flow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.loyalty.domain.LoyaltyRedeemHelper;
import com.siemens.sdk.flow.loyalty.LoyaltyActivity;
import com.siemens.sdk.flow.trm.CampaignBannerHelper;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.InboxHelper;
import com.siemens.sdk.flow.trm.OnboardingHelper;
import com.siemens.sdk.flow.trm.RssActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.Beacon;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.CacheController;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.fcm.TrmFirebaseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trm {
    /**
     * Key accepted by getData; it is the only key that returns something, namely the properties
     * held by Utils.
     */
    public static final String DATA_PROPERTY = "trmProperties";

    private static final String TAG = "Trm";
    static final boolean SETTING_USE_STATIC_URLS_PKG = true;

    public static final String STACKNAME_CON = "trm_campaign";
    public static final String STACKNAME_LOY = "trm_loyalty";
    public static final String STACKNAME_TEST = "trm_test";

    private static final boolean SETTING_USE_STATIC_URLS = false;

    /**
     * Created when the class loads; the private constructor keeps it the only instance, and every
     * init overload returns it even when initialisation throws.
     */
    private static final Trm ourInstance = new Trm();

    /**
     * Helpers are built lazily by their getters; onAppClosed resets only campaignBannerHelper and
     * utils, so the other helpers keep the context they were built with.
     */
    LoyaltyRedeemHelper loyaltyRedeemHelper;
    CampaignBannerHelper campaignBannerHelper;
    OnboardingHelper onboardingHelper;
    InboxHelper inboxHelper;
    /**
     * Set by init(Context) and set to null by onAppClosed; several public setters fetch
     * Utils.getInstance() again when it is null, while the request and launch code relies on init
     * having run.
     */
    Utils utils;

    /**
     * Last map passed to updateTakeMeThereLocations, forwarded to utils on every call.
     */
    Map<String, String> takeMeThereMap;
    /**
     * Last parsed beacon list; setBeacons replaces it and getMyBeaconList fills it from
     * preferences when it is still null.
     */
    List<Beacon> beaconList;
    /**
     * Context from the most recent init; init(Activity) stores the Activity itself, so this may
     * hold an Activity. It is used for resources, requests, toasts and the locale receiver, and
     * onAppClosed leaves it in place.
     */
    Context ctx;
    /**
     * Callback created once by getPackage() and reused, so every package load triggered through it
     * releases buffered banners in the same way.
     */
    private Utils.RestCallback utilsCallback;

    public static Trm getInstance() {
        return ourInstance;
    }

    /**
     * Guards the one-time part of init; it turns true only after all first-run steps return
     * without throwing, and onAppClosed resets it so the next init loads content again.
     */
    boolean alreadyInitialized = false;
    boolean alreadyDataUpdated = false;
    int appVersionCode = 1;


    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    /**
     * Countdown shared by updateConActivity and the CONTENT_CACHE branch of onEvent; see those for
     * how it steps.
     */
    int conUpdate = 99;

    /**
     * Maps the string that utils.getStringFromMyBeacon builds for a beacon to that beacon; two
     * beacons yielding the same string keep only the later one, and initMyBeaconMap clears and
     * refills it.
     */
    Map<String, Beacon> beaconMap = new HashMap<>();

    private Trm() {
        utilsCallback = null;
    }

    /**
     * Held so setupLangReceiver registers the receiver at most once per process; onAppClosed does
     * not reset it, so a re-init after closing does not register a second one.
     */
    private BroadcastReceiver mLangReceiver = null;

    /**
     * Stores the Activity as ctx before delegating; the overload below stores the same object
     * again, and any exception here still yields the singleton.
     */
    public Trm init(Activity activity) {
        try {
            ctx = activity;
            return init((Context) activity);

        } catch (Exception e) {
            return ourInstance;
        }
    }

    /**
     * Order matters: utils must be set before the first-run loads, because getBasicContent and the
     * other request methods build URLs from it. Any exception is swallowed and the instance
     * returned, so a failure midway leaves alreadyInitialized false and the next init retries the
     * first-run block.
     */
    public Trm init(final Context context) {
        try {
            ctx = context;
            utils = Utils.getInstance().init(context);
            Once.initialise(context.getApplicationContext());

            // Mobile ads start only on the first init and only when the app's resource flag
            // enables them.
            if (!alreadyInitialized && context.getResources().getBoolean(R.bool.setting_trm_use_ad_mob)) {
                MobileAds.initialize(context);
            }
            LibConst.createInstance(context);

            // The default Firebase app has to exist before FirebaseMessaging.getInstance is used
            // for the token log below.
            FirebaseApp.initializeApp(context);


            // EventBus throws when one subscriber registers twice; the instance stays registered
            // across onAppClosed, so later inits skip this step.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // First-run sequence: the package and filter requests go out first, then the
            // feedback-event request, then ticketing is hooked; the flag is set only if none of
            // these threw.
            if (!alreadyInitialized) {
                Log.i(TAG, "init subscribe FCM topic: "  + "flow_trm_topic");

                getBasicContent();

                getStops();

                getStoredInteractions();

                handleTicketInit();
                alreadyInitialized = true;

                // Created only here, inside the first-run block, and only if no receiver exists
                // yet.
                if (mLangReceiver == null) {
                    mLangReceiver = setupLangReceiver();
                }
            }


            Log.i(TAG, "getInstance FCM TOKEN: " + FirebaseMessaging.getInstance().getToken() );

        } catch (Exception e) {

        }

        return ourInstance;
    }

    /**
     * Resets only the first-run flag, utils and the banner helper; ctx, the EventBus registration,
     * the locale receiver and the other helpers survive, so a later init repeats the first-run
     * loads on top of them.
     */
    public void onAppClosed(Context context) {
        try {
            alreadyInitialized = false;
            utils = null;
            campaignBannerHelper = null;

        } catch (Exception e) {
            Log.w(TAG, "onAppClosed: something went wrong", e);
        }
    }

    /**
     * Starts reloading the basic content and informs the listener right away.
     *
     * @param syncListener the listener that is told that the Trm core data (campaigns, content) has been updated
     * @return always true
     */
    @Deprecated
    public boolean syncData(ITrmDataSyncListener syncListener) {
        // getBasicContent only issues requests, so the listener is told about the update before
        // the responses arrive; noUpdateNecessary is never called here.
        getBasicContent();
        syncListener.onUpdated();
        return true;
    }

    private void handleTicketInit() {
        // Does nothing unless the app's resource flag enables ticketing.
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_has_ticketing)) return;
        try {
            // Probe call whose result is ignored: if reaching the ticketing layer throws, the
            // method logs and returns before any email is registered or listener added.
            TrmTicketing.isUserLoggedIn(ctx);
        } catch (Exception e) {
            Log.w(TAG, "handleTicketInit: having trouble accessing Tickeos library", e);
            return;
        }

        // When a user is already logged in, the email is registered at once; otherwise a listener
        // re-registers whatever getCurrentUser returns on each login and logout, so the registered
        // email follows the session.
        if (TrmTicketing.isUserLoggedIn(ctx)) {
            utils.registerEmail(TrmTicketing.getCurrentUser(ctx));
        } else {
            TrmTicketing.addLoginEventListener(new TrmTicketingBridge.LoginEventListener() {
                @Override
                public void onUserLoggedIn() {
                    utils.registerEmail(TrmTicketing.getCurrentUser(ctx));
                }

                @Override
                public void onUserLoggedOut() {
                    utils.registerEmail(TrmTicketing.getCurrentUser(ctx));
                }
            });
        }
    }

    public void setExternalId(String key, String value) {
        // Stored under "extidtype_" plus the key; getExternalId reads it back and returns "" when
        // nothing was stored.
        utils.getPrefs().edit().putString("extidtype_" + key , value).apply();
    }

    @Deprecated
    public void setExternalSegmentParameter(String key, String value) {
        if (utils == null) {
            utils = Utils.getInstance();
        }

        // A null value removes both the temporary ("extseg_t_") and the persistent ("extseg_")
        // preference entries for the key, whichever was set.
        if (value == null){
            utils.getPrefs().edit().remove("extseg_t_" + key ).apply();
            utils.getPrefs().edit().remove("extseg_" + key ).apply();
            return;
        }

        // old mechanism just stores internal
        utils.getPrefs().edit().putString("extseg_" + key , value).apply();

    }

    /**
     * A null value clears the key from both preference prefixes and both in-memory maps regardless
     * of persistenceMode; a non-null value needs a non-null persistenceMode, because equals is
     * called on it.
     */
    public void setExternalSegmentParameter(String key, String value, PersistenceMode persistenceMode) {
        if (utils == null) {
            utils = Utils.getInstance();
        }

        if (value == null){
            utils.getPrefs().edit().remove("extseg_t_" + key ).apply();
            if(utils.getExternalSegmentParameter().getExternalTemporaryParameters().containsKey(key)){
                utils.getExternalSegmentParameter().getExternalTemporaryParameters().remove(key);
            }

            utils.getPrefs().edit().remove("extseg_" + key ).apply();
            if(utils.getExternalSegmentParameter().getExternalPersistentParameters().containsKey(key)){
                utils.getExternalSegmentParameter().getExternalPersistentParameters().remove(key);
            }

            return;
        }

        // TEMPORARY writes "extseg_t_" plus the key and the temporary map; PERSISTENT writes
        // "extseg_" plus the key and the persistent map. A key set in both modes ends up in both
        // places.
        if(persistenceMode.equals(PersistenceMode.TEMPORARY)){

            utils.getPrefs().edit().putString("extseg_t_" + key , value).apply();
            utils.getExternalSegmentParameter().getExternalTemporaryParameters().put(key, value);

        } else if(persistenceMode.equals(PersistenceMode.PERSISTENT)){

            utils.getPrefs().edit().putString("extseg_" + key , value).apply();
            utils.getExternalSegmentParameter().getExternalPersistentParameters().put(key, value);

        }

    }

    /**
     * Selects the preference prefix and the in-memory map that setExternalSegmentParameter writes
     * to.
     */
    public enum PersistenceMode {
        TEMPORARY, PERSISTENT
    }

    public void setTemporaryExternalSegmentParameter(TrmExtParams temporaryExternalSegmentParameter) {
        if (utils == null) {
            utils = Utils.getInstance();
        } 
        // Hands the whole object to utils in one call instead of setting keys one by one.
        utils.setTemporaryExternalSegmentParameter(temporaryExternalSegmentParameter);
    }

    public TrmExtParams getExtParams() {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        // Returns the object held by utils, whose temporary and persistent maps
        // setExternalSegmentParameter edits.
        return utils.getExternalSegmentParameter();
    }

    public String getExternalId(String key) {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        return utils.getPrefs().getString("extidtype_" + key, "");
    }

    public OnboardingHelper getOnboardingHelper() {
        // Built on first call and kept; onAppClosed does not reset it.
        if (onboardingHelper == null) {
            onboardingHelper = new OnboardingHelper();
        }
        return onboardingHelper;
    }


    public InboxHelper getInboxHelper() {
        // Built on first call and kept; onAppClosed does not reset it.
        if (inboxHelper == null) {
            inboxHelper = new InboxHelper();
        }
        return inboxHelper;
    }


    public void setTicketingBridge(TrmTicketingBridge ticketingBridge) {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        utils.setTicketingBridge(ticketingBridge);
    }

    public void setTrackingBridge(TrmTrackingBridge trackingBridge) {
        // Goes straight to the Utils singleton rather than the utils field, so it works before
        // init and after onAppClosed alike.
        Utils.getInstance().setTrackingBridge(trackingBridge);
    }


    public void updateTakeMeThereLocations(Map<String, String> takeMeThereMap) {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        try {
            // Kept here and forwarded to utils; an exception from utils is swallowed, leaving the
            // field already updated.
            this.takeMeThereMap = takeMeThereMap;
            utils.updateTakeMeThereLocations(this.takeMeThereMap);
        } catch (Exception ignored) {

        }
    }

    public InboxConfig getInboxConfig() {
        // Each call returns a new config; settings on one do not carry over to the next, so set
        // them and pass the same object to startFeature.
        return new InboxConfig();
    }

    @Deprecated
    public CampaignConfig getCampaignConfig() {
        return new CampaignConfig();
    }

    public LoyaltyConfig getLoyaltyConfig() {
        return new LoyaltyConfig();
    }

    public TicketingConfig getTicketingConfig() {
        return new TicketingConfig();
    }

    public RssConfig getRssConfig() {
        return new RssConfig();
    }

    public CampaignBannerHelper getCampaignBannerHelper() {
        if (campaignBannerHelper == null) {
            // Built with ctx as it is at this call; after onAppClosed the next call builds a new
            // helper with the then-current ctx.
            campaignBannerHelper = new CampaignBannerHelper(ctx);
        }
        return campaignBannerHelper;
    }

    public LoyaltyRedeemHelper getLoyaltyRedeemHelper() {
        if (loyaltyRedeemHelper == null) {
            // Built once with the ctx of its first call and never reset.
            loyaltyRedeemHelper = new LoyaltyRedeemHelper(ctx);
        }
        return loyaltyRedeemHelper;
    }

    public void startFeature(FeatureConfig featureConfig, Activity activity) {
        // The Activity serves as both context and launcher, so the campaign list starts without
        // FLAG_ACTIVITY_NEW_TASK.
        startFeatureInstance(featureConfig.getFeatureInstance(), activity, activity);
    }

    public void startFeature(FeatureConfig featureConfig, Context context) {
        // No Activity is passed, so the campaign list gets FLAG_ACTIVITY_NEW_TASK and the
        // ticketing screen receives null.
        startFeatureInstance(featureConfig.getFeatureInstance(), context, null);
    }

    public void startFeatureInstance(FeatureInstance featureInstance, Activity activity) {
        startFeatureInstance(featureInstance, activity, activity);
    }

    public void startFeatureInstance(FeatureInstance featureInstance, Context context) {
        startFeatureInstance(featureInstance, context, null);
    }


    /**
     * A non-null activity replaces context, so every branch launches from it. A null
     * featureInstance opens the campaign list at position "0-1" with an empty config. Codes 1, 18,
     * 20 and 21 open the campaign list, RSS feed, loyalty and ticketing screens; any other code
     * does nothing, and exceptions are swallowed without a log.
     */
    public void startFeatureInstance(FeatureInstance featureInstance, Context context, Activity activity) {
        try {
            if (activity != null) {
                context = activity;
            }
            // Matches the code given to the default instance below, so a null featureInstance
            // lands in case 1.
            int featureCode = 1;
            if (featureInstance != null) {

                featureCode = featureInstance.getFeatureCode();
            } else {
                // default to the campaign list
                featureInstance = new FeatureInstance();
                featureInstance.setFeatureCode(1);
                featureInstance.setFeaturePosition("0-1");
            }

            String position = featureInstance.getFeaturePosition();

            Log.i(TAG, "startFeatureInstance: " + featureInstance.getFeatureCode());
            switch (featureCode) {
                case 1: // Campaign Information

                    Class activityCls = CampaignsActivity.class;
                    // The grid or the plain list screen is chosen by a LibConst setting, not by
                    // the feature config.
                    if (LibConst.SETTING_USE_CON_GRID) {
                        activityCls = CampaignsGridActivity.class;
                    }

                    Intent conIntent;
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // non-Activity context, hence the flag only in the else branch.
                    if (activity != null) {
                        conIntent = new Intent(activity, activityCls);
                    } else {
                        conIntent = new Intent(context, activityCls);
                        conIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // Values come from the "key==value|..." config via
                    // utils.getParameterFromDoubleEqualsConfig. For InboxConfig defaults the
                    // config holds "showMap==false", so "showMap" gives "false";
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so
                    // null or absent keys read as false. filter_category is passed as text, while
                    // category_filter is always the int 0.
                    conIntent.putExtra("category_filter", 0);
                    conIntent.putExtra("feature_position", position);
                    conIntent.putExtra("category_filters", "");
                    conIntent.putExtra("filter_category", utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "filterCategory"));
                    conIntent.putExtra("show_map", Boolean.parseBoolean(utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "showMap")));
                    conIntent.putExtra("show_filter_sort", Boolean.parseBoolean(utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "showFilterSort")));
                    conIntent.putExtra("show_showcases", Boolean.parseBoolean(utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "showShowcases")));
                    conIntent.putExtra("show_nearby", Boolean.parseBoolean(utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "showNearby")));
                    conIntent.putExtra("activity_name", featureInstance.getLabel());
                    conIntent.putExtra("activity_is_root", Boolean.parseBoolean(utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "activityIsRoot")));
                    conIntent.putExtra("activity_package_name", utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "activityPackageName"));
                    if (activity != null) {
                        activity.startActivity(conIntent);
                    } else {
                        context.startActivity(conIntent);
                    }
                    break;
                case 18: // RSS Feed
                    // Since context already equals activity when one was given, the instanceof
                    // test below adds FLAG_ACTIVITY_NEW_TASK exactly in the no-Activity case.
                    Intent rssIntent = new Intent(context, RssActivity.class);
                    if (!(context instanceof Activity)) {
                        rssIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // The feed address comes from the "rssUrl" config key, which RssConfig fills
                    // from setRssUrl.
                    rssIntent.putExtra("rss_url", utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "rssUrl"));
                    rssIntent.putExtra("feature_activity_name", featureInstance.getLabel());
                    rssIntent.putExtra("activity_is_root", Boolean.parseBoolean(utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "activityIsRoot")));
                    rssIntent.putExtra("activity_package_name", utils.getParameterFromDoubleEqualsConfig(featureInstance.getFeatureConfig(), "activityPackageName"));
                    context.startActivity(rssIntent);
                    break;
                case 20: // Loyalty Information
                    // When the app's loyalty resource switch is off, the request is dropped
                    // without a log or a fallback screen.
                    if (context.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
                        Intent loyaltyIntent = new Intent(context, LoyaltyActivity.class);
                        if (!(context instanceof Activity)) {
                            loyaltyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        loyaltyIntent.putExtra("feature_activity_name", featureInstance.getLabel());
                        context.startActivity(loyaltyIntent);
                    }
                    break;
                case 21: // Ticketing Information
                    // Passes the activity parameter, which is null when called through the Context
                    // overloads.
                    TrmTicketing.showScreen(activity, 4);
                    break;
            }


        } catch (Exception e) {

        }
    }


    /**
     * Runs the request only while preferences lack "feedback_events"; once that key exists, later
     * inits skip the network. The query carries the feature API key, the random user id and the
     * application id.
     */
    private void getStoredInteractions() {
        Log.i(TAG, "getStoredInteractions");
        // Already retrieved - NO NEED for multiple!!
        if (utils.getPrefs().contains("feedback_events")) {
            return;
        }

        String url = LibConst.getInstance().BASE_URL_CON + "/getMyFeedbackEvents?apiKey=" + utils.getFeatureApiKey() + "&user=" + utils.getRandomUserId() + "&appId="  + utils.LibBuildConfig().getApplicationId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                List<FeedbackEvent> feedbackEventList = new ArrayList<>();
                // Without a fixed pattern the timestamps are read as ISO 8601, so a trailing 'Z'
                // means UTC and an offset such as +0100 is applied.
                Gson gson = new Gson();

                // Gson parses the whole array into FeedbackEvent objects before anything is
                // stored.
                feedbackEventList = gson.fromJson(response.toString(), new TypeToken<List<FeedbackEvent>>() {
                }.getType());

                // The raw array text is stored only after the parse above returned, so the key's
                // presence means a completed fetch.
                utils.getPrefs().edit().putString("feedback_events", response.toString()).apply();
                utils.initFeedbackEvents(feedbackEventList);

                // Counts as one step of the conUpdate countdown, the same as the package and
                // filter responses.
                updateConActivity();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getMyFeedbackEvents");
                try {
                    if (error != null) {
                        Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                    }
                    // Only the first response header is logged.
                    if (headers != null && headers.length > 0) {
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                    }
                    // The error toast appears only in debug builds reported by LibBuildConfig.
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyFeedbackEvents", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }

            }
        });
    }

    /**
     * Counts down by one for each finished content request and posts the sticky "updateConList"
     * event only once the counter has dropped below 1, then rewinds it to 99. Starting from 99,
     * the event is posted on the 100th call. After onEvent sets the counter to 1, it is posted on
     * the 2nd call: one call takes it from 1 to 0, and the next one posts. Because the event is
     * sticky, a list screen that subscribes later still receives the last one.
     */
    private void updateConActivity() {
        Log.i(TAG, "FCM updateConActivity: " + conUpdate);

        if (conUpdate < 1) {
            // UI repaint
            EventBus.getDefault().postSticky(new MessageEvent("updateConList"));
            conUpdate = 99;
        } else {
            conUpdate -= 1;
        }
    }

    /**
     * Marks CONTENT_CACHE as done in Once and restarts its cache timer before loading, so the
     * cache age counts from this request. Without known languages the first package load runs with
     * a callback whose success loads the package a second time through the shared banner callback;
     * a failure of that first load does nothing further. The user's filters are requested
     * afterwards, and any exception is swallowed.
     */
    public void getBasicContent() {
        try {
            Log.i(TAG, "getBasicContent");
            LibConst.createInstance(ctx);

            Once.initialise(ctx);
            Once.markDone("CONTENT_CACHE");
            CacheController.getInstance();
            CacheController.updateCacheTimer("CONTENT_CACHE");

            Date startBaskAll = new Date();
            // get package
            if (utils.languages != null && utils.languages.size() != 0){
                getPackage();
            } else {

                getPackage(new Utils.RestCallback() {
                    @Override
                    public void onSuccess() {
                        getPackage();
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }

            Date endBaseAll = new Date();

            Log.i(TAG, "getBasicContent: package took " + (endBaseAll.getTime() - startBaskAll.getTime()) + " ms");

            // Filters are fetched on every content load; their response is one more step of the
            // conUpdate countdown.
            getMyFilters2();


        } catch (Exception e) {

        }
    }


    /**
     * Loads geofences from the geo base URL; JSON that Gson rejects leaves an empty list, which is
     * still passed to utils.
     */
    private void getBasicLoyalty() {
        String url = LibConst.getInstance().BASE_URL_GEO + "/getGeofences?apiKey=" + utils.getFeatureApiKey() + "&user=" + utils.getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getGeofences");
                if (response != null) {
                    Log.i(TAG, "GEOFENCES RESULT: " + response.toString());
                }

                List<Geofence> geofenceList = new ArrayList<>();
                try {
                    geofenceList = utils.getGson().fromJson(response.toString(), new TypeToken<List<Geofence>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                }

                utils.setGeofences(geofenceList);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getGeofences");
                try {
                    if (error != null) {
                        Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                    }
                    if (headers != null && headers.length > 0) {
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                    }
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getGeofences", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Triggered by the BEACONS_CACHE event; the path is relative and given to AsyncHttp.getJson,
     * unlike the full URLs passed to getSpecialJson elsewhere.
     */
    private void getBasicBeacons() {
        Log.i(TAG, "getBasicBeacons");

        AsyncHttp.getJson(ctx, "/beacons?apiKey="  + utils.getFeatureApiKey(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The raw array goes to setBeacons, which stores it and rebuilds beaconMap.
                setBeacons(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "AsyncHttpResponseHandler.onFailure beacons");
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! beacons", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Sends two independent requests, app features and feature instances; their responses may
     * arrive in any order and each is handed to utils as the raw array.
     */
    private void getBasicFeatures() {
        Log.i(TAG, "getBasicFeatures feature");
        LibConst.createInstance(ctx);
        String urlPost = "/getAppFeatures?apiKey=" + utils.getFeatureApiKey() + "&appId=" + utils.LibBuildConfig().getApplicationId();
        AsyncHttp.getJson(ctx, urlPost, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                utils.setFeatures(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "AsyncHttpResponseHandler.onFailure features");
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! features", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });
        Log.i(TAG, "getBasicFeatureInstances feature instances");
        String urlInst = "/getAppFeatureInstances?apiKey=" + utils.getFeatureApiKey() + "&appId=" + utils.LibBuildConfig().getApplicationId();
        AsyncHttp.getJson(ctx, urlInst, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                utils.setFeatureInstances(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "AsyncHttpResponseHandler.onFailure feature instances");
                try {
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! feature instances", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });


    }

    void setCampaigns(JSONArray response) {

        // A null array is ignored, leaving the stored campaigns as they were.
        if (response != null) {
            setCampaigns(response.toString());
        }

    }

    /**
     * Does nothing for a null or empty string. Keeps only campaigns whose test flag is set: true
     * ones only in a test app, false ones always, and those with a null flag are dropped. The
     * filtered list is written to the "campaigns" preference, then merged into the stored
     * campaigns and flattened into infotainments for utils.
     */
    void setCampaigns(String result) {

        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess setCampaigns");
        if (result != null && !result.isEmpty()) {

            String campaigns = result.toString();

            List<Campaign> conList = new ArrayList<>();

            if (campaigns != null) {
                List<Campaign> allCampaigns = utils.getGson().fromJson(campaigns, new TypeToken<List<Campaign>>() {
                }.getType());

                // Comes from an app resource, so test campaigns appear only in builds that set it.
                boolean isTestApp = ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
                for (Campaign campaign : allCampaigns) {
                    if (campaign.getTestCampaign() != null && isTestApp && campaign.getTestCampaign()) {
                        conList.add(campaign);
                    } else if (campaign.getTestCampaign() != null && !campaign.getTestCampaign()) {
                        conList.add(campaign);
                    }

                }

                // Re-serialised so preferences hold only the kept campaigns, not the whole server
                // response.
                campaigns = utils.getGson().toJson(conList);

                Log.i(TAG, "CONTENT RESULT1: " + campaigns);
                utils.getPrefs().edit().putString("campaigns", campaigns).apply();

            }


            List<Campaign> localAllCampaigns = utils.getStoredCampaigns();

            // replace stored campaigns by the received ones with the same id
            List<Campaign> tmp = new ArrayList<>();
            // Collects every stored campaign whose id matches a received one. Example: stored ids
            // 1, 2, 3 and received ids 2, 4 give tmp [2]; after removeAll and addAll the list is
            // 1, 3, 2, 4, so received versions replace stored ones and stored-only campaigns
            // remain.
            for (Campaign campaign : conList) {
                for (Campaign localCampaign : localAllCampaigns) {
                    if (campaign.getId() == localCampaign.getId()) {

                        tmp.add(localCampaign);
                    }
                }
            }

            // tmp holds the very objects taken from localAllCampaigns, so removeAll drops exactly
            // the matched stored entries before the received ones are appended.
            localAllCampaigns.removeAll(tmp);
            localAllCampaigns.addAll(conList);


            List<Infotainment> information = new ArrayList<>();
            utils.getStoredInfotainments();
            // Every merged campaign with non-empty content contributes all its infotainment items,
            // in campaign order.
            for (Campaign campaign : localAllCampaigns) {

                if (campaign.getCampaignContent() != null && campaign.getCampaignContent().size() > 0) {
                    for (Infotainment inf : campaign.getCampaignContent()) {
                        information.add(inf);
                    }
                }


            }


            // Campaigns and infotainments are handed over together so both reflect the same merged
            // list.
            utils.setCampaigns(localAllCampaigns);
            utils.setInfotainments(information);
            Log.i(TAG, "getContent end");
        }

    }


    private void setFilterCategories(JSONArray response) {

        // The array is handled as its JSON text, the same path the package response uses.
        setFilterCategories(response.toString());
    }

    private void setFilterCategories(String result) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess setFilterCategories");

        // The raw text is stored under "filterCategories" before parsing, so the preference holds
        // it even if parsing then fails.
        String filterCategories = result.toString();
        if (filterCategories != null) {
            Log.i(TAG, "FILTER_CAT RESULT1: " + filterCategories);
            utils.getPrefs().edit().putString("filterCategories", filterCategories).apply();
        }

        List<InfotainmentType> sloFilterCategoryList = utils.getGson().fromJson(filterCategories, new TypeToken<List<InfotainmentType>>() {
        }.getType());

        // Sorted by the natural order that InfotainmentType defines, so utils always receives the
        // categories in that order.
        Collections.sort(sloFilterCategoryList);

        utils.setFilterCategories(sloFilterCategoryList);
    }

    private void setFilterCategoryIcons(JSONArray response) {

        // The array is handled as its JSON text, the same path the package response uses.
        setFilterCategoryIcons(response.toString());
    }

    private void setFilterCategoryIcons(String result) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess setFilterCategoryIcons");

        // Stored raw under "filterCategoryIcons" and then parsed; unlike the categories, the icons
        // keep the server's order.
        String filterCategoryIcons = result.toString();
        if (filterCategoryIcons != null) {
            Log.i(TAG, "FILTER_CAT_ICON RESULT1: " + filterCategoryIcons);
            utils.getPrefs().edit().putString("filterCategoryIcons", filterCategoryIcons).apply();
        }

        List<InfotainmentTypeIcon> sloFilterCategoryIconList = utils.getGson().fromJson(filterCategoryIcons, new TypeToken<List<InfotainmentTypeIcon>>() {
        }.getType());

        utils.setFilterCategoryIcons(sloFilterCategoryIconList);


    }

    private void setBanners(JSONArray response) {

        // The array is handled as its JSON text, the same path the package response uses.
        setBanners(response.toString());
    }

    private void setBanners(String result) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess setBanners");

        // Stored raw under "banners" before parsing, then handed to utils as a list.
        String banners = result.toString();
        if (banners != null) {
            Log.i(TAG, "BANNERS_CAT RESULT: " + banners);
            utils.getPrefs().edit().putString("banners", banners).apply();
        }

        List<Banner> bannerList = utils.getGson().fromJson(banners, new TypeToken<List<Banner>>() {
        }.getType());

        utils.setBanners(bannerList);

    }

    private void setLanguages(String result) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess setLanguages");

        // Stored raw under "languages"; the parsed list of strings goes to utils.setLanguages.
        String languages = result.toString();
        if (languages != null) {
            Log.i(TAG, "LANGUAGES_CAT RESULT: " + languages);
            utils.getPrefs().edit().putString("languages", languages).apply();
        }

        List<String> languageList = utils.getGson().fromJson(languages, new TypeToken<List<String>>() {
        }.getType());

        utils.setLanguages(languageList);

    }

    private void setOnboarding(JSONArray response) {
        // The array is handled as its JSON text, the same path the package response uses.
        setOnboarding(response.toString());
    }

    private void setOnboarding(String result) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess setOnboarding");
        // Starts empty, so JSON that Gson rejects still leads to an empty onboarding list in
        // utils; unlike the other sections, onboarding is not written to preferences here.
        List<Onboarding> onboardingList = new ArrayList<>();

        try {
            onboardingList = utils.getGson().fromJson(result, new TypeToken<List<Onboarding>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
        }

        utils.setOnboarding(onboardingList);

    }

    private void setMyFilters(String result) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess setMyFilters");
        // The raw result text goes to utils unparsed; it is "" when the response had no "result"
        // field.
        utils.setMyFilters(result);
    }

    /**
     * Parses the array, stores its raw text under "beacons" and rebuilds beaconMap; an exception
     * is logged and leaves beaconMap as it was.
     */
    void setBeacons(JSONArray response) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getBeacons");
        try {
            String beaconsBody = response.toString();
            beaconList = utils.getGson().fromJson(beaconsBody, new TypeToken<List<Beacon>>() {
            }.getType());


            if (beaconsBody != null) {
                Log.i(TAG, "BEACON RESULT1: " + beaconsBody);
                utils.getPrefs().edit().putString("beacons", beaconsBody).apply();
            }

            // store in map
            initMyBeaconMap(beaconList);

        } catch (Exception e) {
            Log.e(TAG, "setBeacons: there was some problem", e );
        }

    }

    /**
     * A null list falls back to the cached or stored beacons; the map is then cleared and
     * refilled, so beacons missing from the new list disappear from it.
     */
    private void initMyBeaconMap(List<Beacon> blist) {
        // first load currently stored list
        if (blist == null) {
            blist = getMyBeaconList();
        }

        // Logs whether the list is null, not its content.
        Log.i(TAG, "blist: " + (blist == null));

        // clear old beacon map
        beaconMap.clear();

        for (Beacon beacon : blist) {
            beaconMap.put(utils.getStringFromMyBeacon(beacon), beacon);
        }
    }

    /**
     * Returns the cached list when present; otherwise reads "beacons" with "[]" as default, so a
     * device without stored beacons gets an empty list.
     */
    private List<Beacon> getMyBeaconList() {
        if(beaconList == null){
            try {
                String beaconString = utils.getPrefs().getString("beacons", "[]");
                beaconList = utils.getGson().fromJson(beaconString, new TypeToken<List<Beacon>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // migrate from old XML stored version
                Log.w(TAG, "migrating from xml to json");
                utils.getPrefs().edit().remove("beacons").apply();
                beaconList = new ArrayList<>();
            }
        }

        return beaconList;
    }

    // handles cache and update events posted on the EventBus
    @Subscribe
    public void onEvent(MessageEvent event) {
        // Dispatches on the message text; unknown messages are ignored and any exception is
        // swallowed. As a plain @Subscribe method it runs on the thread that posted the event.
        try {

            switch (event.getMessage()){
                case "CONTENT_CACHE":
                    Log.i(TAG, "FCM CacheController.CACHE_CON");
                    // Sets the countdown so that two more completions of updateConActivity
                    // (package and filters), instead of a hundred, trigger the list repaint after
                    // a cache refresh.
                    conUpdate = 1;
                    getBasicContent();
                    break;
                case "BEACONS_CACHE":
                    getBasicBeacons();
                    break;
                case "FEATURES_CACHE":
                    getBasicFeatures();
                    break;
                case "UPDATE_FCM":
                    // For this message the message type carries the FCM token to send.
                    sendFcmUpdateToServer(event.getMessageType());
                    break;
                case "FNB_CACHE":
                    // Asks utils to reload its store list with a true argument.
                    utils.updateStoreList(true);
                    break;
                case "LOYALTY_UPDATE":
                    Log.i(TAG, "onEvent: LOYALTY_UPDATE");
                    break;
                case "SEGMENT_UPDATE":
                    // A segment change only refetches the user's filters, not the whole package.
                    getMyFilters2();
                    Log.i(TAG, "onEvent: LOYALTY_UPDATE");
                    break;
                case "USER_CACHE":
                    Log.i(TAG, "FCM USER_CACHE getSloUserFromRest");
                    utils.getSloUserFromRest();
                    break;
                case "LOCALE_CHANGED":
                    // Reloads content without resetting conUpdate, unlike CONTENT_CACHE, so this
                    // reload alone may not trigger a list repaint.
                    getBasicContent();
                    break;
            }
        } catch (Exception e) {

        }
    }


    /**
     * Sends a token only when it differs from "old_fcm_token", which is written only after a
     * successful request, so a failed send is retried on the next UPDATE_FCM. Exceptions are
     * logged, not rethrown.
     */
    public void sendFcmUpdateToServer(String token) {
        Log.i(TAG, "sendFcmUpdateToServer");

        try {
            if (Utils.getInstance().getPrefs().getString("old_fcm_token", "empty").equals(token)) {
                // nothing to do
                return;
            }

            String url = LibConst.getInstance().BASE_URL_CON + "/updateDeviceFcm?apiKey=" + utils.getFeatureApiKey() + "&userToken=" + Utils.getInstance().getRandomUserId() + "&fcmToken=" + token;

            // Looper.prepare throws when the thread already has a Looper, hence the check; a
            // thread without one gets a message queue before the handler is created.
            if(Looper.myLooper() == null){
                Log.i(TAG, "sendFcmUpdateToServer: LOOPER PREPARE!");
                Looper.prepare();
            } else {
                Log.i(TAG, "sendFcmUpdateToServer: LOOPER DON'T PREPARE!");
            }

            JsonHttpResponseHandler callback = new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject errorResponse) {
                    Log.i(TAG, "SUCCESS: sendFcmUpdateToServer: ");
                    // Recording the token only here is what lets the equality check above skip
                    // repeated sends.
                    Utils.getInstance().getPrefs().edit().putString("old_fcm_token", token).apply();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }


            };
            // With the pool thread flag, the callbacks run on the request's worker thread instead
            // of being posted to the calling thread's Looper, so a caller without a running
            // message loop still gets onSuccess.
            callback.setUsePoolThread(true);
            AsyncHttp.getSpecialJson(ctx, url, null, callback);

        } catch (Exception e) {
            Log.e(TAG, "sendFcmUpdateToServer: ", e);
        }
    }

    public void onMessageReceived(Context context, RemoteMessage remoteMessage) {
        try {
            // Push messages are passed on unchanged; any exception from the handler is swallowed.
            TrmFirebaseHandler.onMessageReceived(context, remoteMessage);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the shared callback on the first call and reuses it afterwards. On success and on
     * failure it clears shouldBufferBanners and flushes the banners collected meanwhile, so
     * banners held back during a load are shown whatever its outcome. utils is re-created from ctx
     * when onAppClosed has cleared it.
     */
    private void getPackage() {
        try {
            if (utilsCallback == null) {
                utilsCallback = new Utils.RestCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "getPackage OnSuccess");

                        if(utils == null){
                            utils = Utils.getInstance().init(ctx);
                        }
                        utils.shouldBufferBanners = false;
                        getCampaignBannerHelper().getBannersFromBuffer();

                    }

                    @Override
                    public void onFailed() {
                        Log.d(TAG, "getPackage OnFailure");
                        try {
                            if(utils == null){
                                utils = Utils.getInstance().init(ctx);
                            }
                            utils.shouldBufferBanners = false;
                            getCampaignBannerHelper().getBannersFromBuffer();
                        } catch (Exception ignored) {

                        }
                    }
                };
            }
            getPackage(utilsCallback);

        }catch (Exception e){

        }
    }
    /**
     * Requests the whole content package from BASE_URL_PKG followed by the feature API key and the
     * current language, and splits the JSON object into the setters below. The callback may be
     * null; when given, it hears of success only after every section was stored, and of either
     * kind of failure.
     */
    private void getPackage(Utils.RestCallback callback) {


        try {

            Utils.getInstance().getRandomUserId();
            String locale = utils.getLanguage();

            // The language is part of the path, so a locale change needs a new request to get
            // translated content.
            String url = LibConst.getInstance().BASE_URL_PKG + "/" + utils.getFeatureApiKey() + "/" + locale;

            AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    try {
                    // optString turns a JSON array value into its text, and each missing key falls
                    // back to "[]", so an absent section clears that section in utils rather than
                    // keeping the old one.
                    String campaignsStr = response.optString("campaign","[]");

                    setCampaigns(campaignsStr);
                    String filterCatsStr = response.optString("infotainmentType","[]");
                    setFilterCategories(filterCatsStr);
                    String filterCatIconsStr = response.optString("infotainmentTypeIcon","[]");
                    setFilterCategoryIcons(filterCatIconsStr);
                    // Onboarding is read only when the "onboarding" object exists; inside it the
                    // array keyed by this application's id is used, "[]" when absent.
                    if(response.optJSONObject("onboarding") != null){
                    String onboardingStr = response.optJSONObject("onboarding").optString(utils.LibBuildConfig().getApplicationId(),"[]");
                    setOnboarding(onboardingStr);
                    }
                    String bannersStr = response.optString("banner","[]");
                    setBanners(bannersStr);
                    String geofenceStr = response.optString("geofence","[]");
                    setGeofences(geofenceStr);
                    String languagesStr = response.optString("languages","[]");
                    setLanguages(languagesStr);
                    String propertiesStr = response.optString("property","[]");
                    setProperty(propertiesStr);
                    String habitConfigStr = response.optString("habitConfig","[]");
                    setHabitConfig(habitConfigStr);

                        // Runs after all sections are set, so the filtered list is built from the
                        // new campaigns and categories.
                        utils.getFilteredInfotainmentList();

                        // One step of the conUpdate countdown for the whole package.
                        updateConActivity();

                        utils.isCacheUpdate("CONTENT_CACHE", true);
                        if(callback != null) callback.onSuccess();
                    } catch (Exception e) {
                        Log.e(TAG, "onSuccess: EXCEPTION when storing campaigns", e.fillInStackTrace() );
                    }
                }

                // loopj calls one of the two failure overloads depending on whether the error body
                // parses as a JSON object; both log every header and call onFailed, so the
                // callback hears of either kind of failure.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    Log.e(TAG, "JsonHttpResponseHandler.onFailure getPackage");
                    try {
                        if (error != null) {
                            Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                        }
                        if (headers != null && headers.length > 0) {
                            for (Header header : headers) {
                                Log.i(TAG, "FAILURE: " + statusCode + ", " + header.getName() + header.getValue());
                            }
                        }
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getPackage", Toast.LENGTH_SHORT).show();
                        }
                        if(callback != null) callback.onFailed();
                    } catch (Exception ignored) {

                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(TAG, "JsonHttpResponseHandler.onFailure getPackage");
                    try {
                        if (throwable != null) {
                            Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage() + ", details: " + throwable.getMessage());
                        }
                        if (headers != null && headers.length > 0) {
                            for (Header header : headers) {
                                Log.i(TAG, "FAILURE: " + statusCode + ", " + header.getName() + header.getValue());
                            }
                        }
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getPackage", Toast.LENGTH_SHORT).show();
                        }
                        if(callback != null) callback.onFailed();
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "getPackage: ", e);
        }
    }

    /**
     * Fetches campaigns alone from the campaign base URL with user, language and API key; a null
     * array is ignored, otherwise it runs setCampaigns, one countdown step and then the filtered
     * infotainment list.
     */
    private void getCampaigns() {

        try {

            String userId = Utils.getInstance().getRandomUserId();
            String locale = utils.getLanguage();

            String url = LibConst.getInstance().BASE_URL_CON + "/getCampaigns3?group=true&user=" + userId + "&lang=" + locale + "&enc=true&apiKey=" + utils.getFeatureApiKey();

            AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    if (response == null) return;

                    setCampaigns(response);

                    updateConActivity();

                    utils.getFilteredInfotainmentList();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    Log.e(TAG, "JsonHttpResponseHandler.onFailure getCampaigns3");
                    try {
                        if (error != null) {
                            Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                        }
                        if (headers != null && headers.length > 0) {
                            Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                        }
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getCampaigns3", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(TAG, "JsonHttpResponseHandler.onFailure getCampaigns3");
                    try {
                        if (throwable != null) {
                            Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage() + ", details: " + throwable.getMessage());
                        }
                        if (headers != null && headers.length > 0) {
                            Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                        }
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getCampaigns3", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception ignored) {

        }

    }

    /**
     * Builds the query from ctx.getPackageName() as appId, where other requests use the
     * application id from LibBuildConfig; success stores the categories and steps the countdown.
     */
    private void getFilterCategories() {
        try {
            String url = LibConst.getInstance().BASE_URL_CON + "/getFilterCategories?apiKey=" + utils.getFeatureApiKey() + "&lang=" + utils.getLanguage() + "&appId=" + ctx.getPackageName() + "&user=" + utils.getRandomUserId();

            AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    setFilterCategories(response);

                    updateConActivity();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    Log.e(TAG, "JsonHttpResponseHandler.onFailure getFilterCategories");
                    try {
                        if (error != null) {
                            Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                        }
                        if (headers != null && headers.length > 0) {
                            Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                        }
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getFilterCategories", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Success stores the icons and steps the conUpdate countdown once.
     */
    private void getAllFilterIcons() {
        String url = LibConst.getInstance().BASE_URL_CON + "/getAllFilterIcons?apiKey=" + utils.getFeatureApiKey() + "&user=" + utils.getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                setFilterCategoryIcons(response);

                updateConActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getFilterCategoryIcon");
                try {
                    if (error != null) {
                        Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                    }
                    if (headers != null && headers.length > 0) {
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                    }
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getFilterCategoryIcon", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Success stores the banners and steps the conUpdate countdown once.
     */
    private void getBanners() {
        try {
            String url = LibConst.getInstance().BASE_URL_CON + "/getBanners?apiKey=" + utils.getFeatureApiKey() + "&user=" + utils.getRandomUserId();

            AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                    setBanners(response);

                    updateConActivity();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    Log.e(TAG, "JsonHttpResponseHandler.onFailure getBanners");
                    try {
                        if (error != null) {
                            Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                        }
                        if (headers != null && headers.length > 0) {
                            Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                        }
                        if (utils.LibBuildConfig().isDEBUG()) {
                            Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getBanners", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Reads the "result" field of the response object; when it is missing, the JSONException is
     * printed and "" is passed on, and the countdown still steps.
     */
    private void getMyFilters() {
        String url = LibConst.getInstance().BASE_URL_CON + "/getMyFilters?apiKey=" + utils.getFeatureApiKey() + "&user=" + utils.getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                String resultBody = "";
                try {
                    resultBody = response.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setMyFilters(resultBody);

                updateConActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getMyFilters");
                try {
                    if (error != null) {
                        Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                    }
                    if (headers != null && headers.length > 0) {
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                    }
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyFilters", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Same result handling as getMyFilters, but the API key and user id are path segments under
     * BASE_URL_MY; this is the filter request getBasicContent and SEGMENT_UPDATE use.
     */
    private void getMyFilters2() {
        String url = LibConst.getInstance().BASE_URL_MY + "/" + utils.getFeatureApiKey() + "/filter/" + utils.getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                String resultBody = "";
                try {
                    resultBody = response.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setMyFilters(resultBody);

                updateConActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getMyFilters");
                try {
                    if (error != null) {
                        Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                    }
                    if (headers != null && headers.length > 0) {
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                    }
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyFilters", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Passes the raw array text to utils.setProperties, the string overload, whereas setProperty
     * hands over a parsed list.
     */
    private void getMyPropertySegment() {
        String url = LibConst.getInstance().BASE_URL_CON + "/getMyPropertySegment?apiKey=" + utils.getFeatureApiKey() + "&package=" + utils.LibBuildConfig().getApplicationId() + "&user=" + utils.getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getMyPropertySegment");
                if (response != null) {
                    Log.i(TAG, "PROPERTY_SEGMENT RESULT: " + response.toString());
                }

                utils.setProperties(response.toString());

                updateConActivity();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getMyPropertySegment");
                try {
                    if (error != null) {
                        Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                    }
                    if (headers != null && headers.length > 0) {
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                    }
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyPropertySegment", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * Uses the getGeofences2 endpoint and sends the array through setGeofences, which parses it
     * and updates utils.
     */
    private void getGeofences() {
        String url = LibConst.getInstance().BASE_URL_GEO + "/getGeofences2?apiKey=" + utils.getFeatureApiKey() + "&user=" + utils.getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getGeofences");
                if (response != null) {
                    Log.i(TAG, "GEOFENCES RESULT: " + response.toString());
                }

                setGeofences(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getGeofences");
                try {
                    if (error != null) {
                        Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                    }
                    if (headers != null && headers.length > 0) {
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                    }
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getGeofences", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    private void setGeofences(JSONArray response) {
        setGeofences(response.toString());
    }

    /**
     * JSON that Gson rejects leaves the list empty, and that empty list is still passed to utils.
     */
    private void setGeofences(String result)  {
        List<Geofence> geofenceList = new ArrayList<>();
        try {
            geofenceList = utils.getGson().fromJson(result, new TypeToken<List<Geofence>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
        }

        utils.setGeofences(geofenceList);
    }
    private void setHabitConfig(JSONArray response) {
        setHabitConfig(response.toString());
    }

    /**
     * JSON that Gson rejects leaves the list empty, and that empty list is still passed to utils.
     */
    private void setHabitConfig(String result)  {
        List<HabitConfig> habitConfigArray = new ArrayList<>();
        try {
            habitConfigArray = utils.getGson().fromJson(result, new TypeToken<List<HabitConfig>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
        }

        utils.setHabitConfigs(habitConfigArray);
    }

    private void getStops() {
    }

    /**
     * JSON that Gson rejects leaves the list empty, and that empty list is still passed to
     * utils.setProperties.
     */
    private void setProperty(String result)  {
        List<TrmProperty> trmPropertyArray = new ArrayList<>();
        try {
            trmPropertyArray = utils.getGson().fromJson(result, new TypeToken<List<TrmProperty>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
        }

        utils.setProperties(trmPropertyArray);
    }

    /**
     * Requests onboarding for this application id from the campaign base URL; success goes through
     * setOnboarding(JSONArray).
     */
    private void getOnboarding() {
        String url = LibConst.getInstance().BASE_URL_CON + "/getOnboarding?apiKey=" + utils.getFeatureApiKey() + "&user=" + utils.getRandomUserId() + "&appId=" + utils.LibBuildConfig().getApplicationId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getOnboarding");
                if (response != null) {
                    Log.i(TAG, "ONBOARDING RESULT: " + response.toString());
                }

                setOnboarding(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getOnboarding");
                try {
                    if (error != null) {
                        Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                    }
                    if (headers != null && headers.length > 0) {
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                    }
                    if (utils.LibBuildConfig().isDEBUG()) {
                        Toast.makeText(ctx, utils.LibBuildConfig().getApplicationId() + ": REST ERROR! getOnboarding", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }


    @Deprecated
    public Object getData(String key) {

        // A null key throws NullPointerException, because a switch on a String calls hashCode; any
        // other key returns null.
        switch (key) {
            case DATA_PROPERTY:
                return Utils.getInstance().getProperties();
            default:
                return null;
        }
    }


    /**
     * Build details that utils.LibBuildConfig() supplies; isDEBUG gates the error toasts and
     * getApplicationId feeds request URLs and the onboarding lookup.
     */
    public interface LibBuildConfig {
        boolean isDEBUG();

        String getApplicationId();

        String getBuildType();

        String getFLAVOR();

        int getVersionCode();

        String getVersionName();
    }

    /**
     * Fixed defaults: DEBUG true, empty application id and type, version code 1 and name "1.0";
     * the public fields can be changed directly.
     */
    static class MyLibBuildConfig implements LibBuildConfig {
        public boolean DEBUG = true;
        public String APPLICATION_ID = "";
        public String BUILD_TYPE = "";
        public String FLAVOR = "";
        public int VERSION_CODE = 1;
        public String VERSION_NAME = "1.0";

        public MyLibBuildConfig() {
        }

        @Override
        public boolean isDEBUG() {
            return DEBUG;
        }

        @Override
        public String getApplicationId() {
            return APPLICATION_ID;
        }

        @Override
        public String getBuildType() {
            return BUILD_TYPE;
        }

        @Override
        public String getFLAVOR() {
            return FLAVOR;
        }

        @Override
        public int getVersionCode() {
            return VERSION_CODE;
        }

        @Override
        public String getVersionName() {
            return VERSION_NAME;
        }
    }


    /**
     * Registers on the application context of ctx for ACTION_LOCALE_CHANGED, once. A locale change reloads the package
     * through getPackage(), reusing the shared banner callback.
     */
    protected BroadcastReceiver setupLangReceiver() {
        if (mLangReceiver == null) {
            mLangReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    // init(c) runs only when ctx is still null and sets ctx from the broadcast's
                    // context before the package is reloaded.
                    if(ctx == null){
                        init(c);
                    }
                    // Uses the shared callback, so a locale change also releases buffered banners
                    // once the reload finishes.
                    getPackage();
                }
            };

            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            // Registered on the application context, so the receiver does not depend on the
            // lifetime of an Activity stored in ctx.
            ctx.getApplicationContext().registerReceiver(mLangReceiver, filter);
        }

        return mLangReceiver;
    }

    /**
     * Listener for syncData; in this class only onUpdated is ever called.
     */
    public interface ITrmDataSyncListener {

        /**
         * app data has been updated
         */
        void onUpdated();

        /**
         * app data is fresh and does not need an update
         */
        void noUpdateNecessary();

    }


    /*
     * Configuration classes
     */

    interface FeatureConfig {
        /**
         * Each config produces a FeatureInstance whose feature code selects the branch in
         * startFeatureInstance.
         */
        FeatureInstance getFeatureInstance();
    }

    /**
     * An inner class, so it reaches the outer utils field. Its defaults open the campaign list at
     * "0-1" labelled "Information", with category 1 and every switch off.
     */
    public class InboxConfig implements FeatureConfig {

        int filterCategory = 1;
        boolean showMap = false;
        boolean showFilterSort = false;
        boolean showShowcases = false;
        boolean showNearby = false;
        String position = "0-1";
        String activityLabel = "Information";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";
        Map<String, String> takeMeThereMap;

        public void setFilterCategory(int filterCategory) {
            this.filterCategory = filterCategory;
        }

        public void setShowMap(boolean showMap) {
            this.showMap = showMap;
        }

        public void setShowFilterSort(boolean showFilterSort) {
            this.showFilterSort = showFilterSort;
        }

        public void setShowShowcases(boolean showShowcases) {
            this.showShowcases = showShowcases;
        }

        public void setShowNearby(boolean showNearby) {
            this.showNearby = showNearby;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setActivityLabel(String activityLabel) {
            this.activityLabel = activityLabel;
        }

        public void setActivityIsRoot(boolean activityIsRoot) {
            this.activityIsRoot = activityIsRoot;
        }

        public void setActivityPackageName(String activityPackageName) {
            this.activityPackageName = activityPackageName;
        }

        public void updateTakeMeThereLocations(Map<String, String> takeMeThereMap) {
            this.takeMeThereMap = takeMeThereMap;

            // Uses the outer utils field without a null check, so init must have run and
            // onAppClosed must not have cleared it.
            utils.updateTakeMeThereLocations(this.takeMeThereMap);
        }

        @Override
        public FeatureInstance getFeatureInstance() {
            FeatureInstance config = new FeatureInstance();
            config.setFeatureCode(1);
            config.setFeaturePosition(position);
            config.setLabel(activityLabel);
            // Builds the "key==value|..." text that startFeatureInstance reads. With defaults it
            // starts "showMap==false|filterCategory==1|showFilterSort==false", continues with
            // showShowcases, showNearby and activityIsRoot, and ends with the package name.
            config.setFeatureConfig("showMap==" + showMap + "|filterCategory==" + filterCategory + "|showFilterSort==" + showFilterSort + "|showShowcases==" + showShowcases + "|showNearby==" + showNearby + "|activityIsRoot==" + activityIsRoot + "|activityPackageName==" + activityPackageName);

            return config;
        }

    }

    /*
     Deprecated in favor of InboxConfig
     */
    @Deprecated
    public class CampaignConfig extends InboxConfig implements FeatureConfig {
        /**
         * These fields hide the same-named ones of InboxConfig, and every setter and
         * getFeatureInstance below is overridden to use them, so the hidden parent fields keep
         * their defaults.
         */
        Map<String, String> takeMeThereMap;
        int filterCategory = 1;
        boolean showMap = false;
        boolean showFilterSort = false;
        boolean showShowcases = false;
        boolean showNearby = false;
        String position = "0-1";
        String activityLabel = "Information";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";

        public CampaignConfig() {
            // Same defaults as InboxConfig, held in this class's own fields.
            super();
        }

        @Override
        public void setFilterCategory(int filterCategory) {
            this.filterCategory = filterCategory;
        }

        @Override
        public void setShowMap(boolean showMap) {
            this.showMap = showMap;
        }

        @Override
        public void setShowFilterSort(boolean showFilterSort) {
            this.showFilterSort = showFilterSort;
        }

        @Override
        public void setShowShowcases(boolean showShowcases) {
            this.showShowcases = showShowcases;
        }

        @Override
        public void setShowNearby(boolean showNearby) {
            this.showNearby = showNearby;
        }

        @Override
        public void setPosition(String position) {
            this.position = position;
        }

        @Override
        public void setActivityLabel(String activityLabel) {
            this.activityLabel = activityLabel;
        }

        @Override
        public void setActivityIsRoot(boolean activityIsRoot) {
            this.activityIsRoot = activityIsRoot;
        }

        @Override
        public void setActivityPackageName(String activityPackageName) {
            this.activityPackageName = activityPackageName;
        }

        @Override
        public void updateTakeMeThereLocations(Map<String, String> takeMeThereMap) {
            this.takeMeThereMap = takeMeThereMap;

            utils.updateTakeMeThereLocations(this.takeMeThereMap);
        }

        @Override
        public FeatureInstance getFeatureInstance() {
            FeatureInstance config = new FeatureInstance();
            config.setFeatureCode(1);
            config.setFeaturePosition(position);
            config.setLabel(activityLabel);
            // Builds the same text as InboxConfig, from this class's fields.
            config.setFeatureConfig("showMap==" + showMap + "|filterCategory==" + filterCategory + "|showFilterSort==" + showFilterSort + "|showShowcases==" + showShowcases + "|showNearby==" + showNearby + "|activityIsRoot==" + activityIsRoot + "|activityPackageName==" + activityPackageName);

            return config;
        }
    }

    /**
     * Opens the loyalty screen, code 20, at "0-8" labelled "Loyalty", with an empty config string.
     */
    public class LoyaltyConfig implements FeatureConfig {
        String position = "0-8";
        String activityLabel = "Loyalty";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";

        public void setPosition(String position) {
            this.position = position;
        }

        public void setActivityLabel(String activityLabel) {
            this.activityLabel = activityLabel;
        }

        public void setActivityIsRoot(boolean activityIsRoot) {
            this.activityIsRoot = activityIsRoot;
        }

        public void setActivityPackageName(String activityPackageName) {
            this.activityPackageName = activityPackageName;
        }

        @Override
        public FeatureInstance getFeatureInstance() {
            FeatureInstance config = new FeatureInstance();
            config.setFeatureCode(20);
            config.setFeaturePosition(position);
            config.setLabel(activityLabel);
            // Nothing is encoded, so activityIsRoot and activityPackageName do not reach the
            // intent.
            config.setFeatureConfig("");

            return config;
        }
    }

    /**
     * Opens the ticketing screen, code 21, at "0-9" labelled "Ticketing", with an empty config
     * string.
     */
    public class TicketingConfig implements FeatureConfig {
        String position = "0-9";
        String activityLabel = "Ticketing";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";

        public void setPosition(String position) {
            this.position = position;
        }

        public void setActivityLabel(String activityLabel) {
            this.activityLabel = activityLabel;
        }

        public void setActivityIsRoot(boolean activityIsRoot) {
            this.activityIsRoot = activityIsRoot;
        }

        public void setActivityPackageName(String activityPackageName) {
            this.activityPackageName = activityPackageName;
        }

        @Override
        public FeatureInstance getFeatureInstance() {
            FeatureInstance config = new FeatureInstance();
            config.setFeatureCode(21);
            config.setFeaturePosition(position);
            config.setLabel(activityLabel);
            // Nothing is encoded; startFeatureInstance passes only the activity to the ticketing
            // layer.
            config.setFeatureConfig("");

            return config;
        }
    }

    /**
     * Opens the RSS feed, code 18, at "0-1" labelled "Rss"; the feed address starts empty until
     * setRssUrl is called.
     */
    public class RssConfig implements FeatureConfig {
        String position = "0-1";
        String activityLabel = "Rss";
        boolean activityIsRoot = false;
        String activityPackageName = "de.talnolor.main";
        String rssUrl = "";

        public void setRssUrl(String rssUrl) {
            this.rssUrl = rssUrl;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setActivityLabel(String activityLabel) {
            this.activityLabel = activityLabel;
        }

        public void setActivityIsRoot(boolean activityIsRoot) {
            this.activityIsRoot = activityIsRoot;
        }

        public void setActivityPackageName(String activityPackageName) {
            this.activityPackageName = activityPackageName;
        }

        @Override
        public FeatureInstance getFeatureInstance() {
            FeatureInstance config = new FeatureInstance();
            config.setFeatureCode(18);
            config.setFeaturePosition(position);
            config.setLabel(activityLabel);
            // Unset, this yields "rssUrl==|activityIsRoot==false|activityPackageName==" plus the
            // package name, so the feed address read back is empty.
            config.setFeatureConfig("rssUrl==" + rssUrl + "|activityIsRoot==" + activityIsRoot + "|activityPackageName==" + activityPackageName);

            return config;
        }
    }
}
