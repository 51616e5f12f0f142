package com.siemens.sdk.flow.utils;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;

import cz.msebera.android.httpclient.Header;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jonathanfinerty.once.Once;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps campaigns, infotainments and invitations both in memory and as JSON in SharedPreferences,
 * plus location parsing, notification silencing and image preloading helpers.
 */
public class Utils  implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {

    private static final String TAG = Utils.class.getSimpleName();

    private static Utils u;
    SharedPreferences prefs;
    private Trm.LibBuildConfig lbc;

    Store s;
    Store store;

    Gson gson;

    Invitation in;

    Infotainment infotainment = null;
    List<InfotainmentTypeIcon> itil = new ArrayList<>();
    List<InfotainmentType> itl = new ArrayList<>();

    List<Campaign> cl = null;
    List<Infotainment> il = null;
    boolean doInit = true;
    boolean doInfoInit = true;

    List<Invitation> inl = new ArrayList<>();

    Context ctx;

    CampaignsActivity ca = null;
    CampaignsGridActivity cga = null;

    Map<String, Long> menuMap = new HashMap<>();
    Map<String, Long> contentMap = new HashMap<>();
    Map<String, Long> timetableMap = new HashMap<>();

    Handler menuHandler;

    String lastGsonPattern = "";
    String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";


    /**
     * Campaigns whose test flag is null are always dropped; test campaigns are kept only when the
     * app is built as a test app. The kept list replaces the in-memory copy and is written under
     * "campaigns".
     */
    public void setCampaigns(List<Campaign> cl){


        boolean isTestApp = ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);

        this.cl = new ArrayList<>();

        for (Campaign campaign:cl) {
            if(campaign.getTestCampaign() != null ) {
                if((isTestApp && campaign.getTestCampaign()) || (!campaign.getTestCampaign())) {
                    this.cl.add(campaign);
                }
            }
        }

        try{
            prefs.edit().putString("campaigns", u.getGson().toJson(this.cl)).apply();
        } catch (ConcurrentModificationException e){
            e.printStackTrace();
        }

    }

    /**
     * Keeps only the first infotainment of each groupRef, in input order, and persists that
     * reduced list under "infotainments".
     */
    public void setInfotainments(List<Infotainment> _infoList){

        List<Infotainment> tempList = new ArrayList<>();
        List<Integer> tempGroupList = new ArrayList<>();
        for(Infotainment item : _infoList){
            if(!tempGroupList.contains(item.getGroupRef())){
                tempGroupList.add(item.getGroupRef());
                tempList.add(item);
            }
        }

        this.il = tempList;

        prefs.edit().putString("infotainments", u.getGson().toJson(tempList)).apply();
    }

    public List<Campaign> getStoredCampaigns(){
        // Passing "" rather than null means the list is reloaded from preferences on every call,
        // since the reload check only looks for a non-null argument.
        return getStoredCampaigns("");
    }

    /**
     * Drops expired campaigns and writes the remaining list back through setCampaigns, so each
     * call also shrinks the stored copy.
     */
    public List<Campaign> getStoredCampaigns(String interests){

        if(this.cl == null || doInit || interests != null){

            try{
                this.cl = u.getGson().fromJson(prefs.getString("campaigns", "[]"), new TypeToken<List<Campaign>>(){}.getType());
            }catch (JsonSyntaxException e){
                this.cl = new ArrayList<>();
            }
            doInit = false;
        }

        List<Campaign> temp = new ArrayList<>();

        Log.i(TAG, "cl size: " + this.cl.size());

        // Iterates over a copy because setCampaigns below replaces this.cl.
        List<Campaign> cl = new ArrayList<>(this.cl);
        try {
            for (Campaign campaign : cl) {
                Date now = new Date();
                Date then = new Date(campaign.getValidTill());
                // setHours(24) rolls over to midnight of the next day, and the minutes are then
                // set to 59. A campaign valid till 10 March therefore stays listed until 00:59 on
                // 11 March.
                then.setHours(24);
                then.setMinutes(59);
                List<String> categoryList = Arrays.asList(campaign.getFilterCategory().split(","));
                if (!then.before(now)) {
                    temp.add(campaign);
                }
            }
        } catch (Exception e){
            // Any failure in the loop, such as a null filter category, returns the unfiltered list
            // and skips the write-back.
            return this.cl;
        }

        setCampaigns(temp);

        if(interests != null && !interests.equals("")) {

            List<String> iList;
            List<Campaign> bl = new ArrayList<>();
            // Matching is exact per comma-separated token, with no trimming or case folding.
            // Interests "sport,food" match filter "food,kids" but not "Food" or " food".
            iList = Arrays.asList(interests.split(","));
            for (Campaign campaign : temp) {
                List<String> cList = Arrays.asList(campaign.getFilterCategory().split(","));
                if(!Collections.disjoint(iList, cList)){
                    bl.add(campaign);
                }
            }

            return bl;
        }else{
            return this.cl;
        }

    }


    /**
     * The argument is never read. Unlike the String overload, this reloads from preferences only
     * on the first call or when nothing is cached.
     */
    public List<Campaign> getStoredCampaigns(int all){

        if(this.cl == null || doInit){

            try{
                this.cl = u.getGson().fromJson(prefs.getString("campaigns", "[]"), new TypeToken<List<Campaign>>(){}.getType());
            }catch (JsonSyntaxException e){
                this.cl = new ArrayList<>();
            }
            doInit = false;
        }

        List<Campaign> bl = new ArrayList<>();
        List<Campaign> temp = new ArrayList<>();

        Log.i(TAG, "cl size: " + this.cl.size());

        List<Campaign> cl = new ArrayList<>(this.cl);
        try {
            for (Campaign campaign : cl) {
                Date now = new Date();
                Date then = new Date(campaign.getValidTill());
                then.setHours(24);
                then.setMinutes(59);
                if (!then.before(now)) {
                    temp.add(campaign);
                }
            }
        } catch (Exception e){
            return this.cl;
        }

        setCampaigns(temp);

        return this.cl;

    }

    /**
     * Infotainments of type 2 are skipped, and only the first one seen for each groupRef is kept
     * across all campaigns.
     */
    public List<Infotainment> getIlFromCl(List<Campaign> cl){
        List<Infotainment> il = new ArrayList<>();
        List<Integer> grl = new ArrayList<>();

        for (Campaign campaign: cl) {
            for (Infotainment infotainment: campaign.getCampaignContent()) {
                if(infotainment.getInfotainmentType() != 2){
                    if(!grl.contains(infotainment.getGroupRef())){
                        grl.add(infotainment.getGroupRef());
                        il.add(infotainment);
                    }
                }
            }
        }

        return il;
    }



    public List<Infotainment> getAllInfotainments(){
       return getStoredInfotainments();
    }

    /**
     * Unlike getIlFromCl, this applies no type filter. It goes through getStoredCampaigns, so it
     * also rewrites the stored campaign list.
     */
    public List<Infotainment> getStoredInfotainments(){

        List<Infotainment> temp = new ArrayList<>();
        List<Integer> tempgroup = new ArrayList<>();

        List<Campaign> cl = getStoredCampaigns();

        List<Infotainment> infoList = new ArrayList<>();

        for (Campaign campaign: cl) {
            for (Infotainment il: campaign.getCampaignContent()) {


                if(!tempgroup.contains(il.getGroupRef())){
                    tempgroup.add(il.getGroupRef());
                    temp.add(il);
                }

            }
        }

        Log.i(TAG, "getStoredInfotainments: " + temp.size());
        return temp;
    }

    public List<Infotainment> getStoredInfotainments2(){

        // An empty cached list also triggers a reload, so an empty list is re-read from
        // preferences every time.
        if(this.il == null || doInfoInit || this.il.size() < 1){
            Log.i(TAG, "getStoredInfotainments2: load from gson");
            this.il = getGson().fromJson(prefs.getString("infotainments", "[]"), new TypeToken<List<Infotainment>>(){}.getType());
            doInfoInit = false;
        }

        Log.i(TAG, "getStoredInfotainments2: " + this.il.size());
        return this.il;

    }


    public void setInvitation(Invitation i){
        this.in = i;
    }

    public Invitation getInvitation(){
        return this.in;
    }

    public void setInvitations(List<Invitation> il){
        this.inl = il;
    }

    /**
     * Keeps only invitations that end strictly after the current moment. An invitation with a null
     * end date makes this throw.
     */
    public List<Invitation> getTimeFilteredInvitations(){
        List<Invitation> il = new ArrayList<>();
        Date now = new Date();
        for (Invitation invitation:this.getInvitations()) {
            if(invitation.getInvitationEnd().after(now)){
                il.add(invitation);
            }
        }
        return il;
    }

    public List<Invitation> getInvitations(){
        // Preferences are read only while the list is null, so setInvitations(null) forces the
        // next call to reload.
        if(this.inl == null ){
            Log.i(TAG, "getStoredInfotainments2: load from gson");
            this.inl = getGson().fromJson(prefs.getString("invitations", "[]"), new TypeToken<List<Invitation>>(){}.getType());
        }

        return this.inl;

    }

    /**
     * Expects "lat,lng", optionally followed by "|" and more text. Only the first pair is used, so
     * "48.1,11.5|48.2,11.6" gives 48.1, 11.5. Malformed numbers throw NumberFormatException, and
     * null or "" returns null.
     */
    public Location locFromString(String latlng){

        Location loc = null;

        if(latlng != null && !latlng.equals("")){

            Log.i(TAG, "latlng: " + latlng );
            String sll;
            if(latlng.contains("|")){
                Log.i(TAG, "contains: " + latlng );
                sll = latlng.split("\\|")[0];
                Log.i(TAG, "split: " + sll );
            }else{
                sll = latlng;
            }

            loc = new Location("GPS");
            loc.setLatitude(Double.parseDouble(sll.split(",")[0]));
            loc.setLongitude(Double.parseDouble(sll.split(",")[1]));
            loc.setAltitude(0);
            loc.setAccuracy(1);
        }

        return loc;
    }

    public List<List<Location>> locListFromLatlngList(List<List<LatLng>> latlngList){
        List<List<Location>> locList = new ArrayList<>();

        if(latlngList != null && !latlngList.equals("")){

            for (List<LatLng> ll:latlngList) {
                List<Location> loc = new ArrayList<>();
                for (LatLng latlng:ll) {
                    Location l = new Location("GPS");
                    l.setLatitude(latlng.latitude);
                    l.setLongitude(latlng.longitude);
                    l.setAltitude(0);
                    l.setAccuracy(1);
                    loc.add(l);
                }
                locList.add(loc);
            }
        }

        return locList;
    }

    public LatLng latlngFromString(String sll){
        LatLng latlng = null;

        if(sll != null && !sll.equals("")){
            latlng = new LatLng(Double.parseDouble(sll.split(",")[0]), Double.parseDouble(sll.split(",")[1]));
        }

        return latlng;
    }

    public String stringFromLatlng(LatLng latlng){
        if(latlng == null){
            return null;
        }
        return latlng.latitude + "," + latlng.longitude;
    }

    /**
     * Pairs are separated by ";", so "1,2;3,4" yields two points. Null or "" gives an empty list.
     */
    public List<LatLng> latlngArrayFromString(String sll){

        List<LatLng> latlng = new ArrayList<>();

        if(sll != null && !sll.equals("")){
            String[] sa = sll.split(";");
            for (String sl:sa) {
                latlng.add(new LatLng(Double.parseDouble(sl.split(",")[0]), Double.parseDouble(sl.split(",")[1])));
            }
        }

        return latlng;
    }

    /**
     * Matches on groupRef, not on a separate id field, and returns the first match or null.
     */
    public Infotainment getInfotainmentById(int id){

        List<Infotainment> infoList = getStoredInfotainments();

        for (Infotainment infotainment: infoList) {
            if(infotainment.getGroupRef() == id){
                return infotainment;
            }
        }
        return null;
    }

    public Infotainment getInfotainmentByTitle(String title){

        Log.i(TAG, "getInfotainmentByTitle: " + title);
        List<Infotainment> ilist = new ArrayList<>();

        for (Infotainment infotainment: u.getStoredInfotainments()){
            if(infotainment.getTitle().equals(title)){
                return infotainment;
            }
        }

        return null;
    }

    /**
     * beaconRef holds "|"-separated ids. A campaign is added once for each matching entry, so a
     * repeated id adds it more than once.
     */
    public List<Campaign> getCampaignByBeacon(String beacon){

        List<Campaign> campaignList = new ArrayList<>();

        for (Campaign campaign : getTimeFilteredCampaignList(getStoredCampaigns())) {
            if(campaign.getBeaconRef() == null){
                continue;
            }
            String[] beacons = campaign.getBeaconRef().split("\\|");
            for (String beaconRef: beacons) {
                if(beaconRef.equals(beacon)){
                    campaignList.add(campaign);
                }
            }
        }


        return campaignList;

    }

    public void setCampaignActivity(CampaignsActivity campaignActivity) {
        this.ca = campaignActivity;
    }

    public void setCampaignGridActivity(CampaignsGridActivity campaignGridActivity) {
        this.cga = campaignGridActivity;
    }

    /**
     * The event is posted only while a CampaignsActivity is registered; the grid activity is not
     * checked.
     */
    public void updateCampaignsList (){
        if(ca != null){
            EventBus.getDefault().post(new MessageEvent("updateCampaignList"));
        }
    }

    /**
     * Package name and class name must both match exactly. From Android 8.0 on, getRunningServices
     * reports only the caller's own services.
     */
    public boolean isServiceRunning(String serviceClassName, String pkgName) {
        Log.d(TAG, "isServiceRunning for: " + serviceClassName);
        ActivityManager  am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(Integer.MAX_VALUE);

        boolean isServiceFound = false;

        for (int i =0; i < rs.size(); i++) { // Gibt ein Liste aller Services aus
            Log.d(TAG, "Service Nr. "+i+" :" + rs.get(i).service);
            Log.d(TAG, "Service Nr. "+i+" package name : " + rs.get(i).service.getPackageName());
            Log.d(TAG, "Service Nr. "+i+" class name : " + rs.get(i).service.getClassName());
            if(pkgName.equals(rs.get(i).service.getPackageName())) {
                Log.d(TAG,"getPackageName stimmt überein !!!");
                if (serviceClassName.equals(rs.get(i).service.getClassName())) {
                    Log.d(TAG,"getClassName stimmt überein !!!");
                    isServiceFound = true;
                }
            }


        }
        return isServiceFound;
    }

    public boolean isNotificationSilenced(String type, String id){

        // Expired entries are pruned first, so an id is reported silenced only until its stored
        // expiry time. Any exception from pruning is discarded.
        try{cleanDisturbMaps();} catch (Exception e){}

        switch (type){

            case "Menu":
                return menuMap.containsKey(id);
            case "Campaign":
                return contentMap.containsKey(id);
            case "Timetable":
                return timetableMap.containsKey(id);
            default:
                // Unknown types are never silenced.
                return false;
        }

    }

    // Silences notifications of the given type and id for one minute
    public void setNotificationSilence(String type, String id){

        try{cleanDisturbMaps();} catch (Exception e){}
        // An existing silence is not extended by calling this again before it expires. Unknown
        // types are ignored.
        if(isNotificationSilenced(type, id)){
            return;
        }

        switch (type){

            case "Menu":
                menuMap.put(id, new Date().getTime()+60000);
                break;
            case "Campaign":
                contentMap.put(id, new Date().getTime()+60000);
                break;
            case "Timetable":
                timetableMap.put(id, new Date().getTime()+60000);
                break;
        }

    }

    /**
     * Removes entries whose expiry time is earlier than now; an expiry exactly equal to now is
     * kept. Callers discard any exception, which leaves the remaining entries for the next call.
     */
    private void cleanDisturbMaps() throws ConcurrentModificationException {

        for (String id:menuMap.keySet()) {
            if(menuMap.get(id)  < new Date().getTime()){
                menuMap.remove(id);
            }
        }
        for (String id:contentMap.keySet()) {
            if(contentMap.get(id)  < new Date().getTime()){
                contentMap.remove(id);
            }
        }
        for (String id:timetableMap.keySet()) {
            if(timetableMap.get(id)  < new Date().getTime()){
                timetableMap.remove(id);
            }
        }


    }

    public Gson getGson(){
        return getGson(this.defaultGsonPattern);
    }

    public Gson getGson(String gsonPattern){
        if(gson == null){
            gson = new GsonBuilder().setDateFormat(gsonPattern).create();
        }
        if(gsonPattern.equals(lastGsonPattern)){
            return gson;
        }
        gson = new GsonBuilder().setDateFormat(gsonPattern).create();
        return gson;
    }

    public void preloadImages(){
        preloadImages(false);
    }

    public void preloadImages(boolean forced){

        // Runs only when not yet marked done and a connection is available, or when forced. The
        // mark is set only after every preload has been queued. Glide loads asynchronously, so
        // "done" does not mean the images are cached yet.
        if((!Once.beenDone(1, "preloadImages") && u.isConnected()) || forced){

            List<Infotainment> infoList = u.getStoredInfotainments();

            for (Infotainment info: infoList) {
                Log.i(TAG, "preloadImages infotainment: " + info.getImageRef());
                Glide.with(ctx)
                        .load(info.getImageRef())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .preload();
            }

            List<Store> storeList = u.getStoredStores();

            for (Store store: storeList) {
                Log.i(TAG, "preloadImages stores: " + store.getImageRef());
                Glide.with(ctx)
                        .load(store.getImageRef())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .preload();
                Glide.with(ctx)
                        .load(store.getLogoRef())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .preload();
            }

            // The icon and type lists are preloaded as they stand when this runs; empty lists
            // preload nothing.
            for (InfotainmentTypeIcon infoIcon:itil) {
                Log.i(TAG, "preloadImages image icons: " + infoIcon.getImageUrl());
                if(infoIcon.getImageUrl() != null) {
                    Glide.with(ctx)
                            .load(infoIcon.getImageUrl())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .preload();
                }

            }

            for (InfotainmentType infoType:itl) {
                Log.i(TAG, "preloadImages image icons: " + infoType.getImageUrl());
                if(infoType.getImageUrl() != null){
                    Glide.with(ctx)
                            .load(infoType.getImageUrl())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .preload();
                }
            }

            for (FeatureInstance feature:this.getAllFeatureInstances()) {
                Log.i(TAG, "preloadImages features: " + feature.getFeatureImageRef());
                if(feature.getFeatureImageRef() != null && !feature.getFeatureImageRef().equals("")){
                    Glide.with(ctx)
                            .load(feature.getFeatureImageRef())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .preload();
                }
            }

            Once.markDone("preloadImages");

        }else{
            Log.i(TAG, "preloadImages already done");
        }

    }

    public Handler getMenuHandler() {

        // Created lazily with new Handler(), which binds to the Looper of the thread making the
        // first call. That thread must have a Looper.
        if(this.menuHandler == null){
            this.menuHandler = new Handler();
        }
        return menuHandler;
    }
    /**
     * Returns "[]" when the asset cannot be opened, so callers that parse a JSON array get an
     * empty list. The whole content is logged.
     */
    public String assetToString(String filename){

        Log.i(TAG, "assetToString: " + filename);

        try {
            InputStream ois = ctx.getAssets().open(filename);
            if (ois != null) {
                String res = u.getStringFromInputStream(ois);
                Log.i(TAG, "assetToString (" + filename + "): " + res);
                return res;
            } else {
                return "[]";
            }
        } catch (IOException e) {
            Log.e(TAG, "assetToString (" + filename + "): ERROR");
            e.printStackTrace();
            return "[]";
        }

    }

    public boolean featureActive(int featureCode){
        for (FeatureInstance feature:getAllFeatureInstances()) {
            // A feature counts as active only when its status is 1.
            if(feature.getFeatureCode() == featureCode && feature.getFeatureStatus() == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * Types other than "car" and "bike" are ignored.
     */
    public void getImpData(String uri, String type){

        switch(type){

            case "car":
                this.getCars(uri);
                break;
            case "bike":
                this.getBikes(uri);
                break;
        }

    }

    private void getBikes(String uri){
        AsyncHttp.getSpecialJson(ctx, uri, null, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        Log.i(TAG, "bikes: " + response.toString());

                        // The sum covers all resources. Entries whose count is missing or not an
                        // integer are skipped, not treated as failures.
                        int bikeAmount = 0;

                        try{
                            JSONArray ja = response.getJSONArray("resources");
                            // An empty resources array stores "0" and returns without posting
                            // UPDATE_IMP.
                            if(ja.length() < 1){
                                Log.e(TAG, "No Bike data from IMP!");
                                prefs.edit().putString("numberOfFreeBikes", "0").apply();
                                Log.i(TAG, "bikes numberOfFreeBikes: " + 0);
                                return;
                            }
                            for (int i = 0; i < ja.length(); i++) {
                                try {
                                    bikeAmount += Integer.parseInt(ja.getJSONObject(i).getString("numberOfFreeBikes"));
                                } catch (Exception e){
                                    Log.e(TAG, "Json error message: number of free bikes is null");
                                    Log.e(TAG, "No Bike data from IMP!");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Counts above 9 are stored as "9+". For example, 4 + 7 = 11 is stored as
                        // "9+", while 9 is stored as "9".
                        if(bikeAmount > 9){
                            prefs.edit().putString("numberOfFreeBikes", "9+").apply();
                        } else {
                            prefs.edit().putString("numberOfFreeBikes", bikeAmount + "").apply();
                        }
                        Log.i(TAG, "bikes numberOfFreeBikes: " + bikeAmount);

                        EventBus.getDefault().post(new MessageEvent("UPDATE_IMP"));

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                        Log.e(TAG, "AsyncHttpResponseHandler.getBikes.onFailure bikes");
                        if(lbc.isDEBUG()){
                            Toast.makeText(ctx.getApplicationContext(), lbc.getApplicationId() + ": HTTP ERROR! bikes", Toast.LENGTH_SHORT).show();
                        }

                    }

                }, "Basic <BASIC_AUTH_CREDENTIALS>"
        );
    }


}
