package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG;
    private static Utils u;
    private static Map<String, String> colorMapBerlin;
    private static Map<String, String> colorMapDubai;
    private static Map<String, String> colorMapMunich;
    BeaconManager bm;
    SharedPreferences bp;
    /**
     * The value stays -1 until the first accumulation window has closed.
     */
    int currentAmountOfBeaconsInRange = -1;
    int tmp_currentAmountOfBeaconsInRange = 0;
    long regCounterResetInterval = 5000;
    /**
     * Starting at 0 makes the first call close a window at once, which publishes 0.
     */
    long regAccumIntervalDue = 0;
    List<Region> tmp_concurrentRegions = new ArrayList<>();
    List<Region> concurrentRegions = new ArrayList<>();
    List<Beacon> concurrentBeacons = new ArrayList<>();
    List<Beacon> concurrentBeacons_new = new ArrayList<>();
    List<Beacon> concurrentBeacons_old = new ArrayList<>();
    long concurrentBeaconUpdate = 0;

    Infotainment infotainment = null;
    LoyaltyCampaignInfo loyalty = null;
    List<RatingEvent> rel = new ArrayList<>();
    List<FeedbackEvent> fel = null;
    Store store;
    Store s;
    List<BeaconActivity> bal_buffer = null;
    boolean useBaBuffer = false;
    SharedPreferences prefs;
    Activity app;

    private Trm.LibBuildConfig lbc;

    Context ctx;

    /**
     * If supported, make sure bluetooth is turned on.
     */
    public void verifyBluetooth() {
        try {
            if (!BeaconManager.getInstanceForApplication(ctx).checkAvailability()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.trans_bluetooth_not_enabled);
                builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                builder.setPositiveButton(android.R.string.ok, null);
                // Dismiss listeners on the builder need API 17. On older devices, closing the
                // dialog leaves the app running.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the dialog ends the activity and the whole process, so
                            // app must be set before this dialog can close.
                            app.finish();
                            System.exit(0);
                        }

                    });
                }
                builder.show();
            }

            // BeaconManager.checkAvailability throws a RuntimeException in certain cases - one must check for it
        } catch (RuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(R.string.trans_ble_not_available);
            builder.setMessage(R.string.trans_ble_not_available_long_message);
            builder.setPositiveButton(android.R.string.ok, null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        app.finish();
                        System.exit(0);
                    }

                });
            }
            builder.show();
        }
    }

    public String getLineSignColor(String lineId, String city) {
        String lineColor = "#000000";

        if (city.equals("Berlin")) {
            // Concatenation turns a missing map entry into the text "null", and the check below
            // maps that to black. An unknown city keeps "#000000". A null city throws.
            lineColor = "" + colorMapBerlin.get(lineId);
        } else if (city.equals("Munich")) {
            lineColor = "" + colorMapMunich.get(lineId);
        } else if (city.equals("Dubai")) {
            lineColor = "" + colorMapDubai.get(lineId);
        }

        if (!lineColor.equals("null")) {
            return lineColor;
        } else {
            lineColor = "#000000";
            return lineColor;
        }
    }

    /**
     * Counts accumulated beacon scans within a defined interval. The default interval is 5s.<br>
     * The current amount of beacons within the last scanning interval is kept in <code>currentAmountOfBeaconsInRange</code>.
     */
    public void setConcurrentRegionCount2(int count, Region region) {
        Log.i(TAG, "set currentAmountOfBeacons: " + count + ", " + region.getUniqueId());

        // When the window has expired, the total gathered so far is published to
        // currentAmountOfBeaconsInRange and a new 5000 ms window starts. Example: regions A and B
        // report 3 and 2 within one window, so tmp reaches 5, and the first call after the window
        // ends publishes 5.
        if (regAccumIntervalDue < new Date().getTime()) {
            //### save last amount and set the current one to 0, create new accumulator for new accumulation interval
            currentAmountOfBeaconsInRange = tmp_currentAmountOfBeaconsInRange;
            // concurrentRegions keeps the regions of the window that just closed, not the one
            // still being gathered.
            concurrentRegions.clear();
            concurrentRegions.addAll(tmp_concurrentRegions);
            tmp_currentAmountOfBeaconsInRange = 0;
            regAccumIntervalDue = Calendar.getInstance().getTimeInMillis() + regCounterResetInterval;

            // The list was just cleared, so the contains check below always passes here, and the
            // call that closes a window is the first one counted in the next window.
            tmp_concurrentRegions.clear();

            //### if region was not in list before, add its count to amount of beacons
            if (!tmp_concurrentRegions.contains(region)) {
                //### add amount of beacons seen in the region to a total count of beacons around
                tmp_currentAmountOfBeaconsInRange += count;

                // Only regions with a positive count are remembered. A region that reports 0 and
                // later reports 2 in the same window is therefore counted as 2, while a second
                // report of 2 is ignored.
                if (count > 0) tmp_concurrentRegions.add(region);
            }

        } else {

            //### if region was not in list before, add its count to amount of beacons
            if (!tmp_concurrentRegions.contains(region)) {
                //### add amount of beacons seen in the region to a total count of beacons around
                tmp_currentAmountOfBeaconsInRange += count;

                if (count > 0) tmp_concurrentRegions.add(region);
            }

        }

        Log.i(TAG, "set currentAmountOfBeacons: " + count + ", " + region.getUniqueId() + ", res: " + currentAmountOfBeaconsInRange);
    }

    public int getConcurrentRegionCount() {
        // No regions are reported while the app is off.
        if (isAppOff()) return 0;

        if (bm != null) {
            Log.i(TAG, "getConcurrentRegionCount: " + bm.getRangedRegions().size());
            return bm.getRangedRegions().size();
        } else {
            return BeaconManager.getInstanceForApplication(ctx).getRangedRegions().size();
        }
    }

    public void setBm(BeaconManager bm) {
        this.bm = bm;
    }

    public BeaconManager getBm() {
        // The application-wide BeaconManager is used when none was set.
        if (bm == null) bm = BeaconManager.getInstanceForApplication(ctx);
        return bm;
    }

    public void setConcurrentBeacons(Collection<Beacon> concurrentBeacons) {
        // This is a two-generation buffer on a 5000 ms window. On expiry the current set becomes
        // old and the incoming set starts new. Within the window, incoming beacons are appended to
        // new, and the list may hold duplicates.
        if (concurrentBeaconUpdate < new Date().getTime()) {
            this.concurrentBeacons_old = new ArrayList<>(concurrentBeacons_new);
            this.concurrentBeacons_new = new ArrayList<>(concurrentBeacons);
            concurrentBeaconUpdate = new Date().getTime() + 5000;
        } else {
            this.concurrentBeacons_new.addAll(concurrentBeacons);
            this.updateCampaignsList();
        }

        // The list is refilled in place, so a reference returned by getConcurrentBeacons sees
        // every later update. It holds new plus old, so a beacon stays listed for up to one more
        // window after it was last seen.
        this.concurrentBeacons.clear();
        this.concurrentBeacons.addAll(concurrentBeacons_new);
        this.concurrentBeacons.addAll(concurrentBeacons_old);

        Log.i(TAG, "setConcurrentBeacons: " + Arrays.toString(getConcurrentBeaconsString().toArray()));
    }

    public List<Beacon> getConcurrentBeacons() {
        return concurrentBeacons;
    }

    public List<String> getConcurrentBeaconsString() {
        // The loop iterates over a snapshot, so a setConcurrentBeacons call during the loop does
        // not change what it walks.
        List<Beacon> tmp = new ArrayList<>(getConcurrentBeacons());
        List<String> bsl = new ArrayList<>();
        String b = "";

        // if filtering of beacon by near is enabled, keep only the nearest ones
        double oneBeacon = Double.MAX_VALUE;
        for (Beacon tmpB : tmp) {

            // The preference is read on every pass, and its default comes from the library's
            // boolean resource.
            if (bp.getBoolean("use_nearest_beacon", ctx.getResources().getBoolean(R.bool.setting_trm_use_only_nearest_beacon))) {
                // skip beacons without a positive distance
                if (tmpB.getDistance() <=0.0 ) continue;

                // if distance is less than current nearest, set new nearest
                if (tmpB.getDistance() < oneBeacon) {
                    Log.i(TAG, "getConcurrentBeaconsString: smaller distance");
                    oneBeacon = tmpB.getDistance();
                    Log.i(TAG, "getConcurrentBeaconsString: set distance=" + oneBeacon);

                    // clear list, the nearer beacon is added below
                    bsl.clear();

                // if distance is same, just add
                } else if (tmpB.getDistance() == oneBeacon) {
                    Log.i(TAG, "getConcurrentBeaconsString: same distance");

                // if distance is greater than current nearest, just continue
                } else if (tmpB.getDistance() > oneBeacon) {
                    Log.i(TAG, "getConcurrentBeaconsString: greater distance");
                    continue;

                }
            }

            Log.i(TAG, "getConcurrentBeaconsString (distance): " + oneBeacon);

            b = getStringFromBeacon(tmpB);

            // Beacons that appear in both generations produce the same string, so duplicates are
            // dropped here.
            if (!bsl.contains(b)) bsl.add(b);
        }
        // b holds the last beacon string built, or "" when no beacon passed the filter.
        Log.i(TAG, "getConcurrentBeaconsString: beacon " + b);
        Log.i(TAG, "getConcurrentBeaconsString: res " + bsl.size());
        return bsl;
    }

    public String getStringFromBeacon(Beacon b) {
        return getStringFromBeacon(b, "-");
    }

    private String getStringFromBeacon(Beacon b, String separator) {
        // A null beacon yields the literal "error" rather than an exception.
        if (b == null) return "error";

        // The fallback keeps the uuid-0-0 form, always with hyphens, when either id cannot be read
        // as an int.
        String bStr = b.getId1().toString() + "-0-0";

        try {
            bStr = b.getId1().toString() + separator + b.getId2().toInt() + separator + b.getId3().toInt();
        } catch (UnsupportedOperationException e) {
        }

        return bStr;
    }
    public String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon b) {
        return getStringFromMyBeacon(b, "-");
    }
    private String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon b, String separator) {
        // This builds the same uuid-major-minor form as getStringFromBeacon, so server beacons and
        // scanned beacons give comparable strings.
        return b.getUuid() + separator + b.getMajor() + separator + b.getMinor();
    }

    public void removeRegion(Region region) {
        this.concurrentRegions.remove(region);
        this.tmp_concurrentRegions.remove(region);
    }

    public void storeStore(Store s) {
        this.store = s;
    }

    public Store getStoreDetails() {
        return store;
    }

    private void initFm() {
        prefs.getString("fnb_filter", "");
    }

    public void setInfotainment(Infotainment infotainment) {
        this.infotainment = infotainment;
    }

    public void setLoyalty(LoyaltyCampaignInfo loyalty) {
        this.loyalty = loyalty;
    }

    public LoyaltyCampaignInfo getLoyalty() {
        return loyalty;
    }

    public String getLanguage() {
        String lang = Locale.getDefault().getLanguage();

        if (!getLanguages().contains(lang)) {
            // The configured default language is used when the device language is not one of the
            // supported languages.
            lang = ctx.getResources().getString(R.string.setting_trm_default_language);
        }

        return lang;
    }

    public void addRatingEvent(final RatingEvent addableRe) {
        boolean exists = false;

        // Duplicates are checked only against events the server has confirmed, because rel grows
        // only in onSuccess. A failed post can therefore be retried.
        for (RatingEvent re : rel) {
            if (re.getInfotainmentRef() == addableRe.getInfotainmentRef()) {
                exists = true;
                break;
            }
        }

        if (!exists) {

            // This uses the same date pattern that getFeedbackList uses to read stored feedback
            // events.
            String json = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .create().toJson(addableRe);
            Log.i(TAG, "POST REST:  " + json);

            StringEntity stringEntity = null;
            try {
                stringEntity = new StringEntity(json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setRatingEvent?apiKey=" + ctx.getResources()
                    .getString(R.string.setting_trm_api_key), stringEntity, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(TAG, "addRatingEvent.onSuccess");
                    // rel lives only in memory and starts empty.
                    rel.add(addableRe);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                    Log.e(TAG, "onFailure: " + throwable.getMessage());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "onFailure");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "onFailure");
                }
            });
        }

    }

    public StringEntity jsonToStringEntity(String json) {
        Log.i(TAG, "jsonToStringEntity:  " + json);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringEntity;
    }

    public boolean hasRated(Infotainment i) {
        boolean exists = false;

        for (RatingEvent re : rel) {
            // A rating is matched by the infotainment's group ref, not by an infotainment id.
            if (re.getInfotainmentRef() == i.getGroupRef()) {
                exists = true;
                break;
            }
        }

        Log.i(TAG, "hasRated: " + i.getTitle() + " (" + exists + ")");
        return exists;
    }

    public RatingEvent getRated(Infotainment i) {
        for (RatingEvent re : rel) {
            if (re.getInfotainmentRef() == i.getGroupRef()) {
                return re;
            }
        }

        return null;
    }

    public void initFeedbackEvents(List<FeedbackEvent> list) {
        // A null list leaves fel as it is, so stored events can still be loaded lazily. A non-null
        // list is copied, so later adds do not touch the caller's list.
        if (list != null) {
            fel = new ArrayList<FeedbackEvent>();
            fel.addAll(list);
        }
    }

    public void addFeedbackEvent(final FeedbackEvent addableFe, final boolean proxy) {
        boolean exists = false;

        for (FeedbackEvent fe : getFeedbackList()) {
            if (fe.getInfotainmentRef() == addableFe.getInfotainmentRef()) {
                exists = true;
                break;
            }
        }

        if (!exists) {

            String json = getGson().toJson(addableFe);
            Log.i(TAG, "POST REST (Feedback):  " + json);

            StringEntity stringEntity = null;
            try {
                stringEntity = new StringEntity(json);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvent?apiKey=" + ctx.getResources()
                    .getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();

            AsyncHttp.postSpecialJson(ctx, url, stringEntity, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(TAG, "addFeedbackEvent.onSuccess");
                    // fel is non-null here because getFeedbackList ran before the request was
                    // sent.
                    fel.add(addableFe);
                    // Once a feedback post succeeds, the user's filters are fetched again, and
                    // that fetch refreshes the campaign list.
                    updateMyFilters();
                    Log.i(TAG, "POST REST RESULT:  " + response.toString());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    Log.i(TAG, "addFeedbackEvent.onSuccess");
                    fel.add(addableFe);
                    updateMyFilters();
                    Log.i(TAG, "POST REST RESULT:  " + response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                    Log.e(TAG, "onFailure: " + throwable.getMessage());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "onFailure");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.i(TAG, "onFailure");
                }
            });
        }

    }

    public void addFeedbackEvents(final List<FeedbackEvent> feedbacks, final boolean proxy) {
        // makes sure the stored feedback list is loaded
        for (FeedbackEvent fe : getFeedbackList()) {
        }

        String json = getGson().toJson(feedbacks);
        Log.i(TAG, "POST REST (Feedback):  " + json);

        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(json);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvents?apiKey=" + ctx.getResources()
                .getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();

        AsyncHttp.postSpecialJson(ctx, url, stringEntity, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "addFeedbackEvent.onSuccess");
                // No duplicate check is done for a batch; every event in feedbacks is appended
                // after success.
                fel.addAll(feedbacks);
                updateMyFilters();
                Log.i(TAG, "POST REST RESULT:  " + response.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "addFeedbackEvent.onSuccess");
                fel.addAll(feedbacks);
                updateMyFilters();
                Log.i(TAG, "POST REST RESULT:  " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                Log.e(TAG, "onFailure: " + throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i(TAG, "onFailure");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i(TAG, "onFailure");
            }
        });


    }

    private void updateMyFilters() {
        String url = LibConst.getInstance().BASE_URL_CON + "/getMyFilters?apiKey=" + ctx.getResources()
                .getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String myFilters;
                try {
                    // If the response has no "result" field, an empty filter string is still
                    // applied and the campaigns are updated.
                    myFilters = response.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                    myFilters = "";
                }
                setMyFilters(myFilters);
                updateCampaignsList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getMyFilters");
                if (throwable != null)
                    Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage() + ", details: " + throwable
                            .getMessage());
                if (headers != null && headers.length > 0)
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());

                // The toast appears only in debug builds.
                if (lbc.isDEBUG()) {
                    Toast.makeText(Utils.this.ctx, lbc.getApplicationId() + ": HTTP ERROR! getMyFilters", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public boolean hasFeedback(Infotainment i) {
        boolean exists = false;

        for (FeedbackEvent fe : getFeedbackList()) {
            if (fe.getInfotainmentRef() == i.getGroupRef()) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    public List<FeedbackEvent> getFeedbacks(Infotainment i) {
        List<FeedbackEvent> fes = new ArrayList<>();

        for (FeedbackEvent fe : getFeedbackList()) {
            if (fe.getInfotainmentRef() == i.getGroupRef()) {
                fes.add(fe);
            }
        }

        return fes;
    }

    private List<FeedbackEvent> getFeedbackList() {
        // The list is loaded once from the "feedback_events" preference. A missing value parses as
        // an empty list, and later changes to the preference are not picked up.
        if(fel == null) {
            fel = getGson("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").fromJson(getPrefs().getString("feedback_events", "[]"), new TypeToken<List<FeedbackEvent>>() {
            }.getType());
        }

        return fel;
    }

    public FeedbackEvent getFeedback(Infotainment i, int feedbackElementRef) {
        for (FeedbackEvent fe : getFeedbackList()) {
            if (fe.getInfotainmentRef() == i.getGroupRef() && fe.getFeedbackElementRef() == feedbackElementRef) {
                return fe;
            }
        }

        return null;
    }

    public List<BeaconActivity> getBaBuffer() {
        // The buffer is loaded once from the "ba_buffer" preference, and a missing value gives an
        // empty list.
        if (bal_buffer == null) {
            bal_buffer = u.getGson().fromJson(prefs.getString("ba_buffer", "[]"),
                                              new TypeToken<List<BeaconActivity>>() {
                                              }.getType());
        }

        return bal_buffer;
    }

    public void addBaToBuffer(BeaconActivity ba) {
        try {

            // When buffering is off, the activity is dropped without being stored.
            if (useBaBuffer) {
                List<BeaconActivity> bb = getBaBuffer();
                bb.add(ba);

                SharedPreferences.Editor e = prefs.edit();
                // The whole buffer is serialized on every add. bal_buffer is the same list as bb,
                // and apply() writes asynchronously.
                e.putString("ba_buffer", u.getGson().toJson(bal_buffer));
                e.apply();
            }

        } catch (ConcurrentModificationException e) {
            // The exception is only logged, and the caller sees a normal return.
            Log.w(TAG, "ConcurrentModificationException during addBaToBuffer");
        }
    }
}
