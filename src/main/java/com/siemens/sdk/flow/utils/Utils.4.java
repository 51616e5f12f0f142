package com.siemens.sdk.flow.utils;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Several methods call through the static instance, so it must be assigned before they run.
 * Locations are kept in preferences as "lat,lng" text under "lastLocation".
 */
public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static Utils instance = null;

    private static final String TAG;

    SharedPreferences prefs;

    // *** LOCATIONS
    FusedLocationProviderClient fusedLocationClient;
    Location destinationLocation;
    Location departureLocation;
    Location journeyDepartureLocation;

    GoogleApiClient mGoogleApiClient = null;

    Store store;

    //All banners
    List<Banner> banners = new ArrayList<>();

    //All Beacons near by
    List<NewBeacon> newBeacons = new ArrayList<>();

    List<InfotainmentTypeIcon> filterCategoryIcons = new ArrayList<>();

    //Map of banner id to status
    Map<String, Integer> bannerStatuses;

    public List<String> languages = new ArrayList<>();


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (lastLocation != null) {
            // The fix is written onto the last beacon in the list. The list must hold at least one
            // entry whenever a location comes back, or get throws IndexOutOfBoundsException.
            newBeacons.get(newBeacons.size() - 1).setLatlng("" + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
        }
        try {
            // If the beacon list changes while Gson walks it, only this save is dropped. The
            // disconnect below still runs.
            prefs.edit().putString("new_beacons", instance.getGson().toJson(newBeacons)).apply();
        } catch (ConcurrentModificationException ex) {
        }

        // Disconnects after the single read, so each connect yields one lookup.
        mGoogleApiClient.disconnect();
    }

    public Location getLastStoredLocation() {
        // Without a stored fix, the default text "1.0,1.0" is parsed instead.
        return locFromString(getPrefs().getString("lastLocation", "1.0,1.0"));
    }


    Context ctx;

    public void requestLastLocation() {
        // Without coarse location permission nothing is requested, and the stored location stays
        // as it was.
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (fusedLocationClient == null)
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);

        fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    String loc = location.getLatitude() + "," + location.getLongitude();
                    // commit blocks until the value is written, so a later read of "lastLocation"
                    // sees it.
                    getPrefs().edit().putString("lastLocation", loc).commit();

                    Log.i(TAG, "onLocationResult: store last location " + loc);
                }
            }
        }).addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                try {
                    if (task != null && task.getResult() != null) {
                        String loc = task.getResult().getLatitude() + "," + task.getResult().getLongitude();
                        getPrefs().edit().putString("lastLocation", loc).commit();

                        Log.i(TAG, "onComplete: store last location " + loc);
                    }
                } catch (Exception ex) {

                }


            }
        });
    }

    public void requestNewLocation() {
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "requestNewLocation: no location permission");
            return;

        }
        if (fusedLocationClient == null)
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);

        // Results are delivered on the main looper, so the commit calls below run on the main
        // thread.
        fusedLocationClient.requestLocationUpdates(createLocationRequest(), new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {

                        if (locationResult == null) {
                            return;
                        }
                        for (Location location : locationResult.getLocations()) {
                            // Only "fused" and "gps" fixes are stored, and fixes from any other
                            // provider are ignored.
                            if (location.getProvider().equals("fused") || location.getProvider().equals("gps")) {
                                String loc = location.getLatitude() + "," + location.getLongitude();
                                getPrefs().edit().putString("lastLocation", loc).commit();

                                Log.d(TAG, "onLocationResult: store new location " + loc);
                            }
                        }
                    }
                },
                Looper.getMainLooper());
    }

    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        // A single update ends the request after the first fix, so the callback never has to be
        // removed.
        mLocationRequest.setNumUpdates(1);

        // 3000 ms is the wanted interval and 1000 ms the fastest accepted one.
        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    public void switchBluetooth(boolean yes) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (yes) {
            // State changes only when it differs from the request, so repeated calls do nothing
            // further.
            if (!bluetoothAdapter.isEnabled())
                bluetoothAdapter.enable();

        } else {
            if (bluetoothAdapter.isEnabled())
                bluetoothAdapter.disable();
        }


    }

    public void setFilterCategoryIcons(List<InfotainmentTypeIcon> filterCategoryIcons) {
        this.filterCategoryIcons = filterCategoryIcons;
    }

    public InfotainmentTypeIcon getFilterCategoryIcon(int id) {

        // A null or empty list is reloaded from preferences. With nothing stored, "[]" gives an
        // empty list and the lookup returns null.
        if (filterCategoryIcons == null || filterCategoryIcons.size() < 1) {
            this.filterCategoryIcons = instance.getGson().fromJson(prefs.getString("filterCategoryIcons", "[]"),
                    new TypeToken<List<InfotainmentTypeIcon>>() {
                    }.getType());
        }

        for (InfotainmentTypeIcon iti : filterCategoryIcons) {
            if (iti.getId() == id)
                return iti;
        }

        return null;
    }


    public int getStatus(int id) {
        if (bannerStatuses == null) {
            bannerStatuses = new HashMap<>();
            bannerStatuses = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"),
                    new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
        }
        // An id never seen before is saved with status 0, so every queried id ends up persisted.
        if (!bannerStatuses.containsKey(id + "")) {
            putStatus(id, 0);
        }
        return bannerStatuses.get(id + "");
    }

    public void putStatus(int id, int status) {
        if (bannerStatuses == null) {
            bannerStatuses = new HashMap<>();
            bannerStatuses = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"),
                    new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
        }
        bannerStatuses.put(id + "", status);
        //save
        String json = getGson().toJson(bannerStatuses);
        // The whole map is rewritten as JSON on every put, and apply writes it asynchronously.
        getPrefs().edit().putString("bannerStatus", json).apply();


    }


    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public List<String> getLanguages() {
        if (languages == null || languages.size() < 1) {
            // The default is a one-element array holding the resource default language.
            // Arrays.asList returns a fixed-size list, so adding to or removing from the result
            // throws UnsupportedOperationException.
            this.languages = Arrays.asList(instance.getGson().fromJson(prefs.getString("languages",
                    "[\"" + ctx.getResources().getString(R.string.setting_trm_default_language) + "\"]"), String[].class));
        }
        return this.languages;
    }


    Set<String> myFilters = null;

    public void setMyFilters(String filters) {
        if (filters != null) {
            Log.i(TAG, "MY_FILTERS_CAT RESULT: " + filters);
            instance.getPrefs().edit().putString("myFilters", filters).apply();
        }


        // Filters are stored "|"-separated, and an entry holding commas is a group whose parts are
        // matched one by one. For example, "a|b,c" gives {"a", "b,c"} and matches "a", "b" or "c".
        myFilters = new HashSet<>(Arrays.asList(filters.split("\\|")));
    }

    public Set<String> getMyFilters() {
        if (myFilters != null) {
            return myFilters;
        } else {

            String filtersString = getPrefs().getString("myFilters", "");

            // With nothing stored, "" splits to one empty string, so the set holds "" rather than
            // being empty.
            myFilters = new HashSet<>(Arrays.asList(filtersString.split("\\|")));

            return myFilters;
        }
    }

    public boolean isInMyFilterCategory(String filter) {
        Log.i(TAG, "Checking filter value " + filter + " when my filters are: " + getMyFilters().toString());
        try {
            if (filter.split(":").length > 1) {
                // if its segment with filtering rule
                // format: switchtype:subtype:values...
                String sw = filter.split(":")[0];
                String subtype = filter.split(":")[1];
                //procedeu cu switchType
                Log.d(TAG, "Filter switch type: " + sw + ", value: " + subtype);
                switch (sw) {
                    case "1":
                        //is should be matched exactly
                        List<String> values = Arrays.asList(filter.split(":")[2].split(";"));

                        List<String> combinedValues = new ArrayList<>();
                        for (String val : values)
                            combinedValues.add(subtype + ":" + val);


                        for (String val : combinedValues)
                            for (String myFilter : getMyFilters()) {
                                if (myFilter.split(",").length >= 1 )
                                    if (Arrays.asList(myFilter.split(",")).contains(val))
                                        return true;

                            }

                        //intoarce false ca nu a prins nici o regula , chiar de lungimea unu
                        return false;

                    case "2":
                        // if us part of #single_segments

                        if (getMyFilters().contains(subtype)) {
                            return true;
                        }

                        //lookup for it in filtru_1,filtru2,filtru_3
                        for (String myFilters : this.myFilters) {
                            if (myFilters.split(",").length > 1) {
                                String[] toAnalyse = myFilters.split(",");
                                for (String single : toAnalyse) {
                                    if (single.equals(subtype))
                                        return true;
                                }
                            }


                        }
                        break;

                    case "3":
                        //is should be matched exactly
                        if (getMyFilters().contains(subtype))
                            return true;

                        //lookup for it in filtru_1,filtru2,filtru_3
                        for (String myFilters : this.myFilters) {
                            if (myFilters.split(",").length > 1) {
                                String[] toAnalyse = myFilters.split(",");
                                for (String single : toAnalyse)
                                    if (single.equals(subtype))
                                        return true;

                            }


                        }

                        break;
                    case "5":
                        break;

                    case "4":
                        // The format is "4:subtype:geofenceId:ops:polarity". For example,
                        // "4:x:17:0;1:1" tests geofence 17 against the active and home locations
                        // with polarity "1".
                        String geofenceId = filter.split(":")[2];
                        String ops = filter.split(":")[3];
                        String polarity = filter.split(":")[4];
                        boolean positive = polarity.equals("1") ? true : false;

                        // A non-numeric id makes parseInt throw, and the outer catch turns that
                        // into false.
                        int geofId = Integer.parseInt(geofenceId);
                        Geofence geofence = null;
                        // An unknown geofence id breaks out to the final false. A known one
                        // returns true on the first op that matches and false if none does.
                        if ((geofence = instance.getGeofenceById(geofId)) != null) {
                            //first get current location , home, work, dep, dest jdep etc and compare with geofence polygon , if it returns true, then it is geofence
                            List<List<LatLng>> polyline = getPolylinesFromString(geofence.getPolyline());

                            for (String op : ops.split(";")) {

                                switch (op) {
                                    case "0":
                                        //activ
                                        Location loc = getLastStoredLocation();
                                        Log.d(TAG, "isInMyFilterCategory getLastStoredLocation: " + (loc != null ? loc.toString() : "empty"));
                                        if (checkGeofenceConditions(new LatLng(loc.getLatitude(), loc.getLongitude()), polyline, positive))
                                            return true;
                                        break;
                                    case "1":
                                        //home
                                        loc = getHomeLocation();
                                        Log.d(TAG, "isInMyFilterCategory getHomeLocation: " + (loc != null ? loc.toString() : "empty"));
                                        if (loc == null) {
                                            // continue moves on to the next op code when this
                                            // location is unknown.
                                            continue;
                                        }

                                        if (checkGeofenceConditions(new LatLng(loc.getLatitude(), loc.getLongitude()), polyline, positive))
                                            return true;
                                        break;
                                    case "2":
                                        //work
                                        loc = getWorkLocation();
                                        Log.d(TAG, "isInMyFilterCategory getWorkLocation: " + (loc != null ? loc.toString() : "empty"));
                                        if (loc == null) {
                                            continue;
                                        }

                                        if (checkGeofenceConditions(new LatLng(loc.getLatitude(), loc.getLongitude()), polyline, positive))
                                            return true;
                                        break;
                                    case "3":
                                        //dest
                                        loc = getDestinationLocation();
                                        Log.d(TAG, "isInMyFilterCategory getDestinationLocation: " + (loc != null ? loc.toString() : "empty"));
                                        if (loc == null) {
                                            continue;
                                        }

                                        if (checkGeofenceConditions(new LatLng(loc.getLatitude(), loc.getLongitude()), polyline, positive))
                                            return true;
                                        break;
                                    case "4":
                                        //dep
                                        loc = getDepartureLocation();
                                        Log.d(TAG, "isInMyFilterCategory getDepartureLocation: " + (loc != null ? loc.toString() : "empty"));
                                        if (loc == null) {
                                            continue;
                                        }

                                        if (checkGeofenceConditions(new LatLng(loc.getLatitude(), loc.getLongitude()), polyline, positive))
                                            return true;
                                        break;
                                    case "5":
                                        //route
                                        List<LatLng> routeLatlng = new ArrayList<>();
                                        // When no route is held, the route comes from the external
                                        // segment parameter "segmentRoute". That parameter is a
                                        // JSON array of strings, each parsed into points, and all
                                        // segments are merged into one list before the test.
                                        if (getRouteLocations() == null) {
                                            // try maybe external param

                                            String routeString = getExternalSegmentParameter("segmentRoute", null);
                                            Log.d(TAG, "isInMyFilterCategory route: " + (routeString != null ? routeString : "empty"));
                                            if (routeString == null) {
                                                continue;
                                            }

                                            // deserialize
                                            ArrayList<String> arr = getGson().fromJson(routeString, ArrayList.class);
                                            ArrayList<ArrayList<Location>> rezult = new ArrayList<>();
                                            for (String segment : arr) {

                                                routeLatlng.addAll(latlngArrayFromString(segment));
                                            }
                                        } else
                                            for (List<LatLng> e : getRouteLatLng()) {

                                                routeLatlng.addAll(e);
                                            }


                                        if (checkGeofenceRouteConditions(routeLatlng, polyline, positive))
                                            return true;
                                        break;
                                    case "6":
                                        //jurneydep
                                        loc = getJourneyDepartureLocation();
                                        Log.d(TAG, "isInMyFilterCategory getJourneyDepartureLocation: " + (loc != null ? loc.toString() : "empty"));
                                        if (loc == null) {
                                            continue;
                                        }

                                        if (checkGeofenceConditions(new LatLng(loc.getLatitude(), loc.getLongitude()), polyline, positive))
                                            return true;
                                        break;
                                }

                            }

                            return false;


                        }


                        break;
                    case "16":
                        String segmentName = filter.split(":")[1];

                        // Segment names starting with "i_" or "w_" are never matched here.
                        if (!segmentName.startsWith("i_") && !segmentName.startsWith("w_") && filter.split(":")[2] != null && filter.split(":")[2].split(";") != null) {
                            List<String> values2 = Arrays.asList(filter.split(":")[2].split(";"));

                            Map<String, ?> allEntries = getPrefs().getAll();

                            if (allEntries.keySet().contains("extseg_" + segmentName.toLowerCase())) {
                                String trackedValue = getPrefs().getString("extseg_" + segmentName, null);
                                if (trackedValue != null && values2.contains(trackedValue)) {
                                    return true;
                                }
                            }

                            if (allEntries.keySet().contains("extseg_t_" + segmentName.toLowerCase())) {
                                String trackedValue = getPrefs().getString("extseg_t_" + segmentName, null);
                                if (trackedValue != null && values2.contains(trackedValue)) {
                                    // a tracked value is used once
                                    getPrefs().edit().remove("extseg_t_" + segmentName).apply();
                                    return true;
                                }

                            }


                        }

                        break;

                    case "12":

                        String current = filter.split(":")[1];
                        // The range is "start-end". For example, "12:a_osv:21-30:1" checks the SDK
                        // level against 21 to 30. A negative start leaves an empty first part, so
                        // parseInt throws and the result is false.
                        int angle = Integer.parseInt(filter.split(":")[2].split("-")[0]);
                        int angleEnd = Integer.parseInt(filter.split(":")[2].split("-")[1]);
                        boolean positive2 = filter.split(":")[3].equals("1") ? true : false;

                        // Attribute names not listed here fall through to the final false.
                        switch (current.toLowerCase()) {


                            case "a_rel":
                                return rangeCompare(LibBuildConfig().getVersionCode(), angle, angleEnd, positive2);

                            case "a_osv":
                                return rangeCompare(Build.VERSION.SDK_INT, angle, angleEnd, positive2);


                            case "age":
                                return rangeCompare(38, angle, angleEnd, positive2);


                        }


                        break;
                    case "11":
                        String attribute = filter.split(":")[1];

                        if (!attribute.startsWith("i_") && filter.split(":")[2] != null && filter.split(":")[2].split(";") != null) {
                            List<String> values3 = Arrays.asList(filter.split(":")[2].split(";"));

                            switch (attribute.toLowerCase()) {

                                // "opsys" matches only when the value list contains "0".
                                case "opsys":
                                    return values3.contains("0");

                                case "a_vname":
                                    return values3.contains(LibBuildConfig().getVersionName());

                                case "a_appid":
                                    return values3.contains(LibBuildConfig().getApplicationId());

                            }
                        }

                        break;
                    case "6":
                        break;
                    case "10":
                        break;
                    case "14":
                        break;
                    case "15":
                        break;


                }


            } else {
                //is single filter as segment
                //use this routine : #single_segments + "|" + #filtru_1 + "|" + #filtru_1 + "|" + #filtru_3

                if (getMyFilters().contains(filter)) {
                    return true;
                }

                // The getMyFilters() check above must run first, because it fills the field this
                // loop reads directly.
                for (String myFilters : this.myFilters) {
                    if (myFilters.split(",").length > 1) {
                        String[] toAnalyse = myFilters.split(",");
                        for (String single : toAnalyse) {
                            if (single.equals(filter))
                                return true;
                        }

                    }


                }


                // no match!
                return false;
            }
        } catch (Exception ex) {
            // Any parse or lookup failure yields false instead of reaching the caller.
            Log.w(TAG, "isInMyFilterCategory: something went wrong at segmentation", ex);

            return false;

        }
        // Cases that break end here, including 5, 6, 10, 14 and 15, which therefore always give
        // false.
        return false;
    }

}
