package com.siemens.sdk.flow.utils;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.carpark.Entrance;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds session state (departure, destination and route locations, the selected car park gateway
 * and permission) together with lists cached in memory and saved as JSON in SharedPreferences.
 */
public class Utils implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG;
    private static Utils u;
    static Map<Integer, Integer> icm;

    List<Banner> banners = new ArrayList<>();
    List<Geofence> geofences = new ArrayList<>();
    List<HabitConfig> habitConfig = new ArrayList<>();
    List<Onboarding> ol;
    List<InfotainmentType> itl = new ArrayList<>();

    Location departureLocation; // the location from where the user want to leave
    Location destinationLocation; // where the user want to arrive
    Location journeyDepartureLocation; // where the route starts

    List<List<LatLng>> routeLatLng; // manoeuvres latlng
    List<List<Location>> routeLocations; // manoeuvres with locations

    Store s;

    CarParkGateway gw = null;
    CarParkPermission cpp = null;

    List<Stop> stopsl = new ArrayList<>();

    List<Feature> fl = null;
    List<FeatureInstance> fi = null;
    List<Integer> fibid = new ArrayList<>();
    List<Integer> loyil = new ArrayList<>();

    SharedPreferences prefs;
    Gson gson;
    Context ctx;

    /**
     * Returns true on the first polygon containing the position when onlyOneCondition is false,
     * and true only when no polygon contains it when onlyOneCondition is true; an empty polygon
     * list returns onlyOneCondition. Edges are non-geodesic (rhumb lines).
     */
    private boolean checkGeofenceConditions(LatLng position, List<List<LatLng>> polygonList, boolean onlyOneCondition)
    {
        for (List<LatLng> polygon: polygonList) {
            if (PolyUtil.containsLocation(position, polygon, false)) {
                Log.i(TAG, "checkGeofenceConditions: is contained");
                return !onlyOneCondition;
            }
        }

        return onlyOneCondition;
    }

    /**
     * Same inversion as checkGeofenceConditions, but it matches when any point of the route lies
     * in any polygon. The cost is polygons times positions, so the duration is logged on both
     * exits.
     */
    private boolean checkGeofenceRouteConditions(List<LatLng> positions, List<List<LatLng>> polygonList, boolean onlyOneCondition)
    {
        long start = System.currentTimeMillis();

        for (List<LatLng> polygon: polygonList) {
            for (LatLng position: positions) {
                if (PolyUtil.containsLocation(position, polygon, false)) {
                    Log.i(TAG, "checkGeofenceRouteConditions: is contained");
                    Log.i(TAG, "checkGeofenceRouteConditions: DURATION: " + (System.currentTimeMillis() - start));
                    return !onlyOneCondition;
                }
            }
        }

        Log.i(TAG, "checkGeofenceRouteConditions: DURATION: " + (System.currentTimeMillis() - start));

        return onlyOneCondition;
    }

    /**
     * '|' separates polylines and ';' separates points, e.g. "a;b|c" gives two lists. Points for
     * which latlngFromString returns null are dropped. A step with no valid points still adds an
     * empty list, so indexes follow the steps. Null or "" gives an empty result.
     */
    public List<List<LatLng>> getPolylinesFromString(String polylines) {
        Log.i(TAG, "getPolylinesFromString");

        List<List<LatLng>> ll = new ArrayList<>();

        if (polylines == null || polylines.equals(""))
            return ll;

        String[] steps = polylines.split("\\|");

        for (String step: steps) {
            List<LatLng> la = new ArrayList<>();
            String[] latlng = step.split(";");

            for (String s: latlng) {
                LatLng p = latlngFromString(s);
                if (p != null) {
                    la.add(p);
                }
            }

            ll.add(la);
        }

        return ll;
    }

    public String getLastLocationStr() {
        String last = prefs.getString("lastLocation", "11.0,43.0");
        return last;
    }

    /**
     * The stored string is "lat,lng". The fallback is used only when the key is absent. A
     * malformed stored value throws when parsed.
     */
    public Location getLastLocation() {
        String last = prefs.getString("lastLocation", "11.0,43.0");
        Location loc = new Location("gps");
        loc.setLatitude(Double.parseDouble(last.split(",")[0]));
        loc.setLongitude(Double.parseDouble(last.split(",")[1]));

        return loc;
    }

    public void setHomeLocation(String latLng) {
        prefs.edit().putString("takemethere-HOME", latLng).apply();
    }

    /**
     * Returns null when nothing was stored. The setter does not validate the string, so a bad
     * value fails here, at read time.
     */
    public Location getHomeLocation() {
        String last = prefs.getString("takemethere-HOME", null);
        if (last == null)
            return null;

        Location loc = new Location("gps");
        loc.setLatitude(Double.parseDouble(last.split(",")[0]));
        loc.setLongitude(Double.parseDouble(last.split(",")[1]));

        return loc;
    }

    public void setWorkLocation(String latlng) {
        prefs.edit().putString("takemethere-WORK", latlng).apply();
    }

    public Location getWorkLocation() {
        String last = prefs.getString("takemethere-WORK", null);
        if (last == null)
            return null;

        Location loc = new Location("gps");
        loc.setLatitude(Double.parseDouble(last.split(",")[0]));
        loc.setLongitude(Double.parseDouble(last.split(",")[1]));

        return loc;
    }

    public Location getDestinationLocation() {
        return destinationLocation;
    }

    public void setDestinationLocation(String latLng) {
        if (latLng == null || latLng.equals("")) {
            this.destinationLocation = null;
        }
        else {
            this.destinationLocation = locFromString(latLng);
        }
    }

    public Location getDepartureLocation() {
        return departureLocation;
    }

    public void setDepartureLocation(String latLng) {
        if (latLng == null || latLng.equals("")) {
            this.departureLocation = null;
        } else {
            this.departureLocation = locFromString(latLng);
        }
    }

    public Location getJourneyDepartureLocation() {
        return journeyDepartureLocation;
    }

    public void setJourneyDepartureLocation(String latLng) {
        if (latLng == null || latLng.equals("")) {
            this.journeyDepartureLocation = null;
        } else {
            this.journeyDepartureLocation = locFromString(latLng);
        }
    }

    public List<List<Location>> getRouteLocations() {
        return routeLocations;
    }

    public List<List<LatLng>> getRouteLatLng() {
        return routeLatLng;
    }

    public void setRouteLocations(List<List<Location>> route) {
        this.routeLocations = route;
    }

    /**
     * Keeps both route representations in step, and null clears both. setRouteLocations, by
     * contrast, updates only routeLocations.
     */
    public void setRouteLatLng(List<List<LatLng>> route) {
        if (route == null) {
            this.routeLocations = null;
            this.routeLatLng = null;
        }
            else {
            this.routeLocations = locListFromLatlngList(route);
            this.routeLatLng = route;
        }
    }

    /**
     * A value under "extseg_t_" is used only once. It takes priority over "extseg_", and it is
     * removed after being read. For example, with extseg_t_x="a" and extseg_x="b", the first call
     * returns "a" and the next call returns "b". With neither key set, the default is returned.
     */
    public String getExternalSegmentParameter(String param, String defaultValue) {
        String forHu = getPrefs().getString("extseg_t_" + param, null);
        // This is computed before the removal below, so the one-shot value is still returned by
        // this call.
        String value = getPrefs().getString("extseg_t_" + param, getPrefs().getString("extseg_" + param, defaultValue));

        if (forHu != null) {
            getPrefs().edit().remove("extseg_t_" + param).apply();
        }

        return value;
    }

    private List<Campaign> applySegmentFilter(List<Campaign> campaigns) {
        Log.i(TAG, "Processing " + campaigns.size() + " campaigns from TRM.");
        List<Campaign> campaigns2 = new ArrayList<>();

        for (Campaign campaign: campaigns) {
            if (campaign.getSegmentFilters() == null || campaign.getSegmentFilters().equals("")) {
                campaigns2.add(campaign); // no filter
                Log.i(TAG, ">> Campaign (" + campaign.getTitle() + ") shown - have no filters");
            } else {
                String[] filters = campaign.getSegmentFilters().split("\\|");
                Log.i(TAG, "Received campaign (" + campaign.getTitle() + ") with segment filters: " + Arrays.toString(filters));

                boolean add = true;
                for (String filter: filters) {
                    if (filter.split(",").length > 1) {
                        String[] subfilters = filter.split(",");
                        Log.i(TAG, "Campaign (" + campaign.getTitle() + ") filter have multiple values: " + Arrays.toString(subfilters));
                        boolean allFalse = false;
                        for (String sub: subfilters) {
                            if (isInMyFilterCategory(sub)) {
                                allFalse = true;
                                break;
                            }
                        }
                        add = allFalse;
                    } else {
                        Log.i(TAG, "Campaign (" + campaign.getTitle() + ") filter (" + filter +") have a single value");
                        if (add && isInMyFilterCategory(filter))
                            add = true;
                        else
                            add = false;
                    }
                    if (add) {
                        campaigns2.add(campaign);
                        Log.i(TAG, ">> Campaign (" + campaign.getTitle() + ") shown");
                    }
                    else {
                        Log.i(TAG, ">> Campaign (" + campaign.getTitle() + ") not shown");
                    }
                }
            }
        }

        return campaigns2;
    }

    /**
     * '|' separates groups, and all groups must match. ',' separates alternatives within a group,
     * and any one is enough. For example, "1,2|3" needs (1 or 2) and 3. A null or empty string
     * matches everyone.
     */
    public boolean isItForMe(String filterString) {
        if (filterString == null || filterString.equals(""))
            return true;

        String[] filters = filterString.split("\\|");
        boolean one = true;

        for (String filter: filters) {
            if (filter.split(",").length > 1) { // is more than one
                String[] subfilters = filter.split(",");
                // Despite its name, this becomes true as soon as any alternative matches.
                boolean allFalse = false;
                for (String sub: subfilters) {
                    if (isInMyFilterCategory(sub)) {
                        allFalse = true;
                        break;
                    }
                }
                one = allFalse;
            } else {
                if (one && isInMyFilterCategory(filter))
                    one = true;
                else
                    one = false;
            }

            // Stops at the first failing group, so a later group cannot turn the result back to
            // true.
            if (one == false) {
                break;
            }
        }

        return one;
    }

    /**
     * The cache counts as unloaded when it is null or empty, so an empty stored list is re-read
     * from prefs on every call. The same pattern is used by the geofence, habit, onboarding,
     * category and stop getters.
     */
    public List<Banner> getBanners() {
        if (banners == null || banners.size() < 1) {
            banners = u.getGson().fromJson(prefs.getString("banners", "[]"), new TypeToken<List<Banner>>(){}.getType());
        }
        return banners;
    }

    /**
     * getScreen() holds '|'-separated screen names that are compared exactly. Banners with status
     * 3 are left out.
     */
    public List<Banner> getBannersByScreen(String position) {
        List<Banner> b = new ArrayList<>();

        for (Banner banner: getBanners()) {
            List<String> positions = Arrays.asList(banner.getScreen().split("\\|"));

            if (positions.contains(position) && (getStatus(banner.getId()) != 3))
                b.add(banner);
        }

        return b;
    }

    public List<Banner> getFilteredBannersByScreen(String position) {
        Log.d("banners-bugfix", "getFilteredBannersByScreen for position: " + position);
        // Runs before the loop, which reads fibid and loyil. Its return value is not used.
        getFilteredInfotainmentList("", true);
        List<Banner> b = new ArrayList<>();

        for (Banner banner: getBanners()) {
            Log.d("banners-bugfix", "Iterating through banners, currently " + banner.getName());
            List<String> positions = Arrays.asList(banner.getScreen().split("\\|"));
            if (positions.contains(position)) {
                Log.d("banners-bugfix", banner.getName() + " is configured for this position, checking status.");
                int referenceType = banner.getReferenceType();
                int status = getStatus(banner.getId());
                boolean notRemoved = status != 3;
                boolean isFeature = referenceType == 0 && fibid.contains(banner.getInfotainmentRef());
                boolean isLoyalty = referenceType == 1 && loyil.contains(banner.getInfotainmentRef());

                // A banner is kept only if its status is not 3 and it references a feature (type 0
                // in fibid) or a loyalty item (type 1 in loyil). Any other reference type is never
                // kept.
                if (notRemoved && (isFeature || isLoyalty)) {
                    b.add(banner);
                    Log.i(TAG, "getFilteredBannersByScreen added: " + banner.getName() + " (" + banner.getId() + ")");
                } else
                    Log.i(TAG, "getFilteredBannersByScreen removed: " + banner.getName() + " (" + banner.getId() + ")");
            }
        }

        return b;
    }

    public Banner getBannerById(int id) {
        Banner banner = null;

        for (Banner b: this.getBanners()) {
            if (b.getId().equals(id)) {
                banner = b; break;
            }
        }

        return banner;
    }

    /**
     * A null list is not persisted. The field becomes null, so the next getGeofences() reloads the
     * last list saved in prefs. setHabitConfigs and setOnboarding behave the same way.
     */
    public void setGeofences(List<Geofence> geofences) {
        if (geofences != null) {
            Log.i(TAG, "GEOFENCE RESULT #: " + geofences.size());
            u.getPrefs().edit().putString("geofences", getGson().toJson(geofences)).apply();
        }
        this.geofences = geofences;
    }

    public List<Geofence> getGeofences() {
        if (geofences == null || geofences.size() < 1) {
            geofences = u.getGson().fromJson(prefs.getString("geofences", "[]"), new TypeToken<List<Geofence>>(){}.getType());
        }

        return geofences;
    }

    public Geofence getGeofenceById(int id) {
        Geofence geofence = null;

        for (Geofence g: getGeofences()) {
            if (g.getId() == id) {
                geofence = g;
                break;
            }
        }

        return geofence;
    }

    public void setHabitConfigs(List<HabitConfig> habitConfig) {
        if (habitConfig != null) {
            Log.i(TAG, "HABIT_CONFIG RESULT: " + habitConfig);
            u.getPrefs().edit().putString("habitConfig", getGson().toJson(habitConfig)).apply();
        }
        this.habitConfig = habitConfig;
    }

    public List<HabitConfig> getHabitConfigs() {
        if (habitConfig == null || habitConfig.size() < 1) {
            habitConfig = u.getGson().fromJson(prefs.getString("habitConfig", "[]"), new TypeToken<List<HabitConfig>>(){}.getType());
        }

        return habitConfig;
    }

    public HabitConfig getHabitConfigById(int id) {
        HabitConfig hc = null;

        for (HabitConfig h: getHabitConfigs()) {
            if (h.getId().intValue() == id) {
                hc = h;
                break;
            }
        }

        return hc;
    }

    public void setOnboarding(List<Onboarding> onboardingList) {
        if (onboardingList != null) {
            Log.i(TAG, "ONBOARDING RESULT: " + onboardingList);
            u.getPrefs().edit().putString("onboarding", getGson().toJson(onboardingList)).apply();
        }
        this.ol = onboardingList;
    }

    public List<Onboarding> getOnboarding() {
        if (ol == null || ol.size() < 1) {
            ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"), new TypeToken<List<Onboarding>>(){}.getType());
        }
        return ol;
    }

    public List<Onboarding> getFilteredOnboarding() {
        if (ol == null || ol.size() < 1) {
            ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"), new TypeToken<List<Onboarding>>(){}.getType());
        }
        // keep only the onboardings whose Android version range covers the library version (-1: no upper limit)
        List<Onboarding> filtered = new ArrayList<>();
        int version = LibBuildConfig(true).getVersionCode();
        for (Onboarding onboarding : ol) {
            if (onboarding.getMinVersionAndroid() <= version
                    && (onboarding.getMaxVersionAndroid() >= version || onboarding.getMaxVersionAndroid() == -1))
                filtered.add(onboarding);
        }
        Log.i(TAG, "getFilteredOnboarding for version (" + LibBuildConfig(true).getVersionCode() + "): " + filtered.size());
        return filtered;
    }

    public Onboarding getOnboardingByLocation(String location) {
        Onboarding onboarding = null;

        // Searches only the version-filtered onboardings and returns the first match or null.
        for (Onboarding onb: getFilteredOnboarding()) {
            if (onb.getLocation().equals(location)) {
                onboarding = onb;
                break;
            }
        }

        return onboarding;
    }

    public List<Onboarding> getOnboardingsByLocation(String location) {
        List<Onboarding> array = new ArrayList<>();
        // Onboardings without a location match every location.
        for (Onboarding onb: getFilteredOnboarding()) {
            if (onb.getLocation() == null || onb.getLocation().equals(location))
                array.add(onb);
        }

        return array;
    }

    /**
     * Stored as given: not sorted and not persisted. Only the lazy load from prefs sorts the list,
     * and passing null or an empty list makes the next getter reload from prefs.
     */
    public void setFilterCategories(List<InfotainmentType> types) {
        itl = types;
    }

    public List<InfotainmentType> getFilterCategories() { return getFilterCategories(null); }

    /**
     * A null cs returns a copy of every category. A non-null cs returns only the categories whose
     * element type id is in cs, in the cached sorted order, so an empty set yields an empty list.
     * The result is always a new list.
     */
    public List<InfotainmentType> getFilterCategories(Set<Integer> cs) {
        if (itl == null || itl.size() < 1) {
            Type listType = new TypeToken<List<InfotainmentType>>(){}.getType();
            itl = u.getGson().fromJson(
                    prefs.getString("filterCategories", "[]"),
                    listType);
            Collections.sort(itl);
        }

        List<InfotainmentType> res = new ArrayList<>(itl);

        if (cs != null) {
            res.clear();
            List<Integer> csl = new ArrayList<>(cs);
            Log.i(TAG, "getFilterCategories csl: " + Arrays.toString(csl.toArray()));
            Log.i(TAG, "getFilterCategories itl: " + itl.size());

            for (InfotainmentType it : itl) {
                Log.i(TAG, "getFilterCategories InfotainmentType: " +it.getElementTypeId());
                if (csl.contains(it.getElementTypeId()))
                    res.add(it);
            }
            Log.i(TAG, "getFilterCategories res: " + Arrays.toString(itl.toArray()));
        }

        return res;
    }

    /**
     * Returns the cached list itself, so changes made by callers alter the cache.
     */
    public List<InfotainmentType> getSuperFilterCategories() {
        if (itl == null || itl.size() < 1) {
            Type listType = new TypeToken<List<InfotainmentType>>(){}.getType();
            itl = u.getGson().fromJson(
                    prefs.getString("filterCategories", "[]"),
                    listType);
            Collections.sort(itl);
        }

        return itl;
    }

    /**
     * Falls back to the localized "others" string when no category has this element type.
     */
    public String getElementTypeName(int elementType) {
        for (InfotainmentType t: getFilterCategories()) {
            if (t.getElementTypeId() == elementType) return t.getTitle();
        }
        return ctx.getResources().getString(R.string.trans_con_filter_others); // other
    }

    public void setCurrentGateway(CarParkGateway cpg) {
        gw = cpg;
    }

    public void setCurrentPermission(CarParkPermission cp) {
        cpp = cp;
    }

    public CarParkPermission getCpp() {
        return cpp;
    }

    public CarParkGateway getCurrentGateway() {
        return gw;
    }

    /**
     * Entrances with direction 2 are returned for any requested direction. Without a current
     * gateway the result is an empty list.
     */
    public List<Entrance> getEntrances(int direction) {
        List<Entrance> entrances = new ArrayList<>();

        if (getCurrentGateway() == null)
            return entrances;

        for (Entrance e: u.getCurrentGateway().getEntrance()) {
            if (e.getEntranceDirection() == direction || e.getEntranceDirection() == 2) {
                entrances.add(e);
            }
        }

        return entrances;
    }

    public Entrance getEntrance(int direction, int number) {
        Entrance entrance = new Entrance();
        if (getCurrentGateway() == null)
            return entrance;

        for (Entrance e: getEntrances(direction)) {
            if (e.getEntranceNumber() == number) {
                return e;
            }
        }

        return null;
    }

    /**
     * Returns 0 when no category matches the infotainment's element type.
     */
    public int getFilterIcon(Infotainment i) {
        int elementType = i.getElementType();

        for (InfotainmentType t: getFilterCategories()) {
            if (t.getElementTypeId() == elementType) return t.getIconRef();
        }

        return 0;
    }

    /**
     * Uses the orange POI drawable when icm has no entry for the filter.
     */
    public int getFilterRes(int filter) {
        int res = R.drawable.ic_map_poi_orange;
        if (icm.containsKey(filter)) {
            res = icm.get(filter);
        }

        return res;
    }

    /**
     * The raw string is saved before it is parsed, so a string Gson cannot parse is still stored.
     */
    public void setStops(String s) {
        prefs.edit().putString("stops", s).apply();
        stopsl = gson.fromJson(s,new TypeToken<List<Stop>>(){}.getType());
    }

    public List<Stop> getStops() {
        if (stopsl == null || stopsl.size() < 1) {
            stopsl = gson.fromJson(prefs.getString("stops", "[]"), new TypeToken<List<Stop>>(){}.getType());
        }
        return stopsl;
    }

    /**
     * Returns "" when no token is stored.
     */
    public String getSloToken() {
        return prefs.getString("userToken", "");
    }

    /**
     * Falls back to the bundled "fea.json" when prefs has no "features". The asset is read
     * whenever the cache is empty, even if prefs holds a value, because the default argument is
     * evaluated first.
     */
    public List<Feature> getAllFeatures() {
        Log.i(TAG, "getAllFeatures");
        if (fl == null || fl.size() < 1)
            fl = getGson().fromJson(prefs.getString("features", assetToString("fea.json")), new TypeToken<List<Feature>>(){}.getType());

        Log.i(TAG, "getAllFeatures: " + fl.size());

        return fl;
    }

    public List<FeatureInstance> getAllFeatureInstances() {
        Log.i(TAG, "getAllFeatureInstances");
        // Same fallback as getAllFeatures, using "fei.json" and "feature_instances".
        if (fi == null || fi.size() < 1)
            fi = getGson().fromJson(prefs.getString("feature_instances", assetToString("fei.json")), new TypeToken<List<FeatureInstance>>(){}.getType());

        Log.i(TAG, "getAllFeatureInstances: " + fi.size());

        return fi;
    }

    public boolean isMyFeatureLanguage(String dl) {
        Set<String> featureLanguages = getAllFeatureLanguages();

        return featureLanguages.contains(dl);
    }

    /**
     * Rebuilt from the features on every call, and isMyFeatureLanguage relies on it for an exact,
     * case-sensitive match.
     */
    public Set<String> getAllFeatureLanguages() {
        Set<String> languages = new HashSet<>();

        for (Feature feature: getAllFeatures()) {
            languages.add(feature.getLanguage());
        }

        return languages;
    }
}
