package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.event.data.AgendaItem;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.event.data.EventDay;
import com.siemens.sdk.flow.event.data.Speaker;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK's cached data. Each list lives in a field backed by a JSON string in prefs;
 * getters load from prefs when the field is null, and setters replace both.
 */
public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static Utils u;
    private static final String TAG;

    Context ctx;
    SharedPreferences prefs;
    private Trm.LibBuildConfig lbc;
    TrmTicketingBridge tib;
    TrmTrackingBridge trb;

    List<Feature> fl = null;
    List<FeatureInstance> fi = null;

    List<CarPark> capl;
    CarParkPermission cap;
    List<CarParkPermission> capp;
    List<TrmProperty> prl;
    List<Campaign> cl = null;
    Map<String, String> tmm;
    Store s;

    public List<Feature> getFeaturesByLang2(String language, String pos) {
        Log.i(TAG, "getFeaturesByLang2: " + language + ", 16843169");
        List<Feature> allFeatures = getAllFeatures();
        List<Feature> filteredFeatures = new ArrayList<Feature>();

        List<Integer> featureReg = new ArrayList<Integer>();

        // your lang
        int length = pos.split("-").length + 1;

        // Only direct children of pos are kept: the position must start with pos and have exactly
        // one more dash-separated segment. For pos "2-1", length is 3, so "2-1-4" is kept while
        // "2-1" and "2-1-4-1" are not.
        for (Feature feature : allFeatures) {
            Log.i(TAG, "getFeaturesByLang2.getFeatureRef: " + feature.getFeatureRef());
            if (feature.getLanguage().equals(language)){
                if (feature.getFeaturePosition().startsWith(pos)
                        && feature.getFeaturePosition().split("-").length == length){
                    filteredFeatures.add(feature);
                    featureReg.add(feature.getFeatureRef());
                }
            }
        }

        // default language if there is no your lang yet
        for (Feature feature : allFeatures) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef (add default language): " + feature.getFeatureRef());
            // This second pass falls back to the default language. A ref already taken in the
            // requested language is never added again, and default-language entries come after all
            // requested-language ones. The requested language is matched case-sensitively, the
            // default one ignoring case.
            if (!featureReg.contains(feature.getFeatureRef())){
                if (feature.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))){
                    if (feature.getFeaturePosition().startsWith(pos)
                            && feature.getFeaturePosition().split("-").length == length){
                        filteredFeatures.add(feature);
                    }
                }
            }
        }

        return filteredFeatures;
    }

    public List<FeatureInstance> getFeaturesByLang3(String language, String pos) {
        Log.i(TAG, "getFeaturesByLang3: " + language + ", 16843169");
        List<FeatureInstance> allFeatures = getAllFeatureInstances();
        List<FeatureInstance> filteredFeatures = new ArrayList<FeatureInstance>();

        List<Integer> featureReg = new ArrayList<Integer>();

        // your lang
        int length = pos.split("-").length + 1;

        for (FeatureInstance feature : allFeatures) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef: " + feature.getFeatureRef());
            if (feature.getLanguage().equals(language)) {
                if (feature.getFeaturePosition().startsWith(pos)
                        && feature.getFeaturePosition().split("-").length == length) {
                    filteredFeatures.add(feature);
                    featureReg.add(feature.getFeatureRef());
                }
            }
        }

        // default language if there is no your lang yet
        for (FeatureInstance feature : allFeatures) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef (add default language): " + feature.getFeatureRef());
            // Same fallback as getFeaturesByLang2: refs already matched in the requested language
            // are skipped, so the requested language takes precedence.
            if (!featureReg.contains(feature.getFeatureRef())) {
                if (feature.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))) {
                    if (feature.getFeaturePosition().startsWith(pos)
                            && feature.getFeaturePosition().split("-").length == length) {
                        filteredFeatures.add(feature);
                    }
                }
            }
        }

        return filteredFeatures;
    }

    public List<Feature> getFeaturesByLang(String language, int type) {
        Log.i(TAG, "getFeaturesByLang: " + language + ", " + type);
        List<Feature> allFeatures = getAllFeatures();
        List<Feature> filteredFeatures = new ArrayList<Feature>();

        List<Integer> featureReg = new ArrayList<Integer>();

        // your lang
        for (Feature feature : allFeatures) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef: " + feature.getFeatureRef());
            if (feature.getLanguage().equals(language)){
                if (feature.getFeatureType() == type){
                    filteredFeatures.add(feature);
                    featureReg.add(feature.getFeatureRef());
                }
            }
        }

        // default language if there is no your lang yet
        for (Feature feature : allFeatures) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef (add default language): " + feature.getFeatureRef());
            // Same fallback as above, filtered by feature type instead of position.
            if (!featureReg.contains(feature.getFeatureRef())) {
                if (feature.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))) {
                    if (feature.getFeatureType() == type) {
                        filteredFeatures.add(feature);
                    }
                }
            }
        }

        return filteredFeatures;
    }

    /**
     * Malformed JSON is only printed. Nothing is stored, and the current features stay in place.
     */
    public void setFeatures(String features) {
        try {
            JSONArray jsonarray = new JSONArray(features);
            setFeatures(jsonarray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFeatureInstances(String instances) {
        try {
            JSONArray jsonarray = new JSONArray(instances);
            setFeatureInstances(jsonarray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson parses before anything is written. prefs and fl change only when the parse yields a
     * non-null list, and an empty array still replaces the stored features.
     */
    public void setFeatures(JSONArray jsonobject) {
        Log.i(TAG, "setFeatures: " + jsonobject.length());
        List<Feature> fs = null;
        if(jsonobject != null)
            fs = getGson().fromJson(jsonobject.toString(),  new TypeToken<List<Feature>>(){}.getType());

        // save features only if JSONparser worked!
        if (fs != null){
            prefs.edit().putString("features", jsonobject.toString()).apply();
            fl = fs;
        }
    }

    public void setFeatureInstances(JSONArray jsonobject) {
        Log.i(TAG, "setFeatures: " + jsonobject.length());
        List<FeatureInstance> fis = null;
        if(jsonobject != null)
            fis = getGson().fromJson(jsonobject.toString(),  new TypeToken<List<FeatureInstance>>(){}.getType());

        // save features only if JSONparser worked!
        if (fis != null){
            prefs.edit().putString("feature_instances", jsonobject.toString()).apply();
            fi = fis;
        }
    }

    List<Event> evl;
    Map<Integer, Event> evm = new HashMap<>();

    /**
     * commit() writes synchronously before returning, unlike the apply() used elsewhere. evm is
     * rebuilt from scratch, so ids missing from the new list disappear, and on a duplicate id the
     * later event wins.
     */
    public void setEvents(List<Event> events){
        prefs.edit().putString("evt_events", getGson().toJson(events)).commit();
        evm.clear();
        for (Event event : events) {
            evm.put(event.getId(), event);
        }
        this.evl = events;
    }

    /**
     * Loaded from prefs on first call; a missing key parses "[]" to an empty list. The id map is
     * rebuilt together with the list.
     */
    public List<Event> getEvents() {
        if (evl == null){
            evl =  getGson().fromJson(prefs.getString("evt_events", "[]"),  new TypeToken<List<Event>>(){}.getType());
            evm.clear();
            for (Event event : evl) {
                evm.put(event.getId(), event);
            }
        }
        return evl;
    }

    public Event getEvent(int id) {
        if (evm == null){
            getEvents();
        }
        return evm.get(id);
    }

    /**
     * Linear search through every event, day and agenda item. The first speaker with the id is
     * returned, and null when none matches.
     */
    public Speaker getSpeaker(int id){
        for (Event event : getEvents()) {
            for (EventDay eventDay : event.getEventDays()) {
                for (AgendaItem agendaItem : eventDay.getAgendaItems()) {
                    for (Speaker speaker : agendaItem.getSpeakers()) {
                        if (speaker.getId() == id){
                            return speaker;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the entry with the same id and keeps the list order. An id not in the list is not
     * appended; it only becomes the current permission. capp must already be loaded, and the
     * change stays in memory without rewriting prefs.
     */
    public void setCapPermission(CarParkPermission permission){
        cap = permission;
        List<CarParkPermission> newList = new ArrayList<CarParkPermission>();
        for (CarParkPermission oldItem : capp) {
            if (oldItem.getId() == permission.getId()){
                newList.add(permission);
            }else{
                newList.add(oldItem);
            }
        }
        // Clearing and refilling keeps the same list object, so callers still holding the list
        // from getCapPermissions see the replacement.
        capp.clear();
        capp.addAll(newList);
    }

    public CarParkPermission getCapPermission(){
        return cap;
    }

    public List<CarParkPermission> getCappByInvitationRef(int iRef) {
        List<CarParkPermission> cpps = new ArrayList<CarParkPermission>();
        for(CarParkPermission cpp : getCapPermissions()){
            if(cpp.getInvitationRef() == iRef){
                cpps.add(cpp);
            }
        }
        return cpps;
    }

    public void setCapPermissions(List<CarParkPermission> permissions){
        capp = permissions;
        prefs.edit().putString("carparkPermissions", getGson().toJson(permissions)).apply();
    }

    public List<CarParkPermission> getCapPermissions(){
       // Loaded from prefs once; later calls return the cached list until setCapPermissions
       // replaces it.
       if (capp == null){
            capp =  getGson().fromJson(prefs.getString("carparkPermissions", "[]"),  new TypeToken<List<CarParkPermission>>(){}.getType());
       }
        return capp;
    }

    public List<CarParkPermission> getTimeFilteredCapPermissions(){
        return getTimeFilteredCapPermissions(-1);
    }

    public List<CarParkPermission> getTimeFilteredCapPermissions(int iRef) {
        List<CarParkPermission> filteredCpps = new ArrayList<CarParkPermission>();
        Date now = new Date();
        for(CarParkPermission cpp : getCapPermissions()){
            // A permission whose end time equals now exactly is dropped; only ones ending strictly
            // later are kept.
            if(cpp.getPermissionTill().after(now)){
                filteredCpps.add(cpp);
            }
        }
        return filteredCpps;
    }


    public void setCarParks(List<CarPark> carParks){
        this.capl = carParks;
        prefs.edit().putString("carparks", getGson().toJson(carParks)).apply();
    }

    public List<CarPark> getCarParks(){
        // Loaded from prefs once; a missing key gives an empty list.
        if (capl == null){
            capl =  getGson().fromJson(prefs.getString("carparks", "[]"),  new TypeToken<List<CarPark>>(){}.getType());
        }
        return capl;
    }

    /**
     * Only a JSON array response updates and persists the car parks. An object body or any failure
     * is just logged, and the cached list stays as it was.
     */
    public void getCarParksFromRest() {
        u.getSloToken();
        String getCarParksUrl = LibConst.getInstance().BASE_URL_CAP;
        getCarParksUrl += "/getCarParks?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key);

        AsyncHttp.getSpecialJson(ctx, getCarParksUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "getCarParks.onSuccess: " + response.toString());
                // setCarParks writes the parsed list to prefs as well.
                capl =  u.getGson().fromJson(response.toString(),  new TypeToken<List<CarPark>>(){}.getType());
                setCarParks(capl);


                Log.i(TAG, "CAPL size: " + capl.size());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getCarParks.onSuccess: " + response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i(TAG, "getCarParks.onFailure: ");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i(TAG, "getCarParks.onFailure1: ");
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.i(TAG, "getCarParks.onFailure2: ");
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * The raw string is stored only after it parses, so bad JSON leaves both prl and prefs
     * unchanged.
     */
    public void setProperties(String ps){
        try {
            prl = u.getGson().fromJson(ps, new TypeToken<List<TrmProperty>>() {
            }.getType());
            prefs.edit().putString("properties", ps).apply();
        } catch (JsonSyntaxException e){
            cl = new ArrayList<>();
        }
    }

    public void setProperties(List<TrmProperty> properties) {
        try {
            this.prl = properties;
            prefs.edit().putString("properties", getGson().toJson(properties)).apply();
        } catch (JsonSyntaxException e){
            cl = new ArrayList<>();
        }
    }
    public List<TrmProperty> getProperties(){
        if (prl == null){
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken<List<TrmProperty>>() {
                }.getType());
            } catch (JsonSyntaxException e){
                cl = new ArrayList<>();
            }
        }
        return prl;
    }

    /**
     * Each entry in another language is swapped for the default-language entry with the same code,
     * or dropped when none exists.
     */
    public List<TrmProperty> getProperties(String language){
        List<TrmProperty> localProperties = new ArrayList<TrmProperty>();
        if (prl == null){
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken<List<TrmProperty>>() {
                }.getType());
            } catch (JsonSyntaxException e){
                prl = new ArrayList<>();
            }
        }

        // get all with the language
        for (TrmProperty property : prl) {
            if (property.getLang().equals(language)){
                localProperties.add(property);
            } else {
                TrmProperty defProp = getAltPropertyByLangAndCode(property, ctx.getResources().getString(R.string.setting_trm_default_language));
                if (defProp != null){
                    localProperties.add(defProp);
                }
            }
        }
        return localProperties;
    }

    /**
     * The first entry matching both language and code wins; returns null when none does.
     */
    private TrmProperty getAltPropertyByLangAndCode(TrmProperty property, String alternativeLang) {
        for (TrmProperty tp : getProperties()) {
            if (tp.getLang().equals(alternativeLang)){
                if (tp.getCode().equals(property.getCode())){
                    return tp;
                }
            }
        }
        return null;
    }

    public void setTicketingBridge(TrmTicketingBridge ticketingBridge) {
        this.tib = ticketingBridge;
    }

    public TrmTicketingBridge getTicketing(){
        return this.tib;
    }

    /**
     * TrmTracker receives the same bridge, so it and getTracking refer to one instance.
     */
    public void setTrackingBridge(TrmTrackingBridge trackingBridge) {
        TrmTracker.getInstance(ctx).setTrackingBridge(trackingBridge);
        this.trb = trackingBridge;
    }

    public TrmTrackingBridge getTracking() {
        return this.trb;
    }

    List<LoyaltyCampaignInfo> lcil;

    public void setLoyaltyCampaignInfo(final List<LoyaltyCampaignInfo> loyaltyCampaignInfo) {
        lcil = loyaltyCampaignInfo;
        prefs.edit().putString("loyaltyCampaignInfo", getGson().toJson(loyaltyCampaignInfo)).apply();
    }

    public List<LoyaltyCampaignInfo> getLoyaltyCampaignInfo() {
        // Loaded from prefs once; unparsable JSON falls back to an empty list.
        if (lcil == null){
            try {
                lcil = u.getGson().fromJson(prefs.getString("loyaltyCampaignInfo", "[]"), new TypeToken<List<LoyaltyCampaignInfo>>() {
                }.getType());
            } catch (JsonSyntaxException e){
                lcil = new ArrayList<>();
            }
        }
        return lcil;
    }

    public LoyaltyCampaignInfo getLciById(int id){
        for (LoyaltyCampaignInfo lci : getLoyaltyCampaignInfo()) {
            if (lci.getId().equals(id)){
                return lci;
            }
        }
        return null;
    }

    public LoyaltyCampaignInfo getLciByLcId(int lcId){
        for (LoyaltyCampaignInfo lci : getLoyaltyCampaignInfo()) {
            if (lci.getLoyaltyCampaignRef().getId().equals(lcId)){
                return lci;
            }
        }
        return null;
    }

    List<LoyaltyVoucherType> lvtl = null;

    /**
     * commit() makes the write synchronous before returning.
     */
    public void setLoyaltyVoucherType(List<LoyaltyVoucherType> loyaltyVoucherType) {
        lvtl = loyaltyVoucherType;
        getPrefs().edit().putString("loyalty_voucher_type", getGson().toJson(loyaltyVoucherType)).commit();
    }

    public List<LoyaltyVoucherType> getLoyaltyVoucherTypes() {
        // Loaded from prefs once; a missing key gives an empty list.
        if (lvtl == null){
            lvtl = u.getGson().fromJson(getPrefs().getString("loyalty_voucher_type","[]"), new TypeToken<List<LoyaltyVoucherType>>() {
            }.getType());
        }
        return lvtl;
    }

    public LoyaltyVoucherType getLoyaltyVoucherTypesById(int id){
        Log.i(TAG, "getLoyaltyVoucherTypesById: " + id );
        for (LoyaltyVoucherType lvt : getLoyaltyVoucherTypes()) {
            if (lvt.getId() == id){
                return lvt;
            }
        }
        return null;
    }

    /**
     * Searches only vouchers of active campaign infos, so a voucher of an inactive campaign
     * returns null.
     */
    public LoyaltyVoucher getLoyaltyVoucherById(int id){
        for (LoyaltyCampaignInfo loyaltyCampaignInfo : getActiveLoyaltyCampaignInfo()) {
            for (LoyaltyVoucher lv : loyaltyCampaignInfo.getLoyaltyVouchers()) {
                if (lv.getId() == id){
                    return lv;
                }
            }
        }
        return null;
    }

    /**
     * Active means both the campaign and the info have a status above 0. For campaign type 3 the
     * info must also sit on the reward's current tier, and a null current tier excludes it.
     */
    public List<LoyaltyCampaignInfo> getActiveLoyaltyCampaignInfo() {
        List<LoyaltyCampaignInfo> list = new ArrayList<>();
        for (LoyaltyCampaignInfo lci : getLoyaltyCampaignInfo()) {
            if (lci.getLoyaltyCampaignRef().getStatus() > 0 && lci.getStatus() > 0){
                LoyaltyCampaign lc = lci.getLoyaltyCampaignRef();
                if (lc.getCampaignType() == 3){
                    if(lc.getLoyaltyRewardType().getRewardCurrentTierType() != null &&
                            lci.getLoyaltyTierId() == lc.getLoyaltyRewardType().getRewardCurrentTierType().intValue()){
                        list.add(lci);
                    }
                }else{
                    list.add(lci);
                }
            }
        }
        return list;
    }

    /**
     * Each place is written under its own "takemethere-<placeId>" key with a separate apply. Keys
     * of places absent from tmtl stay in prefs, and tmm holds the given map itself.
     */
    public void updateTakeMeThereLocations(Map<String, String> tmtl) {
            tmm = tmtl;
            for(String placeId : tmtl.keySet()){
                prefs.edit().putString("takemethere-" + placeId, tmtl.get(placeId)).apply();
            }
    }

    /**
     * Sends the user id and email in one GET. The response is only logged and nothing is stored
     * locally.
     */
    public void registerEmail(String email) {
        String uuid = Utils.getInstance().getRandomUserId();

            String url = LibConst.getInstance().BASE_URL_CON + "/getTid?user=" + uuid + "&apiKey="
                    + ctx.getResources().getString(R.string.setting_trm_api_key) + "&tid=" + email;
            AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(TAG, "TID UPDATE: " + response.toString());
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                    Log.e(TAG, "JsonHttpResponseHandler.onFailure getTid");
                    if(error != null)
                        Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + error.getLocalizedMessage() + ", details: " + error.getMessage());
                    if(headers != null && headers.length > 0)
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());

                    // The toast appears only in debug builds; otherwise a failure is just logged.
                    if (Utils.this.lbc.isDEBUG()) {
                        Toast.makeText(Utils.this.ctx, Utils.this.lbc.getApplicationId() + ": REST ERROR! getTid", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    }

    public String getFeatureApiKey() {
        return ctx.getResources().getString(R.string.setting_trm_api_key);
    }

    /**
     * Clears the cached keys only when getConcurrentRegionCount is zero or below; otherwise
     * nothing is removed.
     */
    public void clearSpFileds(){
        if(getConcurrentRegionCount() <= 0){
            Log.i(TAG, "CLEAR ALLLL!!!");
            prefs.edit().remove("tt_list").apply();
            prefs.edit().remove("tt_stationName").apply();
            prefs.edit().remove("currentBar").apply();
            u.setCurrentDepBar(null);
            u.setCurrentGuideBar(null);
            prefs.edit().remove("ticker").apply();
            prefs.edit().remove("ticker_html").apply();
            prefs.edit().remove("ticker_html_wear").apply();

            prefs.edit().remove("numberOfFreeBikes").apply();
            prefs.edit().remove("numberOfFreeCars").apply();
        }
    }

    long perfStart = 0;
    String perfLog = "";
    public void startPerf() {
        perfLog = "";
        perfStart = (new Date()).getTime();
        perfLog = "start:" + perfStart + "";
    }

    public void addPerf(String event) {
        // Adds milliseconds since startPerf, "|"-separated. A start at t followed by addPerf("a")
        // 120 ms later gives "start:t|a: 120".
        perfLog += "|" + event + ": " + ((new Date()).getTime() - perfStart);
    }

    public void getPerf() {
        // Splits on "|", so an event name containing "|" is logged as extra lines.
        String[] p = perfLog.split("\\|");
        for(int i = 0; i<p.length; i++){
            Log.d(TAG, "perf - " + p[i]);
        }
    }

    SharedPreferences bp;

    public boolean isAppOff(){
        // A missing super_silent key reads as true, so the app counts as on until the flag is
        // stored as false.
        boolean off = !bp.getBoolean("super_silent", true);
        Log.i(TAG, "isAppOff: " +off);
        return off;
    }

    /**
     * Plain counter with no lower bound; a removeBeacon without a matching addBeacon takes it
     * below zero.
     */
    int currentNumberOfBeacons = 0;

    public void addBeacon() {
        Log.i(TAG, "addBeacon");
        currentNumberOfBeacons ++;
    }


    public void removeBeacon() {
        Log.i(TAG, "removeBeacon");
        currentNumberOfBeacons --;
    }


    public int currentNumberOfBeacons() {
        return currentNumberOfBeacons;
    }

}
