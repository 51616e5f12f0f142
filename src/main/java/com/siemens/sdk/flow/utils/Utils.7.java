package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jonathanfinerty.once.Once;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class which provides common functionality like common initialisations, requests, and so on..
 * use getInstance() method to receive it.
 *
 */
public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static Utils u;
    String[] categories;
    SharedPreferences prefs;
    Store s;
    Infotainment infotainment = null;
    List<Store> sl = null;
    private static final String TAG;
    private Trm.LibBuildConfig lbc;
    String lastMenuDate = "";

    Set<Integer> cs = new HashSet<>();
    Set<InfotainmentType> its = new HashSet<>();
    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    List<Integer> fiid = new ArrayList<>();
    List<Integer> fibid = new ArrayList<>();
    List<Integer> loyil = new ArrayList<>();

    Map<Integer, Integer> categoryFilterMap = new HashMap<>();

    Activity app;
    Context ctx;


    /**
     * Reads "name:value|name:value". For "a:1|b:2" and name "b" this returns "2"; an absent name
     * gives null. data must not be null.
     */
    public String getParamenterFromBar(String data, String name) {
        for (String d : data.split("\\|")) {
            String n = d.split(":")[0];
            if (n != null) {
                if (n.equals(name)) {
                    return d.split(":")[1];
                }
            }
        }
        return null;
    }

    /**
     * Reads "name=value|..." pairs. For "a=1|b=" and name "b" this returns ""; "k=x=y" gives "x".
     * An absent name gives "", null data gives null.
     */
    public String getParameterFromConfig(String data, String name) {
        if (data == null) return null;
        for (String d : data.split("\\|")) {
            String n = d.split("=")[0];
            if (n != null) {
                if (n.equals(name)) {
                    String x = "";
                    if (d.split("=").length > 1) {
                        x = d.split("=")[1];
                        if (x == null) {
                            x = "";
                        }
                    }
                    return x;
                }
            }
        }
        return "";
    }

    /**
     * The default is returned both when the key is absent and when its value is empty.
     */
    public String getParameterFromConfig2(String data, String name, String def) {
        String x = getParameterFromConfig2(data, name);
        if (x == null || x.equals("")) {
            return def;
        }
        return x;
    }

    /**
     * Pairs use "==" as separator: "a==1|b==2" with name "b" returns "2". Unlike
     * getParameterFromConfig, null data returns "".
     */
    public String getParameterFromConfig2(String data, String name) {
        if (u.LibBuildConfig().isDEBUG()) {
            Log.v(TAG, "getParameterFromConfig2: data=" + data + ", name=" + name);
        }
        if (data == null) return "";
        for (String d : data.split("\\|")) {
            String n = d.split("==")[0];
            if (n != null) {
                if (n.equals(name)) {
                    String x = "";
                    if (d.split("=").length > 1) {
                        x = d.split("==")[1];
                        if (x == null) {
                            x = "";
                        }
                    }
                    return x;
                }
            }
        }
        return "";
    }


    public String getStationName() {
        String s = prefs.getString("tt_stationName", "");
        if (s.equals("")) return s;
        return s;
    }


    /**
     * readLine() drops line terminators, so lines are joined without breaks. available() only
     * sizes the buffer. The stream is not closed here; the caller owns it.
     */
    public String getStringFromInputStream(InputStream stream) {

        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        StringBuilder sb = null;

        try {
            sb = new StringBuilder(stream.available());

            String s;
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    public void doRestart(Context c, long delay, Class prevcls, int requestCode) {
        try {
            Log.i(TAG, "doRestart runs");
            //check if the context is given
            if (c != null) {
                if (c.getPackageManager() != null) {
                    Intent intent = new Intent(c, prevcls);
                    //create a pending intent so the application is restarted after System.exit(0) was called.
                    // We use an AlarmManager to call this intent after the given delay
                    intent.putExtra("requestCode", requestCode);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // CANCEL_CURRENT replaces any pending restart with the same requestCode. An
                    // explicit mutability flag is required on recent Android versions.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(c, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                    // The alarm must be set before System.exit(0), because it is what relaunches
                    // the activity after delay ms. RTC does not wake a sleeping device.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, mPendingIntent);
                    //kill the application
                    System.exit(0);
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            // Any failure is only logged, and the process keeps running.
            Log.e(TAG, "Was not able to restart application");
        }
    }


    /**
     * These overloads prefer the Activity when one is set and fall back to the stored Context.
     */
    public boolean startApp(String packageid, String packagename, String action, final List<String> extras) {
        if(app == null) {
            return startApp(packageid, packagename, action, ctx, extras);
        }
        return startApp(packageid, packagename, action, app, extras);

    }
    public boolean startApp(String packageid, String packagename, String action) {

        if(app == null) {
            return startApp(packageid, packagename, action, ctx, null);
        }

        return startApp(packageid, packagename, action, app, null);
    }

    public boolean startApp(String packageid, String packagename) {


        if(app == null) {
            return startApp(packageid, packagename, null, ctx, null);
        }

        return startApp(packageid, packagename, null, app, null);
    }

    public boolean startApp(String packageid, String packagename, String action, final Context context, final List<String> extras) {
        PackageManager pm = context.getPackageManager();
        try {
            Intent i = null;

            i = pm.getLaunchIntentForPackage(packageid);

            if (i != null) {
                if (extras != null) {
                    for (String t : extras) {
                        // Each extra is "key;value" and is added as a string extra.
                        i.putExtra(t.split(";")[0], t.split(";")[1]);
                    }
                }
                if (action != null) {
                    i.setAction(action);
                }
                context.startActivity(i);
                return true;
            }


            // Reached only when the package has no launch intent. The dialog offers the store page
            // and the method still returns false.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(String.format(ctx.getResources().getString(R.string.trans_trm_ext_app_missing_text), packagename))
                    .setTitle(R.string.trans_trm_ext_app_missing_title);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // The market: scheme is tried first; if no app handles it, the web store
                        // link is opened instead. NEW_TASK is set because the context may not be
                        // an Activity.
                        context
                                .startActivity(new Intent(
                                        Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                        + packageid))
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (android.content.ActivityNotFoundException anfe) {

                        context
                                .startActivity(new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id="
                                                + packageid))
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog dialog = builder.create();

            try {
                // Showing a dialog can throw, for example for a context without an Activity
                // window, so the error is only printed.
                dialog.show();
            } catch (Throwable t) {

                t.printStackTrace();

            }


            return false;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Application not found: " + packageid);
            return false;
        }
    }

    public void setStores(String json) {
        List<Store> sl = u.getGson().fromJson(json, new TypeToken<List<Store>>() {
        }.getType());
        // An empty list is ignored, keeping the previous stores in memory and in preferences.
        // commit() writes synchronously.
        if (sl.size() == 0) return;
        this.sl = sl;
        prefs.edit().putString("stores", json).commit();
    }

    public List<Store> getStoredStores() {
        Log.i(TAG, "u.getStoredStores");
        // Loaded lazily from preferences on first use. Unparsable JSON resets to an empty list and
        // removes the stored value.
        if (sl == null) {
            try {
                sl = u.getGson().fromJson(prefs.getString("stores", "[]"), new TypeToken<List<Store>>() {
                }.getType());
                Log.i(TAG, "u.getStoredStores sl.size: " + sl.size());
            } catch (JsonSyntaxException e) {
                sl = new ArrayList<>();
                prefs.edit().remove("stores").apply();
            }
        }
        return sl;
    }


    public void updateStoreList() {
        updateStoreList(false);
    }

    public void updateStoreList(boolean forceupdate) {
        Log.i(TAG, "u.updateStoreList force: " + forceupdate);
        // stores_timestamp holds the time of the next due refresh, not the last fetch. Before that
        // time the call does nothing unless forced.
        if (prefs.getLong("stores_timestamp", 0) > new Date().getTime() && !forceupdate)
            return;
        // The cache markers are updated before the request, whatever its outcome.
        Once.markDone("FNB_CACHE");
        CacheController.getInstance().updateCacheTimer("FNB_CACHE");

        String url = "";
        String userid = getInstance().getRandomUserId();


        url = LibConst.getInstance().BASE_URL_FNB + "/getStoreList?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&lang=" + getLanguage();


        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Utils.u.setStores(response.toString());
                // Next refresh is due 86,400,000 ms (24 hours) after success. A failure leaves the
                // timestamp unchanged, so the next call tries again.
                prefs.edit().putLong("stores_timestamp", new Date().getTime() + (24 * 60 * 60 * 1000)).apply(); // refresh every 24 hours
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure updateStoreList");
                if (throwable != null)
                    Log.w(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getLocalizedMessage() + ", details: " + throwable.getMessage());
                if (headers != null)
                    if (headers.length > 0)
                        Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                if (lbc.isDEBUG()) {
                    Toast.makeText(ctx.getApplicationContext(), lbc.getApplicationId() + ": HTTP ERROR! updateStoreList", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void fillMenuList(int storeId, Date date) {

        // A storeId of 0 means no store; nothing is stored or requested.
        if (storeId == 0) return;
        prefs.edit().putInt("last_menu", storeId).apply();

        SimpleDateFormat sdfTest = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd. MMM.");
        String date_gen = sdfTest.format(date);
        // Only the date is compared, so a second call on the same day returns early even with
        // another storeId. lastMenuDate is set before the request, so a failed request is not
        // retried that day.
        if (date_gen.equals(lastMenuDate)) return;

        lastMenuDate = date_gen;
        String url = "";

        String daycode = "";
        daycode = "&date=" + date_gen;
        url = LibConst.getInstance().BASE_URL_FNB + "/getDishList?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&storeId=" + storeId + daycode + "&lang=" + u.getLanguage();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                List<Dish> dish = new ArrayList<>();
                Log.i(TAG, "res: " + response.toString());
                Log.i(TAG, "res length2: " + response.length());
                Log.i(TAG, "res length: " + response.length());
                dish = Utils.this.getGson().fromJson(response.toString(), new TypeToken<List<Dish>>() {
                }.getType());
                Utils.u.setDishes(dish);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

    public List<InfotainmentType> getActiveInfotainmentTypes() {
        return getActiveInfotainmentTypes("");
    }

    public List<InfotainmentType> getActiveInfotainmentTypes(String filter) {
        List<Integer> cl = new ArrayList<>();
        // cs and its are shared fields reused by each call. Element types are collected once per
        // groupRef, and duplicates collapse in the set.
        cs.clear();
        its.clear();
        List<Infotainment> il = getFilteredInfotainmentList(filter);
        Log.i(TAG, "getActiveInfotainmentTypes il: " + il.size());
        for (Infotainment i : il) {
            Log.i(TAG, "getActiveInfotainmentTypes for il: " + i.getTitle());
            if (cl.contains(i.getGroupRef())) continue;
            cl.add(i.getGroupRef());
            cs.add(i.getElementType());
        }
        Log.i(TAG, "getActiveInfotainmentTypes cs: " + cs.size());
        return getFilterCategories(cs);
    }


    /**
     * The given map is kept by reference; later clear() calls in fillCategoryMap empty the
     * caller's map too.
     */
    public void setCategoryFilter(Map<Integer, Boolean> c) {
        categoryFilter = c;
    }


    public List<Infotainment> getFilteredInfotainmentList() {
        return getFilteredInfotainmentList("");
    }

    /*
        Takes care of campaign filter and category filter
     */
    public List<Infotainment> getFilteredInfotainmentList(String segment_filter) {
        // While categories is null, fillCategoryMap only clears categoryFilter, so every element
        // type passes the category check.
        if (this.categories == null) fillCategoryMap();
        List<Integer> filterHelper = new ArrayList<>();
        List<Campaign> cl = u.getTimeFilteredCampaignList(getFilteredCampaignList(segment_filter));
        List<Infotainment> il = new ArrayList<>();
        // fiid is rebuilt on every call and holds the groupRefs of the returned list, in the same
        // order.
        this.fiid.clear();
        for (Campaign c : cl) {
            List<Infotainment> ci = c.getCampaignContent();
            for (Infotainment i : ci) {

                if ((i.getElementType() >= 5000) || (i.getInfotainmentType() == 2))
                    continue;

                // Only the first infotainment of each groupRef is considered. The groupRef is
                // recorded before the isShowInList check, so a hidden first entry also suppresses
                // later entries of the same group.
                if (filterHelper.contains(i.getGroupRef()))
                    continue;
                filterHelper.add(i.getGroupRef());
                if (!i.isShowInList()) continue;
                // Element types missing from categoryFilter are always shown; a false entry hides
                // them.
                if (categoryFilter.containsKey(i.getElementType())) {
                    if (categoryFilter.get(i.getElementType())) {// TRUE if enabled.
                        il.add(i);
                        this.fiid.add(i.getGroupRef());
                    }
                } else {
                    il.add(i);
                    this.fiid.add(i.getGroupRef());
                }

            }
        }
        return il;

    }

    /*
        Takes care of campaign filter and category filter
     */
    public List<Infotainment> getFilteredInfotainmentList(String segment_filter, boolean show_hidden) {
        if (this.categories == null) fillCategoryMap();
        List<Integer> filterHelper = new ArrayList<>();
        List<Campaign> cl = u.getTimeFilteredCampaignList(getFilteredCampaignList(segment_filter));
        List<Infotainment> il = new ArrayList<>();
        this.fibid.clear();
        Log.d("banners-bugfix", "getFilteredInfotainmentList for filter: " + segment_filter + " // " + show_hidden);
        for (Campaign c : cl) {
            Log.d("banners-bugfix", "Iterating through campaigns, currently " + c.getTitle());
            List<Infotainment> ci = c.getCampaignContent();
            for (Infotainment i : ci) {
                Log.d("banners-bugfix", "Iterating through infotainments, currently " + i.getTitle());
                if (i.getElementType() >= 5000 || i.getInfotainmentType() == 2) continue;

                if (filterHelper.contains(i.getGroupRef()))
                    continue;
                filterHelper.add(i.getGroupRef());
                // With show_hidden set, entries flagged not to show in the list are included as
                // well.
                if (!i.isShowInList() && !show_hidden) continue;
                if (categoryFilter.containsKey(i.getElementType())) {
                    if (categoryFilter.get(i.getElementType())) {// TRUE if enabled.
                        il.add(i);
                        this.fibid.add(i.getGroupRef());
                    }
                } else {
                    il.add(i);
                    this.fibid.add(i.getGroupRef());
                }

            }
        }


        if (ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            List<LoyaltyCampaignInfo> lcii = getActiveLoyaltyCampaignInfo();

            // loyil is not cleared here, so loyalty campaign ids accumulate over repeated calls.
            for (LoyaltyCampaignInfo lci : lcii) {
                this.loyil.add(lci.getLoyaltyCampaignRef().getId());
            }
        }
        return il;

    }


    private List<Campaign> getFilteredCampaignList() {
        return getFilteredCampaignList("");
    }


    /*
        Used in combination with concurrentBeacon logic
     */

    private List<Campaign> getFilteredCampaignList(String filter) {
        List<Campaign> cl = u.getStoredCampaigns(filter);

        List<Campaign> filtercl = new ArrayList<>();
        Map<Integer, Campaign> filtermap = new HashMap<>();

        List<String> cb = u.getConcurrentBeaconsString();
        // With the "con_menu_filter_1" preference on, only campaigns whose "|"-separated beaconRef
        // contains a currently concurrent beacon are kept. Campaigns with no beaconRef are
        // skipped. A campaign matching several beacons is added once per match.
        if (prefs.getBoolean("con_menu_filter_1", false)) {
            for (Campaign c : cl) {
                if (c.getBeaconRef() == null) continue;
                String[] bl = c.getBeaconRef().split("\\|");
                for (String b : bl)
                    if (cb.contains(b))
                        filtercl.add(c);
            }
        } else {
            filtercl.addAll(cl);
        }
        return filtercl;
    }



    /**
     * Removes campaigns outside their validity dates, their daily time window or their active
     * weekdays. An active-days value of exactly "9" is treated as every day.
     */
    public List<Campaign> getTimeFilteredCampaignList(List<Campaign> cl) {
        Log.i(TAG, "getTimeFilteredCampaignList: " + new Date());
        List<Campaign> recl = new ArrayList<>();
        boolean remove_campaign = false;
        cl = applySegmentFilter(cl);
        for (Campaign c : cl) {
            Date current = new Date();
            // validTill and validFrom are epoch milliseconds. Both bounds are exclusive of the
            // past and future: expired or not-yet-started campaigns are dropped.
            Date vt = new Date(c.getValidTill());
            Date vf = new Date(c.getValidFrom());
            if (vt.before(current) || vf.after(current)) {
                recl.add(c);
                Log.i(TAG, "DAY window REMOVED: " + c.getTitle());
                remove_campaign = true;
            } else {
                Date tf = new Date();
                // dailyTimeFrom and dailyTimeTo must be "HH:mm". A value without a colon or with
                // non-numeric parts throws here.
                tf.setHours(Integer.parseInt(c.getDailyTimeFrom().split(":")[0]));
                tf.setMinutes(Integer.parseInt(c.getDailyTimeFrom().split(":")[1]));
                tf.setSeconds(0);

                Date tt = new Date();
                tt.setHours(Integer.parseInt(c.getDailyTimeTo().split(":")[0]));
                tt.setMinutes(Integer.parseInt(c.getDailyTimeTo().split(":")[1]));
                tt.setSeconds(0);

                // A window whose end is before its start wraps past midnight. For 22:00 to 02:00,
                // at 12:00 the end is past and the start is still ahead, so the campaign is
                // dropped. At 23:00 and at 01:00 it is kept, as long as the weekday rules below
                // allow it.
                boolean overnight = tt.before(tf);

                List<String> ad = Arrays.asList(c.getActiveDays().split(","));
                int dow = new Date().getDay();
                // getDay() counts 0 for Sunday to 6 for Saturday; Sunday is remapped so days run 1
                // (Monday) to 7 (Sunday), matching the values in getActiveDays().
                if (dow == 0) dow = 7;
                if (overnight) {
                    // Yesterday is found by subtracting 86,400,000 ms, i.e. 24 * 60 * 60 * 1000.
                    int dow_y = new Date(new Date().getTime() - 24 * 60 * 60 * 1000).getDay();
                    if (dow_y == 0) dow_y = 7;
                    boolean active_y = (ad.contains("" + dow_y)) || c.getActiveDays().equals("9");

                    int dow_t = new Date(new Date().getTime() + 24 * 60 * 60 * 1000).getDay();
                    if (dow_t == 0) dow_t = 7;
                    boolean active_t = (ad.contains("" + dow_t)) || c.getActiveDays().equals("9");

                    // In the overnight case, a time after today's end is kept only if yesterday
                    // was active. A time before the end needs yesterday or today active. Anything
                    // in the daytime gap between end and start is dropped.
                    if ((!active_y && tt.before(current))
                            || (!active_y && !ad.contains("" + dow) && !c.getActiveDays().equals("9"))
                            || (tt.before(current) && tf.after(current))) {
                        recl.add(c);
                        remove_campaign = true;
                        Log.i(TAG, "WEEKDAY window REMOVED OVERNIGHT: " + c.getTitle());
                    }

                } else {
                    if (tt.before(current) || tf.after(current)) {
                        recl.add(c);
                        remove_campaign = true;
                        Log.i(TAG, "time window REMOVED: " + c.getTitle());
                    } else {
                        if (!ad.contains("" + dow) && !c.getActiveDays().equals("9")) {
                            recl.add(c);
                            remove_campaign = true;
                            Log.i(TAG, "WEEKDAY window REMOVED: " + c.getTitle());

                        }
                    }
                }
            }

        }
        // Removals are collected and applied after the loop so the list is not modified while it
        // is being iterated.
        if (remove_campaign){
            try {
                cl.removeAll(recl);
            }catch (Exception e){
                cl.removeAll(recl);
            }

        }
        return cl;
    }




    private void fillCategoryMap() {
        this.categoryFilter.clear();
        if (this.categories != null) {

            if (this.categories.length > 0) {
                // Keys and preference suffixes run from 1 to categories.length, each defaulting to
                // enabled.
                for (int i = 1; i <= this.categories.length; i++) {
                    this.categoryFilter.put(i, prefs.getBoolean("con_cat_menu_filter_" + (i), true));
                }

            }

        }
    }


    private void fillCategoryMap2() {

        this.categoryFilter.clear();
        this.categoryFilterMap.clear();
        List<InfotainmentType> el = u.getActiveInfotainmentTypes();
        this.categories = new String[el.size()];

        for (int k = 0; k < el.size(); k++) {
            this.categories[k] = el.get(k).getTitle();
            // Here keys are element type ids and preference suffixes start at 0, unlike
            // fillCategoryMap. categoryFilterMap maps list position to element type id.
            categoryFilter.put(el.get(k).getElementTypeId(), u.getPrefs().getBoolean("con_cat_menu_filter_" + (k), true));
            categoryFilterMap.put(k, el.get(k).getElementTypeId());
        }
    }


}
