package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.trm.CampaignDetailFragment;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.OnboardingElement;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All kind of utils for code management
 *
 */
public class Utils implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = Utils.class.getSimpleName();
    private static Utils u;
    List<LoyaltyAccount> lal;
    SharedPreferences prefs;

    Context ctx;

    Store s;

    TrmExtParams extParameter;
    SloUser su;
    List<LoyaltyEvent> lel = new ArrayList<>();

    public void handleTicketPurchaseLoyalty(String ticketingUrl) {

    }


    private void getCars(String url) {
        if (url != null && !url.equals("")) {
            AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                    Log.i(TAG, "cars: " + jsonObject.toString());
                    handleCars(jsonObject);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String string, Throwable throwable) {
                    Log.e(TAG, "AsyncHttpResponseHandler.getBikes.onFailure cars");

                    if (lbc.isDEBUG()) {
                        Toast.makeText(ctx.getApplicationContext(), lbc.getApplicationId() + ": HTTP ERROR! cars", Toast.LENGTH_SHORT).show();
                    }
                }
            }, "Basic YOUR_BASIC_AUTH_CREDENTIALS");
        }
    }

    private int handleCars(JSONObject json) {
        int numberOfFreeCars = 0;
        try {
            Log.i(TAG, "json car: " + json.toString());
            if (json.toString().equals("")) {
                Log.e(TAG, "No Car data from IMP!");
                Log.i(TAG, "numberOfFreeBikes: " + null);
                return 0;
            }

            // The count is the number of entries in "resources". A missing key throws and leaves
            // the count at 0.
            numberOfFreeCars = json.getJSONArray("resources").length();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "cars numberOfFreeCars: " + numberOfFreeCars);
        // cache numberOfFreeCars
        if (numberOfFreeCars > 9) {
            prefs.edit().putString("numberOfFreeCars", "9+").apply();
        } else {
            prefs.edit().putString("numberOfFreeCars", "" + numberOfFreeCars).apply();
        }

        // This is posted after the cache is written, so listeners read the new value.
        EventBus.getDefault().post(new MessageEvent("UPDATE_IMP"));

        return numberOfFreeCars;
    }

    /**
     * retrieve from prefs
     */
    public SloUser getSloUser() {
        if (su == null) {
            Log.i(TAG, "getSloUser: load from gson");
            // The parsed user is cached, so prefs are read once. With nothing stored, "{}" yields
            // a user with default fields.
            su = getGson().fromJson(prefs.getString("slo_user", "{}"), SloUser.class);
        }
        return su;
    }

    /**
     * Set to prefs
     */
    public void setSloUser(SloUser sloUser) {
        // The prefs are written before the in-memory user is replaced.
        prefs.edit().putString("slo_user", getGson().toJson(sloUser)).apply();
        this.su = sloUser;
    }

    public void getSloUserFromRest() {
        String url = LibConst.getInstance().BASE_URL_SLO + "/getProfile?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&userToken=" + getSloToken();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                Log.i(TAG, "getSloUser.onSuccess: " + jsonObject.toString());
                SloUser sloUser = getGson().fromJson(jsonObject.toString(), SloUser.class);
                // A successful response replaces the stored user; a failure leaves it unchanged.
                setSloUser(sloUser);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                Log.w(TAG, "getSloUser.onFailure");
            }
        });
    }

    public boolean isFeatureInstanceActive(int featureCode) {
        List<FeatureInstance> featureInstances = getAllFeatureInstances();
        for (FeatureInstance featureInstance : featureInstances) {
            if (featureInstance.getFeatureCode() == featureCode) {
                // A feature counts as active only with status 1. Any active entry with the code is
                // enough, even among duplicates.
                if (featureInstance.getFeatureStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface RestCallback {
        void onSuccess();

        void onFailed();
    }


    public void startFeatureInstance(FeatureInstance featureInstance, Activity activity) {
        // The activity serves as both the context and the activity.
        startFeatureInstance(featureInstance, activity, activity);
    }

    public void startFeatureInstance(FeatureInstance featureInstance, Context ctx) {
        startFeatureInstance(featureInstance, ctx, null);
    }

    public void startFeatureInstance(FeatureInstance featureInstance, Context ctx, Activity activity) {

    }

    private void startActivity(Class c, Context ctx, String featurePosition) {
        startActivity(c, false, ctx, featurePosition);
    }

    private void startActivity(Class c, boolean forcedStart, Context ctx, String featurePosition) {
        Intent i = new Intent(ctx, c);
        i.putExtra("forcedStart", forcedStart);
        i.putExtra("feature_position", featurePosition);
        i.setAction(i.getAction());
        ctx.startActivity(i);
    }

    private boolean startApp(String pack) {
        PackageManager manager = ctx.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(pack);
            // A null intent means the package is not installed or has no launcher activity.
            if (i == null) {
                return false;
            }
            ctx.startActivity(i);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Application not found: " + pack);
            return false;
        }
    }

    /**
     * Returns a list of fragments for a given location
     *
     * @param location
     * @return
     */
    public List<Fragment> getOnboardingFragments(String location) {
        List<Fragment> fragments = new ArrayList<>();
        try {

            List<Onboarding> onboardings = getOnboardingsByLocation(location);
            Log.i(TAG, "getOnboardingFragments (" + location + "): " + onboardings.size());
            for (Onboarding onboarding : onboardings) {
                List<OnboardingElement> onboardingElements = onboarding.getOnboardingElement();
                if (onboardingElements == null) {
                    continue;
                }
                // This sorts the onboarding's own list in place, by the elements' natural order.
                Collections.sort(onboardingElements);
                for (OnboardingElement onboardingElement : onboardingElements) {
                    // get fragment type
                    if (onboardingElement.getElementType() == 1) {
                        // infotainment
                        Fragment f = new CampaignDetailFragment();
                        Infotainment infotainment = u.getInfotainmentById(onboardingElement.getElementRef());
                        if (infotainment == null) {
                            continue;
                        }
                        Bundle args = new Bundle();

                        // send a simple string version
                        args.putString("infotainmentData", u.getGson().toJson(infotainment));

                        f.setArguments(args);
                        fragments.add(f);
                    } else if (onboardingElement.getElementType() == 2) { // component
                        // ignore
                        continue;
                    }
                }
            }

        } catch (Exception e) {
        }

        return fragments;
    }


    public int getMatColor(String name) {

        int returnColor = Color.BLACK;
        int arrayId = ctx.getResources().getIdentifier("mdcolor_" + name, "array", ctx.getPackageName());

        if (arrayId != 0) {
            TypedArray colors = ctx.getResources().obtainTypedArray(arrayId);
            // Math.random() is below 1, so with 10 colors the index is 0..9. Without an
            // "mdcolor_<name>" array the result is black.
            int index = (int) (Math.random() * colors.length());
            returnColor = colors.getColor(index, Color.BLACK);
            colors.recycle();
        }
        return returnColor;
    }

    /**
     * Set external Parameters for keeping a session. Values got lost on app-reboot.
     *
     * @param param
     */
    public void setTemporaryExternalSegmentParameter(TrmExtParams param) {
        // Temporary values are also written under "extseg_t_", which getExternalSegmentParameter
        // never reads back.
        this.extParameter = param;
        for (String key : param.getExternalPersistentParameters().keySet()) {
            getPrefs().edit().putString("extseg_t_" + key, param.getExternalPersistentParameters().get(key)).apply();
        }
    }

    public TrmExtParams getExternalSegmentParameter() {

        // create from prefs;
        if (extParameter == null) {
            extParameter = new TrmExtParams();

            // receive persistent extParams
            Map<String, ?> params = getPrefs().getAll();
            Map<String, String> newParams = new HashMap<>();
            for (String key : params.keySet()) {
                // Only persistent keys are taken; the "extseg_t_" temporary keys are skipped.
                // replace removes every "extseg_", so "extseg_zone" becomes "zone". The values
                // must be strings or the cast fails.
                if (!key.startsWith("extseg_t_") && key.startsWith("extseg_")) {
                    newParams.put(key.replace("extseg_", ""), (String) params.get(key));
                }
            }
            extParameter.setExternalPersistentParameters(newParams);
        }


        return extParameter;
    }

    public TrmExtParams getTemporaryExternalSegmentParameter() {
        return extParameter;
    }

    /**
     * Helper to bind a preference summary to its value
     *
     * @param preference
     */
    public static void bindPreferenceSummaryToValue(Preference preference, Preference.OnPreferenceChangeListener mBindPreferenceSummaryToValueListener) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(mBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        mBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    ActivityManager am;


    public String getImei() {
        // Get the device IMEI number

        TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * delete loyalty event queue
     */
    private void clearLoyaltEventQueue() {
        lel = new ArrayList<>();
        // commit makes the removal synchronous.
        prefs.edit().remove("loyaltyEventQueue").commit();
    }

    /**
     * Adds an event to the queue and stores the queue in the prefs
     *
     * @param ev
     */
    private List<LoyaltyEvent> addToLoyaltyEventQueue(LoyaltyEvent ev) {

        // initialize if necessary
        getLoyaltyEventQueue();

        lel.add(ev);
        // set to prefs
        prefs.edit().putString("loyaltyEventQueue", getGson().toJson(lel)).commit();

        return lel;
    }

    /**
     * get data from prefs if not yet initialized
     */
    private List<LoyaltyEvent> getLoyaltyEventQueue() {
        // The queue is loaded from prefs only while the in-memory list is null.
        if (lel == null) {
            lel = getGson().fromJson(prefs.getString("loyaltyEventQueue", "{}"), new TypeToken<List<LoyaltyEvent>>() {
                }.getType());
        }
        return lel;
    }

    /**
     * Sends a Loyalty event to the server
     *
     * @param ev
     */
    public void sendLeEvent(LoyaltyEvent ev) {
        // With the loyalty switch off, nothing is queued or sent.
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            return;
        }

        String value = "";
        if (ev == null) {
            // A null event resends the whole stored queue. Otherwise the event is appended first,
            // and the whole queue is sent. Dates are sent with millisecond precision.
            value = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create().toJson(getLoyaltyEventQueue());
        } else {
            value = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss.SSS").create().toJson(addToLoyaltyEventQueue(ev));
        }

        Log.i(TAG, "POST REST:  " + value);
        StringEntity se = null;
        try {
            se = new StringEntity(value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setLoyaltyEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), se, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                Log.i(TAG, "setLoyaltyEvent.onSuccess");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "setLoyaltyEvent.onSuccess");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure: " + throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.i(TAG, "onFailure");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, e, errorResponse);
                Log.i(TAG, "onFailure");
            }
        });
    }

    /**
     * Helper to construct a LE event
     *
     * @param label the label of the event
     * @param value the amount of le
     */
    public LoyaltyEvent getLe(String label, double value) {
        // The event type defaults to 1 and the type parameter to "".
        return getLe(label, value, 1, "");
    }

    /**
     * Helper to construct a LE event
     *
     * @param label the label of the event
     * @param value the amount of le
     */
    public LoyaltyEvent getLe(String label, double value, int type, String typeParam) {
        LoyaltyEvent ev = new LoyaltyEvent();
        // The event date is the creation time, not the send time.
        ev.setAppId(u.LibBuildConfig().getApplicationId());
        ev.setUserId(u.getRandomUserId());
        ev.setEventDate(new Date());
        ev.setEventType(type);
        ev.setEventTypeParams(typeParam);
        ev.setEventLabel(label);
        ev.setEventValue(value);
        return ev;
    }

    public void setFnbFilter(int filterId, boolean on) {

    }

    /**
     * for Google android Push | Google Cloud Messaging (GCM)
     */
    public void registerGcm() {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void reportNewBeacon(Beacon beacon) {

    }

    private Trm.LibBuildConfig lbc;

    public Trm.LibBuildConfig LibBuildConfig(Context ctx) {
        this.ctx = ctx;
        // Each call replaces the context and rebuilds the config.
        lbc = new LibBuildConfig(ctx);
        return lbc;
    }

    public Trm.LibBuildConfig LibBuildConfig() {
        if (lbc == null) {
            lbc = new LibBuildConfig(ctx);
        }
        return lbc;
    }

    public Trm.LibBuildConfig LibBuildConfig(boolean forceNew) {
        // forceNew rebuilds even when a config is cached.
        if (lbc == null || forceNew) {
            lbc = new LibBuildConfig(ctx);
        }
        return lbc;
    }

    public List<LoyaltyAccount> getAccounts() {
        List<LoyaltyAccount> lal = this.lal;
        // An empty cached list is treated like no list, and prefs are read again.
        if (lal == null || lal.size() < 1) {
            this.lal = getGson().fromJson(prefs.getString("loyalty_accounts", "[]"), new TypeToken<List<LoyaltyAccount>>() {
                }.getType());
        }
        return this.lal;
    }

    public void setAccounts(List<LoyaltyAccount> lal) {
        // The cache is set before the list is persisted.
        this.lal = lal;
        prefs.edit().putString("loyalty_accounts", getGson().toJson(lal)).apply();
    }

    /**
     * Picks the text for the current language out of a label like "en==text|de==text".
     * Falls back to the default language or to a part without a language prefix.
     */
    public String getLabel(String multiLangLabel) {
        String langPrefix = getLanguage() + "==";
        String defaultLangPrefix = ctx.getResources().getString(R.string.setting_trm_default_language) + "==";
        // The bar is escaped because split takes a regex. For "en==Hello|de==Hallo|Hi" with
        // language de, the result is "Hallo". With language fr and default en, the result is "Hi",
        // because a later default or unprefixed part overwrites an earlier fallback.
        String[] parts = multiLangLabel.split("\\|");
        String fallback = "";
        for (String part : parts) {
            // The first part in the current language returns at once. An empty label gives one
            // empty part, so the result is "".
            if (part.startsWith(langPrefix)) {
                return part.replace(langPrefix, "").replace("<p>", "").replace("</p>", "");
            }
            if (part.startsWith(defaultLangPrefix)) {
                fallback = part.replace(defaultLangPrefix, "");
            } else if (!part.contains("==")) {
                fallback = part;
            }
        }
        return fallback.replace("<p>", "").replace("</p>", "");
    }

    /**
     * A wrapper for the buildConfig in Api LiB
     */
    private class LibBuildConfig implements Trm.LibBuildConfig {

        Context ctx;

        public LibBuildConfig(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public String getApplicationId() {
            return ctx.getPackageName();
        }

        @Override
        public int getVersionCode() {
            // If the package info is unavailable, the defaults 1 and "1.0" are returned.
            int nRet = 1;

            try
            {
                nRet = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
                Log.i(TAG, "getVersionCode: " + nRet);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.w(TAG,"getVersionCode: something is wrong with the package info",e);
            }

            return nRet;
        }

        @Override
        public String getVersionName() {
            String sRet = "1.0";

            try
            {
                sRet = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.w(TAG,"getVersionCode: something is wrong with the package info",e);
            }

            return sRet;
        }

        @Override
        public String getBuildType() {
            return "release";
        }

        @Override
        public String getFLAVOR() {
            return "trm";
        }

        /**
         * This wrapper always reports release, so checks on isDEBUG() stay false with it.
         */
        @Override
        public boolean isDEBUG() {
            return false;
        }

    }


    class GetGcmId extends AsyncTask<Void, Void, Void> {
        private Exception exception;

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    public static Double round(Double value, int places) {
        // Converting through value.toString() rounds the printed decimal, not the binary double.
        // For example, round(2.675, 2) gives 2.68, where new BigDecimal(2.675) would give 2.67.
        // HALF_UP rounds ties away from zero, so -1.005 becomes -1.01.
        return new BigDecimal(value.toString()).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public boolean isMyAppInForeground(Context context) {
        // The top activity's package of the first running task is compared with this app's id.
        return LibBuildConfig().getApplicationId().equals(getRunningTaskInfo(context).topActivity.getPackageName());
    }

    public ActivityManager.RunningTaskInfo getRunningTaskInfo(Context context) {
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(1).get(0);
    }


    private ActivityManager.RunningAppProcessInfo getForegroundApp() {
        if (am == null) {
            am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        }

        // The first foreground process that does not host a running service is returned.
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !isRunningService(process.processName)) {
                return process;
            }
        }

        return null;
    }

    private ComponentName getActivityForApp(ActivityManager.RunningAppProcessInfo info) {
        if (info == null) {
            return null;
        }

        if (am == null) {
            am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        }

        List<ActivityManager.RunningTaskInfo> runningTaskInfo =
                am.getRunningTasks(9999);

        for (ActivityManager.RunningTaskInfo task : runningTaskInfo) {
            // A task is matched by its base activity's package name against the process name, so
            // this relies on the two being equal.
            if (task.baseActivity.getPackageName().equals(info.processName)) {
                return task.topActivity;
            }
        }

        return null;
    }

    private boolean isStillActive(ActivityManager.RunningAppProcessInfo processInfo,
                                  ComponentName runningActivity) {
        if (processInfo == null) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo currentApp = getForegroundApp();
        ComponentName currentActivity = getActivityForApp(currentApp);

        if (currentApp != null && currentApp.processName.equals(processInfo.processName)) {
            // A null runningActivity means only the process has to match.
            if (runningActivity == null ||
                    (currentActivity != null && currentActivity.compareTo(runningActivity) == 0)) {
                return true;
            }
        }
        Log.i(TAG, "isStillActive returns false - " +
                "CallerProcess: " + processInfo.processName +
                " CurrentProcess: " + (currentApp == null ? "null" : currentApp.processName) +
                " CallerActivity:" + (runningActivity == null ? "null" : runningActivity.toString()) +
                " CurrentActivity: " + (currentActivity == null ? "null" : currentActivity.toString()));
        return false;
    }

    private boolean isRunningService(String processName) {
        if (processName != null && !processName.isEmpty()) {
            if (am == null) {
                am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            }
            for (ActivityManager.RunningServiceInfo service : am.getRunningServices(9999)) {
                if (service.process.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    AlarmManager manager = null;
    PendingIntent pi = null;

    boolean registered = false;

    private String getAction() {
        // The name is "<application id>.cachetimer".
        return LibBuildConfig().getApplicationId() + ".cachetimer";
    }

    private String getAction(String action) {
        // The action is appended without a separator, so it should start with a dot, as
        // ".cachetimer" does above.
        return LibBuildConfig().getApplicationId() + action;
    }

    public void setTimer(BroadcastReceiver receiver, String action, long millis, Context ctx) {
        // A passed context is adopted only when none is set yet; otherwise it is ignored.
        if (this.ctx == null && ctx != null) {
            this.ctx = ctx;
        }
        if (receiver == null) {
            return;
        }

        // A failed registration is only logged, and the alarm is still set.
        try {
            if (this.ctx != null) {
                registered = true;
                getInstance().ctx.registerReceiver(receiver, new IntentFilter(getAction(action)));
            }
        } catch (Exception e) {
            Log.w(TAG, "setTimer: receivere already registered", e);
        }
        if (pi == null) {
            // The PendingIntent is built only on the first call, so later calls reuse the first
            // call's action even when they pass another one. FLAG_IMMUTABLE keeps receivers from
            // altering the intent.
            pi = PendingIntent.getBroadcast(this.ctx, 0, new Intent(getAction(action)), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        }
        if (manager == null) {
            manager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);
        }
        // Cancelling first leaves at most one pending alarm for this PendingIntent.
        manager.cancel(pi);
        Log.i(TAG, "setTimer in: " + millis / 1000 + " sec");
        // Elapsed realtime ignores wall-clock changes, counts time spent asleep and wakes the
        // device. For example, millis 60000 fires 60 s from now, while 1500 logs "1 sec" because
        // of integer division.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pi);
    }

    public boolean isCacheUpdate(String action, boolean reset) {
        // The stored value is a millisecond timestamp, and it counts as a hit only while it lies
        // in the future. A missing key reads as 0, the epoch, so it is never a hit.
        boolean hit = new Date(u.getPrefs().getLong("CACHE_UPDATE_" + action, 0L)).after(new Date());
        // The key is removed only on a hit, and only when reset is set.
        if (hit && reset) {
            u.getPrefs().edit().remove("CACHE_UPDATE_" + action).apply();
        }
        return hit;
    }

    /**
     * Checks whether val lies strictly between from and to; inverse flips the result.
     */
    private boolean rangeCompare(int val, int from, int to, boolean inverse) {
        // Both bounds are excluded. With from 10 and to 20, val 15 gives true, while 10 and 20
        // give false; inverse swaps the results.
        if (inverse) {
            if (from < val && to > val) {
                return false;
            } else {
                return true;
            }
        } else {
            if (from >= val || to <= val) {
                return false;
            } else {
                return true;
            }
        }
    }
}
