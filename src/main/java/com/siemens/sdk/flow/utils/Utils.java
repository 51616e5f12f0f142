package com.siemens.sdk.flow.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.event.data.AgendaItem;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.event.data.EventDay;
import com.siemens.sdk.flow.event.data.Speaker;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.CampaignDetailFragment;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.OnboardingElement;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.carpark.Entrance;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import jonathanfinerty.once.Once;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.net.ssl.SSLContext;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Suffix that the private getAction() appends to the application id to build the broadcast
     * action of the cache timer.
     */
    private static final String ACTION = ".cachetimer";
    private static final String CARD_FILE = "CardFile";
    /**
     * Thirty seconds in milliseconds, public so HTTP code elsewhere can use it as a connect
     * timeout.
     */
    public static final int CONNECTION_TIMEOUT = 30000;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    static final long DAY = 86400000L;
    /**
     * Marker value: when setTempNvp receives exactly this string as the value, it removes the key
     * instead of storing the string.
     */
    public static final String DEL_NVP = "7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we";
    /**
     * One minute in milliseconds, the same span that setNotificationSilence adds to the current
     * time as a literal.
     */
    static final long DONT_DISTURB_PERIOD = 60000L;

    /**
     * Type strings that getImpData switches on to choose between the car request and the bike
     * request.
     */
    public static final String IMP_CAR = "car";
    public static final String IMP_BIKE = "bike";
    /**
     * Feature codes that featureActive and isFeatureInstanceActive compare with
     * FeatureInstance.getFeatureCode.
     */
    public static final int FEATURE_APP = 0;
    public static final int FEATURE_CONTENT = 1;
    public static final int FEATURE_FNB = 2;
    public static final int FEATURE_TRANSPORT = 3;
    public static final int FEATURE_EXTRA_CONTENT_1 = 4;
    public static final int FEATURE_TIMETABLES_PRT = 5;
    public static final int FEATURE_CCARS = 6;
    public static final int FEATURE_TIMETABLES_STATIC = 7;
    public static final int FEATURE_TAXI = 8;
    public static final int FEATURE_BIKE_SHARING = 9;
    public static final int FEATURE_PARKING = 10;
    public static final int FEATURE_SLOBBY = 11;
    public static final int FEATURE_SPARE_12 = 12;
    public static final int FEATURE_DOOH = 13;
    public static final int FEATURE_SUBMENU = 14;
    public static final int FEATURE_WEB_VIEW = 15;
    public static final int FEATURE_CONTENT_GEN = 16;
    public static final int FEATURE_PARKING_RESERVATION = 17;
    public static final int FEATURE_RSS = 18;
    public static final int FEATURE_EVENTS = 19;

    /**
     * Status values for feature instances; featureActive treats status 1 as active.
     */
    private static final int FEATURE_STATUS_ACTIVE = 1;
    private static final int FEATURE_STATUS_INACTIVE = 0;

    /**
     * Sixty days in milliseconds: 60 * 86,400,000 = 5,184,000,000.
     */
    private static final long NTP_INTERVAL = 5184000000L;

    /**
     * Result strings in a small XML-like form; they are public so they can be compared with raw
     * response bodies.
     */
    public static final String RES_OK = "<result>OK</result>";
    public static final String RES_NOK = "<result>NOK</result>";

    /**
     * Thirty seconds in milliseconds, for use as a socket read timeout.
     */
    public static final int SOCKET_TIMEOUT = 30000;
    /**
     * Log tag; it is assigned in the static initializer below, not here.
     */
    private static final String TAG;
    private static final String TEMPLATE_FILE = "TemplateFile";
    /**
     * Hour of day at which the random UUID rotates; getNextUuidSwitchTime uses the same hour as a
     * literal 3.
     */
    private static final int UUID_SWITCH_HOUR = 3;

    /**
     * The singleton built by getInstance. Many methods call u.getGson(), u.getPrefs() and so on,
     * so they work correctly only when the object they run on is this same instance.
     */
    private static Utils u;
    /**
     * Per-city tables from line id to colour string, filled once in the static block and read only
     * by getLineSignColor.
     */
    private static Map<String, String> colorMapBerlin;
    private static Map<String, String> colorMapMunich;
    private static Map<String, String> colorMapDubai;
    // map marker icon id -> drawable
    static Map<Integer, Integer> icm;
    /**
     * Created empty in the static initializer; these maps are static, so one copy is shared by all
     * instances.
     */
    public static Map<String, Integer> im;
    static Map<Integer, Integer> fim;
    static Map<Integer, Integer> fna;

    ActivityManager am;
    BeaconManager bm;
    /**
     * Default shared preferences that hold user settings such as super_silent and
     * use_nearest_beacon. Only init(Activity) and setBp set it, and isAppOff and
     * getConcurrentBeaconsString need it to be non-null.
     */
    SharedPreferences bp;
    /**
     * Campaign handed over by setCampaign and returned by getCampaign; it is never persisted.
     */
    Campaign c;
    CarParkPermission cap;
    /**
     * Car park cache, loaded lazily from the "carparks" preference and replaced by
     * getCarParksFromRest.
     */
    List<CarPark> capl;
    /**
     * Car park permissions, loaded lazily from "carparkPermissions". setCapPermission edits this
     * list in place, so it must already be loaded.
     */
    List<CarParkPermission> capp;
    /**
     * Category titles. Only fillCategoryMap2 assigns this field; while it stays null,
     * getFilteredInfotainmentList calls fillCategoryMap every time.
     */
    String[] categories;
    /**
     * Activity used by the two-argument showDialog; only init(Activity) sets it.
     */
    Activity currentActivity;
    /**
     * Trip points given as "lat,lng" strings through their setters. They live only in memory, and
     * the geofence rules in isInMyFilterCategory read them.
     */
    Location departureLocation;
    Location destinationLocation;
    List<Dish> dl;
    List<Event> evl;
    TrmExtParams extParameter;
    /**
     * Fused location client, created on first use by requestLastLocation or requestNewLocation.
     */
    FusedLocationProviderClient fusedLocationClient;
    /**
     * Gson instance that getGson caches and replaces.
     */
    Gson gson;
    Invitation in;
    Location journeyDepartureLocation;
    List<LoyaltyAccount> lal;
    View layout;
    private Trm.LibBuildConfig lbc;
    List<LoyaltyCampaignInfo> lcil;
    Handler menuHandler;
    List<Onboarding> ol;
    /**
     * The private "MyFlowPrefs" file that holds every cached JSON list and most of the scalar
     * state of this class.
     */
    SharedPreferences prefs;
    List<TrmProperty> prl;
    /**
     * The route in two parallel forms. setRouteLatLng keeps both forms in step, while
     * setRouteLocations sets only the Location form.
     */
    List<List<LatLng>> routeLatLng;
    List<List<Location>> routeLocations;
    /**
     * Store handed over by setStore; storeStore and getStoreDetails use the separate store field
     * below.
     */
    Store s;
    Map<String, Integer> sm;
    Store store;
    SloUser su;
    /**
     * Bridges supplied by the host app; setTrackingBridge also passes its bridge on to TrmTracker.
     */
    TrmTicketingBridge tib;
    Map<String, String> tmm;
    TrmTrackingBridge trb;
    Vibrator vibrator;
    /**
     * Name/value pairs that live only for the life of the process and are never written to
     * preferences.
     */
    Map<String, String> tempNvp = new HashMap<>();
    /**
     * Public lists that hold ids, kept for callers outside this class; nothing here reads them.
     */
    public List<Integer> alreadyAnimatedCon = new ArrayList<>();
    public List<Integer> alreadyAnimatedFnb = new ArrayList<>();

    public boolean shouldBufferBanners = false;
    boolean sync = false;
    BeaconActivityResult currentDepBar = null;
    BeaconActivityResult currentGuideBar = null;
    boolean forceBluetoothOn = false;
    /**
     * Number of beacons counted in the last finished 5 s window. It stays -1 until
     * setConcurrentRegionCount2 first closes a window; tmp_currentAmountOfBeaconsInRange counts
     * the window in progress.
     */
    int currentAmountOfBeaconsInRange = -1;
    int tmp_currentAmountOfBeaconsInRange = 0;
    /**
     * Length of one counting window in milliseconds. regAccumIntervalDue holds the end of the
     * current window, and because it starts at 0 the first call always opens a new window.
     */
    long regCounterResetInterval = 5000L;
    long regAccumIntervalDue = 0L;
    /**
     * Regions counted in the window in progress (tmp_) and in the last finished window.
     */
    List<Region> tmp_concurrentRegions = new ArrayList<>();
    List<Region> concurrentRegions = new ArrayList<>();
    /**
     * concurrentBeacons is rebuilt on every setConcurrentBeacons call as the _new list followed by
     * the _old list, so a beacon stays visible for up to two 5 s windows.
     */
    List<Beacon> concurrentBeacons = new ArrayList<>();
    List<Beacon> concurrentBeacons_new = new ArrayList<>();
    List<Beacon> concurrentBeacons_old = new ArrayList<>();
    /**
     * Wall-clock millisecond time at which the current beacon window ends.
     */
    long concurrentBeaconUpdate = 0L;
    Map<Integer, Boolean> fm = new HashMap<Integer, Boolean>();
    Infotainment infotainment = null;
    LoyaltyCampaignInfo loyalty = null;
    /**
     * Rating events that were posted successfully in this process. The list starts empty and is
     * never loaded from preferences, so hasRated only knows about ratings sent since the app
     * started.
     */
    List<RatingEvent> rel = new ArrayList<RatingEvent>();
    /**
     * Feedback events, kept null until getFeedbackList loads them from "feedback_events" or
     * initFeedbackEvents supplies them.
     */
    List<FeedbackEvent> fel = null;
    /**
     * Buffered beacon activities, loaded lazily from "ba_buffer". addBaToBuffer writes to the
     * buffer only while useBaBuffer is true, and it starts false.
     */
    List<BeaconActivity> bal_buffer = null;
    boolean useBaBuffer = false;
    /**
     * Play services client whose onConnected callback stamps the newest entry of nbl with a
     * location.
     */
    GoogleApiClient mGoogleApiClient = null;
    /**
     * New beacons whose last entry receives the location in onConnected before the whole list is
     * saved as "new_beacons".
     */
    List<NewBeacon> nbl = new ArrayList<>();

    List<InfotainmentTypeIcon> itil = new ArrayList<InfotainmentTypeIcon>();
    /**
     * Banners; setBanners replaces this list only in memory, while getBanners reloads it from
     * "banners" whenever it is empty.
     */
    List<Banner> banners = new ArrayList<>();
    /**
     * Banner map that starts empty.
     */
    Map<String, Banner> bannerMap = new HashMap<>();
    /**
     * Languages the content is offered in; getLanguage falls back to the default language when the
     * device language is not in this list.
     */
    public List<String> languages = new ArrayList<>();
    /**
     * The user's segment tokens, split from a "|"-joined string. An entry may itself hold a
     * comma-separated group, and isInMyFilterCategory looks inside such groups.
     */
    Set<String> myFilters = null;

    /**
     * Geofences, habit configs and infotainment types. Each getter reloads its list from
     * preferences whenever it is null or empty.
     */
    List<Geofence> geofences = new ArrayList<Geofence>();
    List<HabitConfig> habitConfig = new ArrayList<HabitConfig>();
    List<InfotainmentType> itl = new ArrayList<InfotainmentType>();

    /**
     * Car park gateway and permission chosen for the current entry or exit flow; getEntrances
     * reads the gateway.
     */
    CarParkGateway gw = null;
    CarParkPermission cpp = null;
    List<Stop> stopsl = new ArrayList<Stop>();
    /**
     * Feature definitions and feature instances, left null until the getAll methods load them from
     * preferences or from the bundled assets.
     */
    List<Feature> fl = null;
    List<FeatureInstance> fi = null;

    /**
     * Index from event id to event. setEvents and getEvents rebuild it whenever the event list
     * changes, so getEvent can look events up without a scan.
     */
    Map<Integer, Event> evm = new HashMap<>();
    Map<Integer, Speaker> spm = new HashMap<>();

    List<LoyaltyVoucherType> lvtl = null;

    long perfStart = 0;
    String perfLog = "";

    int currentNumberOfBeacons = 0;

    List<Store> sl = null;

    String lastMenuDate = "";

    /**
     * Scratch sets that getActiveInfotainmentTypes clears and refills on every call.
     */
    Set<Integer> cs = new HashSet<>();
    Set<InfotainmentType> its = new HashSet<>();
    /**
     * Map from element type to enabled. getFilteredInfotainmentList keeps an item whose type is
     * absent from this map and drops only types mapped to false.
     */
    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    /**
     * Group refs of the last filtered list: fiid for the visible-only variant and fibid for the
     * variant that can include hidden items. getFilteredBannersByScreen checks banners against
     * fibid.
     */
    List<Integer> fiid = new ArrayList<>();
    List<Integer> fibid = new ArrayList<>();
    /**
     * Loyalty campaign ids that the show_hidden variant of getFilteredInfotainmentList appends;
     * banners with reference type 1 are checked against this list.
     */
    List<Integer> loyil = new ArrayList<>();
    Map<Integer, Integer> categoryFilterMap = new HashMap<>();
    /**
     * Campaign cache. getStoredCampaigns reloads it from the "campaigns" preference and
     * setCampaigns rewrites it.
     */
    List<Campaign> cl = null;
    List<Campaign> ocl = null;
    List<Infotainment> il = null;
    /**
     * doInit and doInfoInit are true at start, so the first getStoredCampaigns call and the first
     * getStoredInfotainments2 call reload from preferences.
     */
    boolean doInit = true;
    boolean doStoreInit = true;
    boolean doInfoInit = true;
    /**
     * Invitations start as an empty list, so getInvitations reads preferences only after
     * setInvitations(null).
     */
    List<Invitation> inl = new ArrayList<>();
    CampaignsActivity ca = null;
    CampaignsGridActivity cga = null;

    /**
     * Maps from notification id to the millisecond time at which its silence ends, one map each
     * for the Menu, Campaign and Timetable types.
     */
    Map<String, Long> menuMap = new HashMap<>();
    Map<String, Long> contentMap = new HashMap<>();
    Map<String, Long> timetableMap = new HashMap<>();
    /**
     * getGson returns its cached instance only when the requested pattern equals this value.
     */
    String lastGsonPattern = "";
    /**
     * Date pattern with a numeric zone such as +0100, used by getGson() when no pattern is given.
     */
    String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public Map<String, String> visitorMap = new HashMap<>();
    List<LoyaltyEvent> lel = null;
    /**
     * AlarmManager, PendingIntent and registration flag used by setTimer. The PendingIntent is
     * created once and then reused.
     */
    AlarmManager manager = null;
    PendingIntent pi = null;
    boolean registered = false;
    /**
     * app is the Activity given to the constructor or to init, mw is a second reference to it, and
     * ctx is the application context that almost every method uses.
     */
    Activity app;
    Activity mw;
    Context ctx;

    static {
        // Runs once when the class loads: fills the per-city line colour tables and the marker
        // icon table, and creates the empty static maps.
        TAG = "Utils";
        colorMapBerlin = new HashMap<>();
        colorMapMunich = new HashMap<>();
        colorMapDubai = new HashMap<>();
        colorMapBerlin.put("U1", "#55A822");
        colorMapBerlin.put("U2", "#FF3300");
        colorMapBerlin.put("U3", "#019377");
        colorMapBerlin.put("U4", "#FFD900");
        colorMapBerlin.put("U5", "#672F17");
        colorMapBerlin.put("U55", "#672F17");
        colorMapBerlin.put("U6", "#6F4E9C");
        colorMapBerlin.put("U7", "#3690C0");
        colorMapBerlin.put("U8", "#0A3C85");
        colorMapBerlin.put("U9", "#FF7300");
        colorMapBerlin.put("S1", "#DE4DA4");
        colorMapBerlin.put("S2", "#005F27");
        colorMapBerlin.put("S25", "#005F27");
        colorMapBerlin.put("S3", "#0A4C99");
        colorMapBerlin.put("S41", "#A23B1E");
        colorMapBerlin.put("S42", "#C26A36");
        colorMapBerlin.put("S45", "#C38737");
        colorMapBerlin.put("S46", "#C38737");
        colorMapBerlin.put("S47", "#C38737");
        colorMapBerlin.put("S5", "#FF5900");
        colorMapBerlin.put("S7", "#6F4E9C");
        colorMapBerlin.put("S75", "#6F4E9C");
        colorMapBerlin.put("S8", "#55A822");
        colorMapBerlin.put("S85", "#55A822");
        colorMapBerlin.put("S9", "#8A0E30");
        colorMapMunich.put("U1", "#3A712B");
        colorMapMunich.put("U2", "#A80227");
        colorMapMunich.put("U3", "#E96322");
        colorMapMunich.put("U4", "#1AA77A");
        colorMapMunich.put("U5", "#A56215");
        colorMapMunich.put("U6", "#A56215");
        // Some values hold two colours joined by "/". getLineSignColor returns such a value
        // unchanged, so the caller has to split it.
        colorMapMunich.put("U7", "#458138/#BD132F");
        colorMapMunich.put("U8", "#BD132F/#F47922");
        colorMapDubai.put("MRed", "#9B1513");
        colorMapDubai.put("MGrn", "#00B760");
        // Marker icon ids from 1 to 25; getFilterRes falls back to ic_map_poi_orange for any id
        // missing here.
        icm = new HashMap<>();
        icm.put(1, R.drawable.ic_map_leaf_green);
        icm.put(2, R.drawable.ic_map_poi_orange);
        icm.put(3, R.drawable.ic_map_prt_red);
        icm.put(4, R.drawable.ic_map_masdar_blue);
        icm.put(5, R.drawable.ic_map_rnd_violet);
        icm.put(6, R.drawable.ic_map_info_green);
        icm.put(7, R.drawable.ic_map_menu_petrol);
        icm.put(8, R.drawable.ic_map_offer_rose);
        icm.put(9, R.drawable.ic_map_news_red);
        icm.put(10, R.drawable.ic_map_retail_green);
        icm.put(11, R.drawable.ic_map_cafe_blue);
        icm.put(12, R.drawable.ic_map_restaurant_red);
        icm.put(13, R.drawable.ic_map_bar_brown);
        icm.put(14, R.drawable.ic_map_bus_red);
        icm.put(15, R.drawable.ic_map_question_violet);
        icm.put(16, R.drawable.ic_map_courtesy_cars_orange);
        icm.put(17, R.drawable.ic_map_institute_orange);
        icm.put(18, R.drawable.ic_map_bike_green);
        icm.put(19, R.drawable.ic_map_tram_red);
        icm.put(20, R.drawable.ic_map_car_green);
        icm.put(21, R.drawable.ic_map_taxi_pink);
        icm.put(22, R.drawable.ic_map_train_violet);
        icm.put(23, R.drawable.ic_map_sub_blue);
        icm.put(24, R.drawable.ic_map_ship_blue);
        icm.put(25, R.drawable.ic_map_office_green);
        im = new HashMap<>();
        fim = new HashMap<>();
        fna = new HashMap<>();
    }

    /**
     * Used only by getInstance. ctx, prefs and bp stay null until init runs.
     */
    private Utils() {
    }

    /**
     * Sets up a separate object bound to an Activity. It does not become u, so calls inside its
     * methods that go through u still reach the singleton.
     */
    public Utils(Activity app) {
        this.app = app;
        mw = app;
        ctx = app.getApplicationContext();
        LibConst.createInstance(ctx);
    }

    /**
     * Uses currentActivity, which only init(Activity) sets, so that init must run before this
     * overload is called.
     */
    public AlertDialog showDialog(String title, String message) {
        return showDialog(title, message, currentActivity);
    }

    /**
     * Builds a dialog that cannot be cancelled, whose OK button only closes it, shows it at once
     * and returns it so the caller can dismiss it later.
     */
    public AlertDialog showDialog(String title, String message, Context ctx) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * items is an array resource id; the listener receives the index of the tapped row, and Cancel
     * only closes the dialog.
     */
    public AlertDialog showListDialog(String title, int items, Context ctx, DialogInterface.OnClickListener listener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setItems(items, listener);

        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Same as showDialog but not shown; the caller has to call show() on the result.
     */
    public AlertDialog createDialog(String title, String message, Context ctx) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });

        return alertDialogBuilder.create();
    }

    /**
     * Spanned variant, so the message can carry formatted text.
     */
    public AlertDialog createDialog(String title, Spanned message, Context ctx) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        });

        return alertDialogBuilder.create();
    }

    /**
     * Lets the user pick from 0 to 10 with the wheel not wrapping. The dialog cannot be cancelled,
     * so OK is the only way out, and OK hands the number to the callback.
     */
    public AlertDialog createNumberPickerDialog(String title, Spanned message, Context ctx, Handler.Callback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

        final NumberPicker np = new NumberPicker(ctx);
        np.setMaxValue(10);
        np.setMinValue(0);
        np.setWrapSelectorWheel(false);
        alertDialogBuilder.setView(np);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // A plain Message carries the value under "numberOfTickets", and handleMessage
                // runs directly on the UI thread rather than through a Handler queue.
                Message msg = new Message();
                msg.getData().putInt("numberOfTickets", np.getValue());
                callback.handleMessage(msg);
                dialog.cancel();
            }

        });

        return alertDialogBuilder.create();
    }

    // Masks all but the first and last character with 'X', keeping spaces
    public String maskNumber(String in) {
        String out = "";
        // Compares bytes by character index, so the mask lines up only when each character encodes
        // to one byte. Example: "1234 5678" becomes "1XXX XXX8", a one-character input "7" becomes
        // "77", and an empty input throws at charAt(0).
        byte[] replace = in.getBytes();
        for (int i = 1; i < in.length() - 1; i++) {
            if (replace[i] == " ".getBytes()[0]) {
                out += " ";
            } else {
                out += "X";
            }
        }
        out = in.charAt(0) + out + in.charAt(in.length() - 1);
        return out;
    }

    /**
     * Reads the stream line by line with the platform charset and appends "\n" after every line,
     * so any non-empty result ends with a newline. The stream is closed in finally; on a read
     * error the text gathered so far is returned after the stack trace is logged.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Writes data into a private file in the app's internal storage. MODE_PRIVATE without append
     * replaces any earlier content. Errors are only logged, and the writer is closed in finally.
     */
    public void writeFileToInternalStorage(String data, String fileName) {
        BufferedWriter bw = null;

        System.getProperty("line.separator");

        try {
            bw = new BufferedWriter(new OutputStreamWriter(ctx.openFileOutput(fileName, Context.MODE_PRIVATE)));
            bw.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads a private file and appends the platform line separator after every line. A missing
     * file logs the exception and yields an empty string.
     */
    public String readFileFromInternalStorage(String name) {
        String newLine = System.getProperty("line.separator");
        StringBuffer strContent = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(ctx.openFileInput(name)));
            String line;
            while ((line = br.readLine()) != null)
                strContent.append(line + newLine);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(strContent);
    }

    /* device functions */
    public void vibrate(long ms) {
        // Looks the vibrator service up on first use and keeps it for later calls.
        if (vibrator == null)
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern means no delay, buzz for ms, then pause 10 s. Repeat -1 plays it once, so
        // the pause has no effect here.
        long[] pattern = {0, ms, 10000};
        vibrator.vibrate(pattern, -1);
    }
    /**
     * repeat is the pattern index to loop from. With 0 or 1 the ms buzz recurs after every 10 s
     * pause until the vibration is cancelled.
     */
    public void vibrate(long ms, int repeat) {
        if (vibrator == null)
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {0, ms, 10000};
        vibrator.vibrate(pattern, repeat);
    }

    /**
     * Returns the lowercase hex SHA-1 of the ISO-8859-1 bytes of the input, which is 40
     * characters. Each character maps to one byte in that charset, so in.length() covers every
     * byte. If the algorithm or the charset is missing, raw stays empty and the result is "".
     */
    public String hashIt(String in) {
        byte[] raw = new byte[0];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(in.getBytes("iso-8859-1"), 0, in.length());
            raw = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertToHex(raw);
    }

    /**
     * Emits two hex digits per byte, high nibble first. The do/while runs twice because two_halfs
     * goes 0, then 1. Masking with 15 removes the sign extension of negative bytes, so byte 0xAF
     * (-81) becomes "af".
     */
    private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            int halfByte = (data[i] >>> 4) & 15;
            int two_halfs = 0;
            do {
                if ((0 <= halfByte) && (halfByte <= 9))
                    buf.append((char) ('0' + halfByte));
                else
                    buf.append((char) ('a' + (halfByte - 10)));
                halfByte = data[i] & 15;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Creates the singleton lazily under the class lock; the nested synchronized block takes the
     * same lock again. The instance it returns has no context until init is called.
     */
    public static Utils getInstance() {
        synchronized (Utils.class) {
            if (u == null) {
                synchronized (Utils.class) {
                    u = new Utils();
                }
            }
            return u;
        }
    }

    /**
     * Binds the singleton to an Activity: it sets app, currentActivity and the application
     * context, opens prefs and the default preferences (bp), and prepares LibConst and the build
     * config. It returns u, which is this object only when called on the singleton.
     */
    public Utils init(Activity app) {
        Log.i(TAG, "init");
        this.app = app;
        this.currentActivity = app;
        this.ctx = app.getApplicationContext();
        this.prefs = this.getPrefs();
        bp = PreferenceManager.getDefaultSharedPreferences(app.getBaseContext());

        LibConst.createInstance(ctx);

        // Creates the private inner class defined at the end of this class.
        lbc = new Utils.LibBuildConfig(ctx);
        return u;
    }

    /**
     * Context-only setup. A null argument keeps the previous ctx, but LibConst still receives the
     * argument as given. bp, app and currentActivity are not set, so isAppOff and the beacon
     * filtering need setBp or init(Activity) as well.
     */
    public Utils init(Context ctx) {
        if(ctx !=null)
        this.ctx = ctx;

        LibConst.createInstance(ctx);
        
        lbc = new Utils.LibBuildConfig(this.ctx);

        prefs = this.getPrefs();
        
        // Logs the host app's identity at error level, which shows up even when verbose logs are
        // filtered out.
        Log.e(TAG, "TRM Client application Id -> " + LibBuildConfig().getApplicationId());
        Log.e(TAG, "TRM Client application version name -> " + LibBuildConfig().getVersionName());
        Log.e(TAG, "TRM Client application version code -> " + LibBuildConfig().getVersionCode());
        Log.e(TAG, "TRM Client build type -> " + LibBuildConfig().getBuildType());
        return u;
    }


    /**
     * True only when there is an active network and it reports itself as connected.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Reads the Wi-Fi MAC once and caches it under "mac". If the platform returns null, putString
     * with null removes the key, so the next call asks again.
     */
    public String getMac() {
        if (prefs.getString("mac", "").equals("")) {
            WifiManager wifiMan = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            String macAddr = wifiInf.getMacAddress();
            prefs.edit().putString("mac", macAddr).apply();
        }
        return prefs.getString("mac", "");
    }

    /**
     * Same caching for the Bluetooth address under "btmac". It returns "" without caching when the
     * device has no Bluetooth adapter.
     */
    public String getBtMac() {
        if (prefs.getString("btmac", "").equals("")) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter == null) {
                // Device does not support Bluetooth
                Log.d(TAG, "device does not support bluetooth");
                return "";
            }
            String btC = bluetoothAdapter.getAddress();
            prefs.edit().putString("btmac", btC).apply();
        }

        return prefs.getString("btmac", "");
    }


    /**
     * Returns the stable per-install user id that the REST calls send as the user parameter.
     * commit() writes synchronously, so the id is on disk before it is returned.
     */
    public String getRandomUserId() {
        if (prefs == null)
            prefs = getPrefs();

        // When the resource allows external ids and "extidtype_ruuid" is set, that value
        // overwrites "ruuid" on every call, so an external id always wins over a generated one.
        if(ctx.getResources().getBoolean(R.bool.setting_trm_allow_external_uid) && prefs.getString("extidtype_ruuid", null) !=null) {
            prefs.edit().putString("ruuid", prefs.getString("extidtype_ruuid", "")).commit();
        }

        // A random UUID is generated only when no "ruuid" exists, and afterwards it never changes.
        if (prefs.getString("ruuid", null) == null) {
            String ruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", ruuid).commit();

        }
        return prefs.getString("ruuid", "");
    }

    /**
     * On API 23 and later this shares the "ruuid" key with getRandomUserId, although it tests for
     * "" rather than null. Older devices get the Bluetooth address instead.
     */
    public String getRandomUserId2() {
        if (Build.VERSION.SDK_INT > 22) {
            if (prefs.getString("ruuid", "").equals("")) {
                String ruuid = UUID.randomUUID().toString();
                prefs.edit().putString("ruuid", ruuid).commit();
            }
            return prefs.getString("ruuid", "");
        } else {
            return getBtMac();
        }
    }

    /**
     * Reads the ro.serialno system property through reflection on the hidden SystemProperties.get.
     * A failure leaves "" and stores it, and because the check looks for "", the next call tries
     * again.
     */
    public String getDeviceSerial() {
        if (prefs.getString("deviceserial", "").equals("")) {
            String serial = "";
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            } catch (Exception ignored) {
            }

            prefs.edit().putString("deviceserial", serial).apply();
        }
        return prefs.getString("deviceserial", "");
    }

    /**
     * Prefers currentActivity and falls back to the Activity passed to the constructor or init.
     */
    public Activity getActivity() {
        return currentActivity ==null?app:currentActivity;
    }

    /**
     * The cast is on the result of the general overload; a null result stays null.
     */
    public static DefaultHttpClient wrapClient(DefaultHttpClient httpClient)
    {
        return (DefaultHttpClient) wrapClient((HttpClient) httpClient);
    }

    /**
     * Installs the Play services security provider using the singleton's context, so u must
     * already be initialised. It then registers the stock SSLSocketFactory for https on port 443
     * and returns a new DefaultHttpClient over the same connection manager and params. Any
     * exception, such as missing Play services, yields null.
     */
    public static HttpClient wrapClient(HttpClient httpClient)
    {
        try {
            ProviderInstaller.installIfNeeded(u.ctx);
            SSLContext ctx = SSLContext.getInstance("TLSv1.2");
            // default trust managers
            ctx.init(null, null, null);

            ctx.createSSLEngine();
            ClientConnectionManager ccm = httpClient.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();

            sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            return new DefaultHttpClient(ccm, httpClient.getParams());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Merges the pair value[0] -> value[1] into the integer map stored under name (an empty name
     * means "flipperIndex"), writes it back as "k,v|k,v", and also records the pair as the last
     * flipper index. Example: stored "0,0" with {3,7} becomes "0,0|3,7"; entries come out in
     * HashMap iteration order.
     */
    public void putIntArrayInSp(int[] value, String name) {
        String str = "";
        if (name.equals("")) name = "flipperIndex";
        Map m = readIIMapFromPrefs(name);

        m.put(value[0], value[1]);
        Set<Integer> keys = m.keySet();
        Iterator iterator = keys.iterator();
        // Walks the iterator once per entry and adds "|" only between entries, so the string has
        // no trailing separator.
        for (int i = 0; i < m.size(); i++) {
            int key = (Integer) iterator.next();
            str += key + "," + m.get(key);
            if (iterator.hasNext()) str += "|";
        }

        prefs.edit().putString(name, str).apply();
        saveLastFlipperIndex(value);
    }

    private void saveLastFlipperIndex(int[] value) {
        String str = value[0] + "," + value[1];
        prefs.edit().putString("lastFlipperIndex", str).apply();
        Log.i(TAG, "save last index: " + value[0]  + "," + value[1]);
    }

    /**
     * Defaults to "0,0", so before anything is saved this returns {0, 0}.
     */
    public int[] getLastFlipperIndex() {
        String x = prefs.getString("lastFlipperIndex", "0,0");
        int[] r = new int[2];
        r[0] = Integer.parseInt(x.split(",")[0]);
        r[1] = Integer.parseInt(x.split(",")[1]);
        Log.i(TAG, "get last index: " + r[0]  + "," + r[1]);
        return r;
    }

    /**
     * The key must be present in the stored map; a missing key unboxes null and throws
     * NullPointerException.
     */
    public int getIntValueFromSp(int key, String prefName) {
        if (prefName.equals(""))
            prefName = "flipperIndex";
        Map m = readIIMapFromPrefs(prefName);
        return (Integer) m.get(key);

    }

    /**
     * Parses "k,v|k,v" into a map. The default "0,0" gives {0=0}. Every entry needs both parts; a
     * stored empty string has none, and indexing [1] throws.
     */
    public Map<Integer, Integer> readIIMapFromPrefs(String prefName) {
        if (prefName.equals(""))
            prefName = "flipperIndex";
        String x = prefs.getString(prefName, "0,0");
        Map<Integer, Integer> fi = new HashMap<>();
        String[] y = x.split("\\|");
        for (int i = 0; i < y.length; i++) {
            String k = y[i].split(",")[0];
            String v = y[i].split(",")[1];
            fi.put(Integer.parseInt(k), Integer.parseInt(v));
        }
        return fi;
    }

    /**
     * Same format with boolean values and the default name "ehm". The default "0,0" gives
     * {"0"=false}, because parseBoolean accepts only "true", ignoring case.
     */
    public Map<String, Boolean> readSBMapFromPrefs(String prefName) {
        if (prefName.equals(""))
            prefName = "ehm";
        String x = prefs.getString(prefName, "0,0");
        Map<String, Boolean> fi = new HashMap<>();
        String[] y = x.split("\\|");
        for (int i = 0; i < y.length; i++)
            fi.put(y[i].split(",")[0], Boolean.parseBoolean(y[i].split(",")[1]));

        return fi;
    }

    public void setTempNvp(String k, String v) {
        // Compares v with the DEL_NVP marker; a null v throws at equals.
        if(v.equals("7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we"))
            tempNvp.remove(k);
        else
            tempNvp.put(k,v);
    }

    /**
     * Returns null for unknown keys; the pairs are never loaded from storage.
     */
    public String getNvp(String k) {
        return tempNvp.get(k);
    }

    public void setCampaign(Campaign c) {
        this.c = c;
    }

    public void setStore(Store s) {
        this.s = s;
    }

    public Store getStore() {
        return s;
    }

    /**
     * Linear scan over the stored stores; returns the first store with that ref, or null.
     */
    public Store getStoreByRef(int ref) {
        for (Store s : getStoredStores())
            if (s.getRef() == ref) return s;

        return null;
    }


    /**
     * Converts density-independent pixels with the display density; 16 dp on a density of 2.0
     * gives 32 px.
     */
    public float dpToPix(int dp) {
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics()));
    }

    public Campaign getCampaign() {
        return this.c;
    }


    public Infotainment getInfotainment() {
        return infotainment;
    }

    public void setDishes(List<Dish> d) {
        this.dl = d;
    }

    public List<Dish> getDishes() {
        return dl;
    }

    /**
     * Builds a fixed sample Infotainment in memory with id 0, element type -1 and group ref -1.
     * Nothing is fetched or stored.
     */
    public Infotainment getSustainability() {
        Infotainment r = new Infotainment();
        r.setAudioRef("");
        r.setId(0);
        r.setElementType(-1);
        r.setImageRef("http://content.example/image/Trade_Park2.png");
        r.setLanguage("en");
        r.setGroupRef(-1);
        r.setText("Exampleton offers numerous incentives for entities to establish themselves within the community.<br/><br/>The benefits include:<br/>"
                + "- The freedom to operate with 100 percent foreign ownership and no partner in the United Arab Emirates;<br/>"
                + "- The ability to move capital and profits outside the UAE without restrictions;<br/>"
                + "- No import tariffs, corporate taxes or individual taxes;<br/>"
                + "- Zero currency restrictions;<br/>"
                + "- And a strong framework of intellectual property protection.<br/><br/>"
                + "Centrally located at the crossroads of the Middle East and Asian markets, with a strong global logistics and transport network, "
                + "Exampleton also offers businesses a one-stop platform for opening a business. The services include company registration, office leasing"
                + " and fast-track visa processing in a safe and friendly working environment. <br/><br/>At the Exampleton Trade Park, you are connected "
                + "to the world. For more information, visit www.tradepark.example.");
        r.setTitle("Exampleton Trade Park");
        r.setWebRef("www.tradepark.example");
        return r;
    }

    /**
     * Opens the private "MyFlowPrefs" file on first use and returns null while ctx is still null.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null)
            if (ctx != null)
                prefs = ctx.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE);

        return prefs;
    }

    /**
     * Parses epoch milliseconds and formats them as "dd.MM.yyyy HH:mm" in the default time zone;
     * "0" gives "01.01.1970 00:00" when that zone is UTC.
     */
    private String getTimestampToString(String ts) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return sdf.format(new Date(Long.parseLong(ts)));
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Exceptions are swallowed, and neither stream is
     * closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                // Read bytes from input stream
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1) break;

                // Write bytes to output stream
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Folder for voucher images in the app-specific external Pictures directory.
     */
    public String getImagePath() {
        return (new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "VoucherImages")).getAbsolutePath();

    }

    public String getProviderPath() {
        return (new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ProviderImages")).getAbsolutePath();
    }


    /**
     * Keeps a rotating id stored as "RND<uuid>_<switchMillis>". It splits on "_", which a UUID
     * never contains, and generates a new id once the stored switch time has passed. Example:
     * stored at 14:00, the value is kept until 03:00 on the next day and replaced by the first
     * call after that.
     */
    public String getRandomUUID() {
        String b = prefs.getString("rndUUID", "");
        String rnd = "";
        if (b.equals("")) {
            rnd = "RND" + UUID.randomUUID().toString();
            prefs.edit().putString("rndUUID", rnd + "_" + getNextUuidSwitchTime()).apply();
        } else {
            Date date = new Date();
            long ts = Long.parseLong(b.split("_")[1]);
            rnd = b.split("_")[0];
            if (date.getTime() > ts) {
                rnd = "RND" + UUID.randomUUID().toString();
                prefs.edit().putString("rndUUID", rnd + "_" + getNextUuidSwitchTime()).apply();
            }
        }
        Log.i(TAG, "random UUID: " + rnd);
        return rnd;
    }

    /**
     * Sets only the hour and minutes, so the seconds and milliseconds of the current time carry
     * over. At 10:15:42 this gives tomorrow's 03:00:42; at 01:20 it gives today's 03:00. A fixed
     * 86,400,000 ms is added, not a calendar day.
     */
    private long getNextUuidSwitchTime() {
        Date date = new Date();
        date.setHours(3);
        date.setMinutes(0);

        if (new Date().getHours() >= 3) {
            long ts = date.getTime();
            ts += 86400 * 1000;
            return (new Date(ts)).getTime();
        }
        return (new Date(date.getTime())).getTime();
    }


    /**
     * The default "empty" tells "never stored" apart from a stored list, and null is returned in
     * that case. If parsing fails, the key is removed so the bad value is not parsed again.
     */
    public List<BeaconActivityResult> getCurrentBar() {
        new BeaconActivityResult();
        if (prefs.getString("currentBar", "empty").equals("empty"))
            return null;
        List<BeaconActivityResult> currentBar;
        try {
            currentBar = u.getGson().fromJson(prefs.getString("currentBar", "[]"), new TypeToken<List<BeaconActivityResult>>() {
            }.getType());
        } catch (Exception ex) {
            Log.e(TAG, "currentBar is empty!");
            prefs.edit().remove("currentBar").apply();
            return null;
        }
        currentBar.size();
        return currentBar;

    }

    /**
     * Loads from preferences only while the field is null. After that the cached object is
     * returned even if the stored value changes, until setCurrentDepBar replaces it.
     */
    public BeaconActivityResult getCurrentDepBar() {
        if (currentDepBar == null) {
            if (prefs.getString("currentDepBar", "").equals(""))
                return null;

            currentDepBar = new BeaconActivityResult();
            currentDepBar = u.getGson().fromJson(prefs.getString("currentDepBar", "[]"), BeaconActivityResult.class);
        }
        return currentDepBar;
    }


    /**
     * Null clears both the field and the stored value; the removal uses commit so it is on disk
     * before the method returns.
     */
    public void setCurrentDepBar(BeaconActivityResult currentDepBar) {
        if (currentDepBar == null) {
            prefs.edit().remove("currentDepBar").commit();
            this.currentDepBar = null;
        } else {
            this.currentDepBar = currentDepBar;
            prefs.edit().putString("currentDepBar", u.getGson().toJson(currentDepBar)).apply();
        }
    }

    /**
     * Same as setCurrentDepBar, except that both branches write with commit.
     */
    public void setCurrentGuideBar(BeaconActivityResult currentGuideBar) {
        if (currentGuideBar == null) {
            prefs.edit().remove("currentGuideBar").commit();
            this.currentGuideBar = null;
        } else {
            this.currentGuideBar = currentGuideBar;
            prefs.edit().putString("currentGuideBar", u.getGson().toJson(currentGuideBar)).commit();
        }
    }


    public BeaconActivityResult getCurrentGuideBar() {
        if (currentGuideBar == null) {
            if (prefs.getString("currentGuideBar", "").equals(""))
                return null;
            else {
                currentGuideBar = new BeaconActivityResult();
                Log.w(TAG, "GUIDE BAR: " + prefs.getString("currentGuideBar", ""));
                currentGuideBar = u.getGson().fromJson(prefs.getString("currentGuideBar", "[]"), BeaconActivityResult.class);
            }
        }
        return currentGuideBar;
    }


    public void removeCurrentBar() {
        prefs.edit().remove("currentBar").apply();
    }

    /**
     * Logs whether bp is set, because several settings reads depend on it.
     */
    public SharedPreferences getBp() {
        Log.i(TAG, "bp = null: " + (bp == null));
        return bp;
    }

    public Utils setBp(SharedPreferences bp) {
        this.bp = bp;
        return u;
    }

    /**
     * If an adapter exists but is off, it is switched on directly without asking the user.
     * Otherwise, when the beacon library reports Bluetooth LE unavailable or throws, a dialog is
     * shown whose dismissal finishes app and exits the whole process. That dismiss listener is
     * attached only on API 17 and later.
     */
    public void verifyBluetooth(final Context ctx) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {

            bluetoothAdapter.enable();
        } else {
            try {
                if (!BeaconManager.getInstanceForApplication(ctx).checkAvailability()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(R.string.trans_bluetooth_not_enabled);
                    builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                    builder.setPositiveButton(android.R.string.ok, null);
                    if (Build.VERSION.SDK_INT >= 17)
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Utils.this.app.finish();
                                System.exit(0);
                            }
                        });
                    builder.show();
                }
            } catch (RuntimeException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.trans_ble_not_available);
                builder.setMessage(R.string.trans_ble_not_available_long_message);
                builder.setPositiveButton(android.R.string.ok, null);
                if (Build.VERSION.SDK_INT >= 17)
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Utils.this.app.finish();
                            System.exit(0);
                        }
                    });
                builder.show();
            }

        }
    }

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

    /**
     * Returns the colour for a line in one of the three known cities, or "#000000". A known city
     * with an unknown line gives ""+null, the text "null", which is replaced by black. Example:
     * ("Berlin", "U2") gives "#FF3300"; ("Berlin", "X") gives "#000000".
     */
    public String getLineSignColor(String lineId, String city) {
        String lineColor = "#000000";

        if (city.equals("Berlin")) {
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

        // When the 5 s window has ended, the finished window's total and regions are published,
        // the accumulators are reset, a new window starts, and this call counts as its first
        // report. Example: regions A(2) and B(3) reported in one window give 5 at the next
        // rollover.
        if (regAccumIntervalDue < new Date().getTime()) {
            //### save last amount and set the current one to 0, create new accumulator for new accumulation interval
            currentAmountOfBeaconsInRange = tmp_currentAmountOfBeaconsInRange;
            concurrentRegions.clear();
            concurrentRegions.addAll(tmp_concurrentRegions);
            tmp_currentAmountOfBeaconsInRange = 0;
            regAccumIntervalDue = Calendar.getInstance().getTimeInMillis() + regCounterResetInterval;

            // Cleared only after its contents were copied into concurrentRegions.
            tmp_concurrentRegions.clear();

            //### if region was not in list before, add its count to amount of beacons
            if (!tmp_concurrentRegions.contains(region)) {
                //### add amount of beacons seen in the region to a total count of beacons around
                tmp_currentAmountOfBeaconsInRange += count;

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

    /**
     * Returns 0 while the app is switched off in settings; otherwise the number of regions the
     * BeaconManager is ranging.
     */
    public int getConcurrentRegionCount() {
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

    /**
     * Gets the application's BeaconManager on first use.
     */
    public BeaconManager getBm() {
        if (bm == null) bm = BeaconManager.getInstanceForApplication(ctx);
        return bm;
    }

    /**
     * Keeps two 5 s windows of beacons. On rollover the previous new list becomes old and the
     * incoming beacons start a new list with a fresh deadline. Within a window the beacons are
     * appended, so duplicates can occur, and a campaign list refresh is posted.
     */
    public void setConcurrentBeacons(Collection<Beacon> concurrentBeacons) {
        if (concurrentBeaconUpdate < new Date().getTime()) {
            this.concurrentBeacons_old = new ArrayList<>(concurrentBeacons_new);
            this.concurrentBeacons_new = new ArrayList<>(concurrentBeacons);
            concurrentBeaconUpdate = new Date().getTime() + 5000;
        } else {
            this.concurrentBeacons_new.addAll(concurrentBeacons);
            this.updateCampaignsList();
        }

        this.concurrentBeacons.clear();
        this.concurrentBeacons.addAll(concurrentBeacons_new);
        this.concurrentBeacons.addAll(concurrentBeacons_old);

        Log.i(TAG, "setConcurrentBeacons: " + Arrays.toString(getConcurrentBeaconsString().toArray()));
    }

    public List<Beacon> getConcurrentBeacons() {
        return concurrentBeacons;
    }

    /**
     * Returns unique "uuid-major-minor" strings for the current beacons. With use_nearest_beacon
     * on (from bp, defaulting to the resource), only the beacons at the smallest positive distance
     * are kept. Example: distances 2.0, 1.5, 1.5, 3.0 leave the two beacons at 1.5.
     */
    public List<String> getConcurrentBeaconsString() {
        List<Beacon> tmp = new ArrayList<>(getConcurrentBeacons());
        List<String> bsl = new ArrayList<>();
        String b = "";

        // if filtering of beacon by near is enabled, keep only the nearest ones
        double oneBeacon = Double.MAX_VALUE;
        for (Beacon tmpB : tmp) {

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

            // Several detections of the same beacon collapse into one string.
            if (!bsl.contains(b)) bsl.add(b);
        }
        Log.i(TAG, "getConcurrentBeaconsString: beacon " + b);
        Log.i(TAG, "getConcurrentBeaconsString: res " + bsl.size());
        return bsl;
    }

    public String getStringFromBeacon(Beacon b) {
        return getStringFromBeacon(b, "-");
    }

    /**
     * A null beacon gives "error". If an id cannot be read as an int,
     * UnsupportedOperationException is caught and the "id1-0-0" form remains, always with "-"
     * whatever the separator.
     */
    private String getStringFromBeacon(Beacon b, String separator) {
        if (b == null) return "error";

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
    /**
     * Builds the same "uuid-major-minor" shape from the server's beacon model, so these strings
     * compare directly with getStringFromBeacon output and with campaign beacon refs.
     */
    private String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon b, String separator) {
        return b.getUuid() + separator + b.getMajor() + separator + b.getMinor();
    }

    /**
     * Removes the region from both the finished and the current window so it is not counted again.
     */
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

    /**
     * Uses the device language if the content offers it, otherwise the default language resource.
     * Example: device "fr" with languages ["en", "de"] gives the default language.
     */
    public String getLanguage() {
        String lang = Locale.getDefault().getLanguage();

        if (!getLanguages().contains(lang)) {
            lang = ctx.getResources().getString(R.string.setting_trm_default_language);
        }

        return lang;
    }

    /**
     * Posts a rating once per infotainment ref. The duplicate check only sees ratings posted
     * successfully in this process, because the event is added to rel only in the JSONObject
     * success handler; a failed post can therefore be sent again.
     */
    public void addRatingEvent(final RatingEvent addableRe) {
        boolean exists = false;

        for (RatingEvent re : rel) {
            if (re.getInfotainmentRef() == addableRe.getInfotainmentRef()) {
                exists = true;
                break;
            }
        }

        if (!exists) {

            // This uses the same date pattern as the stored feedback events that getFeedbackList
            // reads.
            String json = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .create().toJson(addableRe);
            Log.i(TAG, "POST REST:  " + json);

            // If encoding fails the entity stays null and the request is still sent.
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

    /**
     * Wraps the JSON in a StringEntity with that class's default charset and content type, and
     * returns null if encoding fails.
     */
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

    /**
     * Compares each rating's infotainment ref with the infotainment's group ref, so all items of
     * one group share a single rating.
     */
    public boolean hasRated(Infotainment i) {
        boolean exists = false;

        for (RatingEvent re : rel) {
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

    /**
     * Copies the list into a new fel. A null list leaves fel untouched, so getFeedbackList may
     * still load it from preferences.
     */
    public void initFeedbackEvents(List<FeedbackEvent> list) {
        if (list != null) {
            fel = new ArrayList<FeedbackEvent>();
            fel.addAll(list);
        }
    }

    /**
     * Sends one feedback event unless stored feedback already exists for the same infotainment
     * ref. Either success shape (object or array) appends it to fel in memory and refreshes the
     * user's filters, because feedback can change the segments the server assigns.
     */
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

            // The user id is appended so the server files the feedback under this install.
            String url = LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvent?apiKey=" + ctx.getResources()
                    .getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();

            AsyncHttp.postSpecialJson(ctx, url, stringEntity, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(TAG, "addFeedbackEvent.onSuccess");
                    fel.add(addableFe);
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

    /**
     * Posts the whole list in one request without any duplicate check; on success every event is
     * appended to fel and the filters are refreshed.
     */
    public void addFeedbackEvents(final List<FeedbackEvent> feedbacks, final boolean proxy) {
        // makes sure the stored feedback list is loaded
        for (FeedbackEvent fe : getFeedbackList()) {
        }

        // Serialized with getGson's default date pattern.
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

    /**
     * Fetches the user's segment string from the server's "result" field. A missing field becomes
     * "", which setMyFilters turns into {""}. The campaign list is then refreshed because segment
     * matches may have changed.
     */
    private void updateMyFilters() {
        String url = LibConst.getInstance().BASE_URL_CON + "/getMyFilters?apiKey=" + ctx.getResources()
                .getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String myFilters;
                try {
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

                // Toasts only when isDEBUG is true on the build config.
                if (lbc.isDEBUG()) {
                    Toast.makeText(Utils.this.ctx, lbc.getApplicationId() + ": HTTP ERROR! getMyFilters", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * True when any stored feedback refers to this infotainment's group ref.
     */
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

    /**
     * Returns every stored feedback for the group ref, one per feedback element.
     */
    public List<FeedbackEvent> getFeedbacks(Infotainment i) {
        List<FeedbackEvent> fes = new ArrayList<>();

        for (FeedbackEvent fe : getFeedbackList()) {
            if (fe.getInfotainmentRef() == i.getGroupRef()) {
                fes.add(fe);
            }
        }

        return fes;
    }

    /**
     * Loads "feedback_events" once with a plain Gson, which uses its default date handling rather
     * than the pattern of getGson.
     */
    private List<FeedbackEvent> getFeedbackList() {
        if(fel == null) {
            fel = new Gson().fromJson(getPrefs().getString("feedback_events", "[]"), new TypeToken<List<FeedbackEvent>>() {
            }.getType());
        }

        return fel;
    }

    /**
     * Matches on both the group ref and the feedback element ref.
     */
    public FeedbackEvent getFeedback(Infotainment i, int feedbackElementRef) {
        for (FeedbackEvent fe : getFeedbackList()) {
            if (fe.getInfotainmentRef() == i.getGroupRef() && fe.getFeedbackElementRef() == feedbackElementRef) {
                return fe;
            }
        }

        return null;
    }

    /**
     * Loads "ba_buffer" once and then returns the same list on every call.
     */
    public List<BeaconActivity> getBaBuffer() {
        if (bal_buffer == null) {
            bal_buffer = u.getGson().fromJson(prefs.getString("ba_buffer", "[]"),
                                              new TypeToken<List<BeaconActivity>>() {
                                              }.getType());
        }

        return bal_buffer;
    }

    /**
     * Appends the activity and rewrites the whole buffer as JSON. If the list changes during
     * serialization, the ConcurrentModificationException is logged and the item stays in memory
     * without being saved.
     */
    public void addBaToBuffer(BeaconActivity ba) {
        try {

            if (useBaBuffer) {
                List<BeaconActivity> bb = getBaBuffer();
                bb.add(ba);

                SharedPreferences.Editor e = prefs.edit();
                e.putString("ba_buffer", u.getGson().toJson(bal_buffer));
                e.apply();
            }

        } catch (ConcurrentModificationException e) {
            Log.w(TAG, "ConcurrentModificationException during addBaToBuffer");
        }
    }

    List<InfotainmentTypeIcon> filterCategoryIcons = new ArrayList<>();

    //Map of banner id to status
    Map<String, Integer> bannerStatuses;


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (lastLocation != null) {
            nbl.get(nbl.size() - 1).setLatlng("" + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
        }
        try {
            prefs.edit().putString("new_beacons", u.getGson().toJson(nbl)).apply();
        } catch (ConcurrentModificationException ex) {
        }

        mGoogleApiClient.disconnect();
    }

    /**
     * Falls back to "1.0,1.0" when no location has been stored.
     */
    public Location getLastStoredLocation() {
        return locFromString(getPrefs().getString("lastLocation", "1.0,1.0"));
    }

    /**
     * Without coarse location permission it returns silently. Otherwise it stores the last known
     * fix as "lastLocation" with commit; the success and completion listeners can both write the
     * same value. getResult on a failed task throws, which the completion listener catches.
     */
    public void requestLastLocation() {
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

    /**
     * Requests one fresh high-accuracy fix, delivered on the main looper, and stores it only when
     * the provider is "fused" or "gps". setNumUpdates(1) ends the request after the first result.
     */
    public void requestNewLocation() {
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "requestNewLocation: no location permission");
            return;

        }
        if (fusedLocationClient == null)
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);

        fusedLocationClient.requestLocationUpdates(createLocationRequest(), new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {

                        if (locationResult == null) {
                            return;
                        }
                        for (Location location : locationResult.getLocations()) {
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

    /**
     * Asks for a single update, preferring a 3 s interval and accepting results as fast as 1 s, at
     * high accuracy.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setNumUpdates(1);

        mLocationRequest.setInterval(3000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Turns the adapter on or off without asking the user; the device must have a Bluetooth
     * adapter.
     */
    public void switchBluetooth(boolean yes) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (yes) {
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

    /**
     * Reloads the icons from "filterCategoryIcons" whenever the in-memory list is null or empty,
     * then returns the icon with that id or null.
     */
    public InfotainmentTypeIcon getFilterCategoryIcon(int id) {

        if (filterCategoryIcons == null || filterCategoryIcons.size() < 1) {
            this.filterCategoryIcons = u.getGson().fromJson(prefs.getString("filterCategoryIcons", "[]"),
                    new TypeToken<List<InfotainmentTypeIcon>>() {
                    }.getType());
        }

        for (InfotainmentTypeIcon iti : filterCategoryIcons) {
            if (iti.getId() == id)
                return iti;
        }

        return null;
    }


    /**
     * The status map is keyed by the banner id as a string. Gson reads the default "[]" as an
     * empty map because its map adapter accepts the array form. An unknown id is saved with status
     * 0, and getBannersByScreen treats status 3 as removed.
     */
    public int getStatus(int id) {
        if (bannerStatuses == null) {
            bannerStatuses = new HashMap<>();
            bannerStatuses = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"),
                    new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
        }
        if (!bannerStatuses.containsKey(id + "")) {
            putStatus(id, 0);
        }
        return bannerStatuses.get(id + "");
    }

    /**
     * Updates one banner's status and rewrites the whole map as JSON under "bannerStatus".
     */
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
        getPrefs().edit().putString("bannerStatus", json).apply();


    }


    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    /**
     * Reloads from "languages" when the list is null or empty. The default is a one-element JSON
     * array holding the default language, for example ["en"]. Arrays.asList returns a fixed-size
     * list.
     */
    public List<String> getLanguages() {
        if (languages == null || languages.size() < 1) {
            this.languages = Arrays.asList(u.getGson().fromJson(prefs.getString("languages",
                    "[\"" + ctx.getResources().getString(R.string.setting_trm_default_language) + "\"]"), String[].class));
        }
        return this.languages;
    }

    /**
     * Persists the raw string when it is non-null, then splits it on "|". filters must not be
     * null, since the split runs either way. Example: "a|b,c|d" becomes {"a", "b,c", "d"}.
     */
    public void setMyFilters(String filters) {
        if (filters != null) {
            Log.i(TAG, "MY_FILTERS_CAT RESULT: " + filters);
            u.getPrefs().edit().putString("myFilters", filters).apply();
        }


        myFilters = new HashSet<>(Arrays.asList(filters.split("\\|")));
    }

    /**
     * Loads the filter string once; an empty preference gives the set {""}.
     */
    public Set<String> getMyFilters() {
        if (myFilters != null) {
            return myFilters;
        } else {

            String filtersString = getPrefs().getString("myFilters", "");

            myFilters = new HashSet<>(Arrays.asList(filtersString.split("\\|")));

            return myFilters;
        }
    }

    /**
     * Decides whether the user matches one segment token. A token is either a plain segment name
     * or a rule "type:subtype:values..."; types without a case, and any exception, give false.
     */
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
                                // split always returns at least one element, so entries without a
                                // comma are checked too.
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

                    // Same matching as type "2".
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
                        // Geofence rule "4:subtype:geofenceId:ops:polarity". ops is a ";" list of
                        // location sources: 0 last stored, 1 home, 2 work, 3 destination, 4
                        // departure, 5 route, 6 journey departure. Polarity "1" inverts the
                        // result, so a match then means the position is outside every polygon.
                        String geofenceId = filter.split(":")[2];
                        String ops = filter.split(":")[3];
                        String polarity = filter.split(":")[4];
                        boolean positive = polarity.equals("1") ? true : false;

                        int geofId = Integer.parseInt(geofenceId);
                        Geofence geofence = null;
                        // An unknown geofence id leaves the switch through break and ends in
                        // false.
                        if ((geofence = u.getGeofenceById(geofId)) != null) {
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
                                            // A location source that is not set is skipped, and
                                            // the next op is tried.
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
                                        // Uses the in-app route when one is set, otherwise the
                                        // external parameter "segmentRoute", a JSON array of
                                        // strings each holding "lat,lng;lat,lng" points. A
                                        // temporary value is consumed by the read.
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

                            // None of the listed location sources matched the geofence condition.
                            return false;


                        }


                        break;
                    case "16":
                        // Compares tracked external values with a ";" list, checking the
                        // persistent key "extseg_<name>" first and then the temporary
                        // "extseg_t_<name>", with the name lowercased in both. Names starting with
                        // "i_" or "w_" are never matched here.
                        String segmentName = filter.split(":")[1];

                        if (!segmentName.startsWith("i_") && !segmentName.startsWith("w_") && filter.split(":")[2] != null && filter.split(":")[2].split(";") != null) {
                            List<String> values2 = Arrays.asList(filter.split(":")[2].split(";"));

                            Map<String, ?> allEntries = getPrefs().getAll();

                            if (allEntries.keySet().contains("extseg_" + segmentName.toLowerCase())) {
                                String trackedValue = getPrefs().getString("extseg_" + segmentName.toLowerCase(), null);
                                if (trackedValue != null && values2.contains(trackedValue)) {
                                    return true;
                                }
                            }

                            if (allEntries.keySet().contains("extseg_t_" + segmentName.toLowerCase())) {
                                String trackedValue = getPrefs().getString("extseg_t_" + segmentName.toLowerCase(), null);
                                if (trackedValue != null && values2.contains(trackedValue)) {
                                    // a tracked value is used once
                                    getPrefs().edit().remove("extseg_t_" + segmentName.toLowerCase()).apply();
                                    return true;
                                }

                            }


                        }

                        break;

                    case "12":

                        // Numeric range rule "12:attribute:from-to:polarity", compared exclusively
                        // by rangeCompare. Example: "12:a_osv:25-30:0" on SDK 28 is true because
                        // 25 < 28 < 30; polarity "1" inverts the result.
                        String current = filter.split(":")[1];
                        int angle = Integer.parseInt(filter.split(":")[2].split("-")[0]);
                        int angleEnd = Integer.parseInt(filter.split(":")[2].split("-")[1]);
                        boolean positive2 = filter.split(":")[3].equals("1") ? true : false;

                        switch (current.toLowerCase()) {


                            case "a_rel":
                                return rangeCompare(LibBuildConfig().getVersionCode(), angle, angleEnd, positive2);

                            case "a_osv":
                                return rangeCompare(Build.VERSION.SDK_INT, angle, angleEnd, positive2);


                            case "age":
                                // The age attribute is compared against the fixed value 38.
                                return rangeCompare(38, angle, angleEnd, positive2);


                        }


                        break;
                    case "11":
                        // Equality rule "11:attribute:v1;v2". opsys matches when the list contains
                        // "0"; a_vname and a_appid match the host app's version name and package
                        // name.
                        String attribute = filter.split(":")[1];

                        if (!attribute.startsWith("i_") && filter.split(":")[2] != null && filter.split(":")[2].split(";") != null) {
                            List<String> values3 = Arrays.asList(filter.split(":")[2].split(";"));

                            switch (attribute.toLowerCase()) {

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
            // Malformed rules, such as missing parts or non-numeric bounds, end up here as no
            // match.
            Log.w(TAG, "isInMyFilterCategory: something went wrong at segmentation", ex);

            return false;

        }
        return false;
    }

    /**
     * onlyOneCondition flips the meaning. With false the result is true when the position lies
     * inside any polygon; with true it is true only when the position lies in none. An empty
     * polygon list returns onlyOneCondition. PolyUtil is called with geodesic set to false, so
     * edges are straight in projection.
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
     * Same flip as checkGeofenceConditions, but a single route point inside any polygon counts as
     * contained. The cost is polygons × points, which is why the duration is logged.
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
     * Parses polygons separated by "|", points separated by ";" and coordinates as "lat,lng".
     * Empty point strings are skipped. Example: "1,2;3,4|5,6;7,8" gives two polygons of two points
     * each; null or "" gives an empty list.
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

    /**
     * The default "11.0,43.0" here differs from the "1.0,1.0" default used by
     * getLastStoredLocation.
     */
    public String getLastLocationStr() {
        return prefs.getString("lastLocation", "11.0,43.0");
    }

    /**
     * Builds a Location with provider "gps" from the stored "lat,lng", or from 11.0,43.0 when
     * nothing is stored.
     */
    public Location getLastLocation() {
        String last = prefs.getString("lastLocation", "11.0,43.0");
        Location loc = new Location("gps");
        loc.setLatitude(Double.parseDouble(last.split(",")[0]));
        loc.setLongitude(Double.parseDouble(last.split(",")[1]));

        return loc;
    }

    /**
     * Raw "lat,lng" under "takemethere-HOME", the same key family that updateTakeMeThereLocations
     * writes for a place id of "HOME".
     */
    public void setHomeLocation(String latLng) {
        prefs.edit().putString("takemethere-HOME", latLng).apply();
    }

    /**
     * Null when no home is stored; the geofence rules skip this source in that case.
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

    /**
     * The destination, departure and journey departure live only in memory and are lost when the
     * process ends.
     */
    public Location getDestinationLocation() {
        return destinationLocation;
    }

    /**
     * Null or "" clears the destination; any other value goes through locFromString, which keeps
     * only the first point of a "|" list.
     */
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
     * Keeps the LatLng and Location forms of the route in step; null clears both.
     * setRouteLocations above sets only the Location form.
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
     * A temporary "extseg_t_" value wins over the persistent "extseg_" value, which wins over the
     * default. A temporary value is removed once read. Example: with both set, the first call
     * returns the temporary value and the second the persistent one.
     */
    public String getExternalSegmentParameter(String param, String defaultValue) {
        String forHu = getPrefs().getString("extseg_t_" + param, null);
        String value = getPrefs().getString("extseg_t_" + param, getPrefs().getString("extseg_" + param, defaultValue));

        if (forHu != null) {
            getPrefs().edit().remove("extseg_t_" + param).apply();
        }

        return value;
    }

    /**
     * Keeps campaigns without segment filters. Otherwise the "|"-separated groups must all match,
     * and within a group the ","-separated alternatives need only one match. Example: "a,b|c"
     * means (a or b) and c. Checking stops at the first group that fails.
     */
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
                        add = isInMyFilterCategory(filter);
                    }
                    if (!add) break;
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

        return campaigns2;
    }

    /**
     * Applies the same AND-of-OR rule as applySegmentFilter to any filter string; null or ""
     * counts as a match.
     */
    public boolean isItForMe(String filterString) {
        if (filterString == null || filterString.equals(""))
            return true;

        String[] filters = filterString.split("\\|");
        boolean one = true;

        for (String filter: filters) {
            if (filter.split(",").length > 1) { // is more than one
                String[] subfilters = filter.split(",");
                boolean allFalse = false;
                for (String sub: subfilters) {
                    if (isInMyFilterCategory(sub)) {
                        allFalse = true;
                        break;
                    }
                }
                one = allFalse;
            } else {
                // The loop breaks as soon as one is false, so one is always true when this line
                // runs.
                if (one && isInMyFilterCategory(filter))
                    one = true;
                else
                    one = false;
            }

            if (one == false) {
                break;
            }
        }

        return one;
    }

    /**
     * Reloads from "banners" whenever the list is null or empty; setBanners replaces the list in
     * memory only.
     */
    public List<Banner> getBanners() {
        if (banners == null || banners.size() < 1) {
            banners = u.getGson().fromJson(prefs.getString("banners", "[]"), new TypeToken<List<Banner>>(){}.getType());
        }
        return banners;
    }

    /**
     * A banner's screen field is a "|" list of positions. Banners with status 3 are left out.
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

    /**
     * Refreshes fibid and loyil first by building the infotainment list with hidden items
     * included, then keeps banners for this position that are not removed and whose target is
     * live: for reference type 0 the infotainment group is in fibid, for type 1 the loyalty
     * campaign is active.
     */
    public List<Banner> getFilteredBannersByScreen(String position) {
        Log.d("banners-bugfix", "getFilteredBannersByScreen for position: " + position);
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

                if (notRemoved && (isFeature || isLoyalty)) {
                    b.add(banner);
                    Log.i(TAG, "getFilteredBannersByScreen added: " + banner.getName() + " (" + banner.getId() + ")");
                } else
                    Log.i(TAG, "getFilteredBannersByScreen removed: " + banner.getName() + " (" + banner.getId() + ")");
            }
        }

        return b;
    }

    /**
     * getId returns a boxed Integer, so equals with the autoboxed int compares values, not
     * references.
     */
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
     * Persists only a non-null list but stores the field either way; after a null, getGeofences
     * reloads from preferences.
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

    /**
     * Linear search; returns the first geofence with that id, or null.
     */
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

    /**
     * Persists only a non-null list but assigns the field either way, like setGeofences.
     */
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

    /**
     * getId is boxed, so intValue compares by value.
     */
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

    /**
     * Persists only a non-null list but assigns the field either way.
     */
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
        // A fresh build config is read so that the version code is current.
        int version = LibBuildConfig(true).getVersionCode();
        for (Onboarding onboarding : ol) {
            // Example: min 10 and max -1 with version 42 keeps the onboarding; min 10 and max 40
            // drops it.
            if (onboarding.getMinVersionAndroid() <= version
                    && (onboarding.getMaxVersionAndroid() >= version || onboarding.getMaxVersionAndroid() == -1))
                filtered.add(onboarding);
        }
        Log.i(TAG, "getFilteredOnboarding for version (" + LibBuildConfig(true).getVersionCode() + "): " + filtered.size());
        return filtered;
    }

    /**
     * Returns the first version-matching onboarding whose location equals the given one, or null.
     */
    public Onboarding getOnboardingByLocation(String location) {
        Onboarding onboarding = null;

        for (Onboarding onb: getFilteredOnboarding()) {
            if (onb.getLocation().equals(location)) {
                onboarding = onb;
                break;
            }
        }

        return onboarding;
    }

    /**
     * Unlike getOnboardingByLocation, onboardings without a location match every location.
     */
    public List<Onboarding> getOnboardingsByLocation(String location) {
        List<Onboarding> array = new ArrayList<>();
        for (Onboarding onb: getFilteredOnboarding()) {
            if (onb.getLocation() == null || onb.getLocation().equals(location))
                array.add(onb);
        }

        return array;
    }

    /**
     * Replaces the list in memory only, without persisting or sorting it.
     */
    public void setFilterCategories(List<InfotainmentType> types) {
        itl = types;
    }

    public List<InfotainmentType> getFilterCategories() { return getFilterCategories(null); }

    /**
     * Loads and sorts the stored categories when the list is empty. Null cs returns a copy of all
     * categories; otherwise only categories whose element type is in cs are returned, in sorted
     * order.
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
     * Returns the cached list itself rather than a copy, so changes by the caller affect later
     * calls.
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
     * Falls back to the localized "others" label when no category has this element type.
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
     * Entrance direction 2 counts for both directions, so it is returned for any direction.
     * Without a current gateway the list is empty.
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

    /**
     * Without a gateway an empty Entrance is returned; with a gateway but no matching number the
     * result is null.
     */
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
     * Returns 0 when no category has the infotainment's element type.
     */
    public int getFilterIcon(Infotainment i) {
        int elementType = i.getElementType();

        for (InfotainmentType t: getFilterCategories()) {
            if (t.getElementTypeId() == elementType) return t.getIconRef();
        }

        return 0;
    }

    /**
     * Maps a marker icon id to its drawable through icm and falls back to the orange POI marker.
     */
    public int getFilterRes(int filter) {
        int res = R.drawable.ic_map_poi_orange;
        if (icm.containsKey(filter)) {
            res = icm.get(filter);
        }

        return res;
    }

    /**
     * Stores the raw JSON and parses it at once so memory and preferences hold the same list.
     */
    public void setStops(String s) {
        prefs.edit().putString("stops", s).apply();
        stopsl = getGson().fromJson(s,new TypeToken<List<Stop>>(){}.getType());
    }

    public List<Stop> getStops() {
        if (stopsl == null || stopsl.size() < 1) {
            stopsl = getGson().fromJson(prefs.getString("stops", "[]"), new TypeToken<List<Stop>>(){}.getType());
        }
        return stopsl;
    }

    /**
     * Token of the logged-in user, or "" when nobody is logged in.
     */
    public String getSloToken() {
        return prefs.getString("userToken", "");
    }

    /**
     * Loads from the "features" preference and falls back to the bundled fea.json. The asset is
     * read as the default argument, so it is opened on every reload even when the preference
     * exists.
     */
    public List<Feature> getAllFeatures() {
        Log.i(TAG, "getAllFeatures");
        if (fl == null || fl.size() < 1)
            fl = getGson().fromJson(prefs.getString("features", assetToString("fea.json")), new TypeToken<List<Feature>>(){}.getType());

        Log.i(TAG, "getAllFeatures: " + fl.size());

        return fl;
    }

    /**
     * Same loading for feature instances, with fei.json as the fallback.
     */
    public List<FeatureInstance> getAllFeatureInstances() {
        Log.i(TAG, "getAllFeatureInstances");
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
     * Languages of all features, without duplicates.
     */
    public Set<String> getAllFeatureLanguages() {
        Set<String> languages = new HashSet<>();

        for (Feature feature: getAllFeatures()) {
            languages.add(feature.getLanguage());
        }

        return languages;
    }

    /**
     * Returns the features one level below pos. A position matches when it starts with pos and has
     * exactly one more "-"-separated part. Example: pos "1" accepts "1-3" but not "1-3-2"; since
     * startsWith is a plain prefix test, "12-1" also matches.
     */
    public List<Feature> getFeaturesByLang2(String language, String pos) {
        Log.i(TAG, "getFeaturesByLang2: " + language + ", 16843169");
        List<Feature> allFeatures = getAllFeatures();
        List<Feature> filteredFeatures = new ArrayList<Feature>();

        List<Integer> featureReg = new ArrayList<Integer>();

        // your lang
        int length = pos.split("-").length + 1;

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

    /**
     * Same two passes as getFeaturesByLang2, applied to feature instances.
     */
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

    /**
     * Same two-pass language fallback, selecting by feature type instead of position.
     */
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
     * Invalid JSON is logged and the cached features stay unchanged.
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
     * The raw JSON is persisted only when Gson returned a list, so a value that Gson cannot turn
     * into a list never replaces the cache.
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

    /**
     * Writes synchronously, then rebuilds the id index so getEvent sees the new events at once.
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
     * Loads and indexes the events once, then returns the cached list.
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

    /**
     * Makes sure the index is built, then looks the id up; an unknown id gives null.
     */
    public Event getEvent(int id) {
        if (evl == null){
            getEvents();
        }
        return evm.get(id);
    }

    /**
     * Searches every event, day and agenda item and returns the first speaker with the id.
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
     * Replaces the entry that has the same id. The list object stays the same (clear plus addAll),
     * so holders of capp see the change. Nothing is persisted.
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
        capp.clear();
        capp.addAll(newList);
    }

    public CarParkPermission getCapPermission(){
        return cap;
    }

    /**
     * Permissions that belong to one invitation, taken from the stored list.
     */
    public List<CarParkPermission> getCappByInvitationRef(int iRef) {
        List<CarParkPermission> cpps = new ArrayList<CarParkPermission>();
        for(CarParkPermission cpp : getCapPermissions()){
            if(cpp.getInvitationRef() == iRef){
                cpps.add(cpp);
            }
        }
        return cpps;
    }

    /**
     * Replaces the list and persists it as JSON.
     */
    public void setCapPermissions(List<CarParkPermission> permissions){
        capp = permissions;
        prefs.edit().putString("carparkPermissions", getGson().toJson(permissions)).apply();
    }

    public List<CarParkPermission> getCapPermissions(){
       if (capp == null){
            capp =  getGson().fromJson(prefs.getString("carparkPermissions", "[]"),  new TypeToken<List<CarParkPermission>>(){}.getType());
       }
        return capp;
    }

    public List<CarParkPermission> getTimeFilteredCapPermissions(){
        return getTimeFilteredCapPermissions(-1);
    }

    /**
     * Keeps only permissions whose end time lies after now.
     */
    public List<CarParkPermission> getTimeFilteredCapPermissions(int iRef) {
        List<CarParkPermission> filteredCpps = new ArrayList<CarParkPermission>();
        Date now = new Date();
        for(CarParkPermission cpp : getCapPermissions()){
            if(cpp.getPermissionTill().after(now)){
                filteredCpps.add(cpp);
            }
        }
        return filteredCpps;
    }


    /**
     * Replaces the list and persists it as JSON.
     */
    public void setCarParks(List<CarPark> carParks){
        this.capl = carParks;
        prefs.edit().putString("carparks", getGson().toJson(carParks)).apply();
    }

    public List<CarPark> getCarParks(){
        if (capl == null){
            capl =  getGson().fromJson(prefs.getString("carparks", "[]"),  new TypeToken<List<CarPark>>(){}.getType());
        }
        return capl;
    }

    /**
     * Fetches the car park list. An array response replaces capl and persists it; an object
     * response or a failure only logs.
     */
    public void getCarParksFromRest() {
        u.getSloToken();
        String getCarParksUrl = LibConst.getInstance().BASE_URL_CAP;
        getCarParksUrl += "/getCarParks?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key);

        AsyncHttp.getSpecialJson(ctx, getCarParksUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "getCarParks.onSuccess: " + response.toString());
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
     * Preferences are written only after parsing succeeds, so a malformed string leaves prl and
     * the stored value unchanged.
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
    /**
     * Loads "properties" once; later calls return the cached list.
     */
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
     * Builds the property list for one language. A property stored in another language is swapped
     * for the default-language property with the same code, or dropped when none exists. Example:
     * with language "de" and default "en", a property found only in "fr" becomes its "en"
     * counterpart.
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
     * Looks for a property with the same code in the given language, searching the full stored
     * list.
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
     * Hands the bridge to TrmTracker and keeps its own reference for getTracking.
     */
    public void setTrackingBridge(TrmTrackingBridge trackingBridge) {
        TrmTracker.getInstance(ctx).setTrackingBridge(trackingBridge);
        this.trb = trackingBridge;
    }

    public TrmTrackingBridge getTracking() {
        return this.trb;
    }

    /**
     * Replaces the list and persists it as JSON.
     */
    public void setLoyaltyCampaignInfo(final List<LoyaltyCampaignInfo> loyaltyCampaignInfo) {
        lcil = loyaltyCampaignInfo;
        prefs.edit().putString("loyaltyCampaignInfo", getGson().toJson(loyaltyCampaignInfo)).apply();
    }

    /**
     * Loads "loyaltyCampaignInfo" once; a malformed value becomes an empty list.
     */
    public List<LoyaltyCampaignInfo> getLoyaltyCampaignInfo() {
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

    /**
     * getId is boxed, so equals compares by value with the autoboxed id.
     */
    public LoyaltyCampaignInfo getLciById(int id){
        for (LoyaltyCampaignInfo lci : getLoyaltyCampaignInfo()) {
            if (lci.getId().equals(id)){
                return lci;
            }
        }
        return null;
    }

    /**
     * Looks up by the id of the referenced loyalty campaign instead of the info id.
     */
    public LoyaltyCampaignInfo getLciByLcId(int lcId){
        for (LoyaltyCampaignInfo lci : getLoyaltyCampaignInfo()) {
            if (lci.getLoyaltyCampaignRef().getId().equals(lcId)){
                return lci;
            }
        }
        return null;
    }

    /**
     * Written with commit, so the types are on disk before the method returns.
     */
    public void setLoyaltyVoucherType(List<LoyaltyVoucherType> loyaltyVoucherType) {
        lvtl = loyaltyVoucherType;
        getPrefs().edit().putString("loyalty_voucher_type", getGson().toJson(loyaltyVoucherType)).commit();
    }

    public List<LoyaltyVoucherType> getLoyaltyVoucherTypes() {
        if (lvtl == null){
            lvtl = u.getGson().fromJson(getPrefs().getString("loyalty_voucher_type","[]"), new TypeToken<List<LoyaltyVoucherType>>() {
            }.getType());
        }
        return lvtl;
    }

    /**
     * Loads the voucher types from the server and stores them; the callback (may be null) hears
     * the outcome.
     */
    public void getLoyaltyVoucherTypesFromRest(final RestCallback callback) {
        // Only an array response is handled as success; both failure shapes report onFailed.
        String url = LibConst.getInstance().BASE_URL_LOY + "/getMyLoyaltyVoucherTypes?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                setLoyaltyVoucherType(getGson().fromJson(response.toString(), new TypeToken<List<LoyaltyVoucherType>>() {
                }.getType()));
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) callback.onFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) callback.onFailed();
            }
        });
    }

    /**
     * Subscribes the user to a loyalty campaign; on success the campaign infos are reloaded and
     * "LOYALTY_UPDATE" is posted.
     */
    public void subscribeToLoyalty(int campaignId) {
        final String query = "?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();
        AsyncHttp.getSpecialJson(ctx, LibConst.getInstance().BASE_URL_LOY + "/subscribeToLoyaltyCampaign" + query + "&cid=" + campaignId, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // After subscribing, the campaign infos are fetched again with the same query so
                // the new subscription shows up, and a MessageEvent carrying
                // CacheController.CACHE_LOY is posted.
                AsyncHttp.getSpecialJson(ctx, LibConst.getInstance().BASE_URL_LOY + "/getMyCampaignInfos" + query, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray infos) {
                        setLoyaltyCampaignInfo(getGson().fromJson(infos.toString(), new TypeToken<List<LoyaltyCampaignInfo>>() {
                        }.getType()));
                        EventBus.getDefault().post(new MessageEvent(CacheController.CACHE_LOY));
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.w(TAG, "subscribeToLoyalty.onFailure: " + statusCode);
            }
        });
    }

    /**
     * Returns the voucher type with this id, or null.
     */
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
     * Searches vouchers only within active loyalty campaigns.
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
     * Keeps infos whose campaign and own status are both positive. A campaign of type 3 also needs
     * a current tier type equal to the user's tier id.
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
     * Stores each place under "takemethere-<placeId>", so the place ids "HOME" and "WORK" feed
     * getHomeLocation and getWorkLocation.
     */
    public void updateTakeMeThereLocations(Map<String, String> tmtl) {
            tmm = tmtl;
            for(String placeId : tmtl.keySet()){
                prefs.edit().putString("takemethere-" + placeId, tmtl.get(placeId)).apply();
            }
    }

    /**
     * Sends the email to the server as the tid query parameter; the email is concatenated into the
     * URL as given.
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
     * Runs only when no beacon regions are being ranged, or the app is switched off, which makes
     * the count 0. It removes the cached bar, timetable, ticker and free vehicle values that
     * belong to a nearby beacon.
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
    /**
     * Starts a timing log. addPerf appends "|event: elapsedMs", so a step 120 ms later gives
     * "start:T|load: 120", and getPerf logs each part.
     */
    public void startPerf() {
        perfLog = "";
        perfStart = (new Date()).getTime();
        perfLog = "start:" + perfStart + "";
    }

    public void addPerf(String event) {
        perfLog += "|" + event + ": " + ((new Date()).getTime() - perfStart);
    }

    public void getPerf() {
        String[] p = perfLog.split("\\|");
        for(int i = 0; i<p.length; i++){
            Log.d(TAG, "perf - " + p[i]);
        }
    }

    /**
     * Reads super_silent from bp; false means the app is off, and a missing value counts as on.
     */
    public boolean isAppOff(){
        boolean off = !bp.getBoolean("super_silent", true);
        Log.i(TAG, "isAppOff: " +off);
        return off;
    }

    /**
     * A plain counter with no lower bound, so unmatched removeBeacon calls drive it negative.
     */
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


    /**
     * Parses "name:value|name:value" and returns the value of the first matching name, or null.
     * Only the text up to the next ":" is returned. Example: "line:U2|dir:North" with "dir" gives
     * "North".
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
     * Parses "name=value|...". A missing name or a name without a value gives "", and null data
     * gives null. Example: "a=1|b=" with "b" gives "".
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
     * An empty or missing value is replaced by def.
     */
    public String getParameterFromDoubleEqualsConfig(String data, String name, String def) {
        String x = getParameterFromDoubleEqualsConfig(data, name);
        if (x == null || x.equals("")) {
            return def;
        }
        return x;
    }

    /**
     * Parses "name==value|...". Example: "en==Hello|de==Hallo" with "de" gives "Hallo". Null data
     * gives "".
     */
    public String getParameterFromDoubleEqualsConfig(String data, String name) {
        if (u.LibBuildConfig().isDEBUG()) {
            Log.v(TAG, "getParameterFromDoubleEqualsConfig: data=" + data + ", name=" + name);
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


    /**
     * Returns the stored station name, or "" when none is stored.
     */
    public String getStationName() {
        String s = prefs.getString("tt_stationName", "");
        if (s.equals("")) return s;
        return s;
    }


    /**
     * Joins all lines without line breaks. The stream is not closed here; assetToString closes it.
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


    /**
     * Schedules the given Activity class to start after delay through a wall-clock alarm, then
     * exits the process with System.exit so the alarm brings the app back. Without a context or a
     * package manager it only logs.
     */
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
                    PendingIntent mPendingIntent = PendingIntent.getActivity(c, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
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
            Log.e(TAG, "Was not able to restart application");
        }
    }


    /**
     * These overloads prefer the Activity from init and fall back to the application context.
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
                        i.putExtra(t.split(";")[0], t.split(";")[1]);
                    }
                }
                if (action != null) {
                    i.setAction(action);
                }
                context.startActivity(i);
                return true;
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(String.format(ctx.getResources().getString(R.string.trans_trm_ext_app_missing_text), packagename))
                    .setTitle(R.string.trans_trm_ext_app_missing_title);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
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

            // Errors from showing the dialog are caught and logged.
            try {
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

    /**
     * An empty list is ignored so a bad response cannot wipe the cached stores; otherwise the raw
     * JSON is written with commit.
     */
    public void setStores(String json) {
        List<Store> sl = u.getGson().fromJson(json, new TypeToken<List<Store>>() {
        }.getType());
        if (sl.size() == 0) return;
        this.sl = sl;
        prefs.edit().putString("stores", json).commit();
    }

    /**
     * Loads "stores" once. A malformed value is removed and replaced by an empty list.
     */
    public List<Store> getStoredStores() {
        Log.i(TAG, "u.getStoredStores");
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

    /**
     * Skips the request while "stores_timestamp" lies in the future, unless forced. The Once mark
     * and the cache timer are set before the request, and success pushes the next refresh 24 h
     * ahead. A failure leaves the timestamp alone, so the next call tries again.
     */
    public void updateStoreList(boolean forceupdate) {
        Log.i(TAG, "u.updateStoreList force: " + forceupdate);
        if (prefs.getLong("stores_timestamp", 0) > new Date().getTime() && !forceupdate)
            return;
        Once.markDone("FNB_CACHE");
        CacheController.getInstance().updateCacheTimer("FNB_CACHE");

        String url = "";
        String userid = getInstance().getRandomUserId();


        url = LibConst.getInstance().BASE_URL_FNB + "/getStoreList?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&lang=" + getLanguage();


        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Utils.u.setStores(response.toString());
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

        // Store id 0 means no store and is ignored; otherwise the id is remembered as "last_menu".
        if (storeId == 0) return;
        prefs.edit().putInt("last_menu", storeId).apply();

        SimpleDateFormat sdfTest = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd. MMM.");
        String date_gen = sdfTest.format(date);
        // The date and storeId are compared, so a second call for the same store on the same day
        // returns early. lastMenuDate is set before the request, so a failed request is not
        // retried that day.
        if ((date_gen + "_" + storeId).equals(lastMenuDate)) return;

        // The key has the form "<yyyy-MM-dd>_<storeId>".
        lastMenuDate = date_gen + "_" + storeId;
        String url = "";

        String daycode = "";
        daycode = "&date=" + date_gen;
        url = LibConst.getInstance().BASE_URL_FNB + "/getDishList?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&storeId=" + storeId + daycode + "&lang=" + u.getLanguage();

        // On success the dish list is replaced; failures are ignored and keep the previous dishes.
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

    /**
     * Collects the element types of the filtered infotainments, taking the first item per group
     * ref, and returns the matching categories. cs and its are shared fields cleared on every
     * call.
     */
    public List<InfotainmentType> getActiveInfotainmentTypes(String filter) {
        List<Integer> cl = new ArrayList<>();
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
        // fillCategoryMap always clears categoryFilter first; with categories still null it leaves
        // the map empty, so every element type passes.
        if (this.categories == null) fillCategoryMap();
        List<Integer> filterHelper = new ArrayList<>();
        // Pipeline: stored campaigns, then the optional beacon filter, then segment rules and time
        // windows.
        List<Campaign> cl = u.getTimeFilteredCampaignList(getFilteredCampaignList(segment_filter));
        List<Infotainment> il = new ArrayList<>();
        this.fiid.clear();
        for (Campaign c : cl) {
            List<Infotainment> ci = c.getCampaignContent();
            for (Infotainment i : ci) {

                // Element types from 5000 upward and infotainment type 2 are never listed.
                if ((i.getElementType() >= 5000) || (i.getInfotainmentType() == 2))
                    continue;

                // The first item per group ref wins, and this check runs before the showInList
                // test, so a hidden first copy also hides later copies of the same group.
                if (filterHelper.contains(i.getGroupRef()))
                    continue;
                filterHelper.add(i.getGroupRef());
                if (!i.isShowInList()) continue;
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


        // When loyalty is switched on, active loyalty campaign ids are appended to loyil.
        if (ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            List<LoyaltyCampaignInfo> lcii = getActiveLoyaltyCampaignInfo();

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
     * Applies the segment rules, then drops campaigns outside their validFrom/validTill range,
     * outside their daily "HH:mm" window, or on inactive weekdays. Active days are "1" (Monday) to
     * "7" (Sunday), and "9" means every day.
     */
    public List<Campaign> getTimeFilteredCampaignList(List<Campaign> cl) {
        Log.i(TAG, "getTimeFilteredCampaignList: " + new Date());
        List<Campaign> recl = new ArrayList<>();
        boolean remove_campaign = false;
        cl = applySegmentFilter(cl);
        for (Campaign c : cl) {
            Date current = new Date();
            Date vt = new Date(c.getValidTill());
            Date vf = new Date(c.getValidFrom());
            if (vt.before(current) || vf.after(current)) {
                recl.add(c);
                Log.i(TAG, "DAY window REMOVED: " + c.getTitle());
                remove_campaign = true;
            } else {
                Date tf = new Date();
                tf.setHours(Integer.parseInt(c.getDailyTimeFrom().split(":")[0]));
                tf.setMinutes(Integer.parseInt(c.getDailyTimeFrom().split(":")[1]));
                tf.setSeconds(0);

                Date tt = new Date();
                tt.setHours(Integer.parseInt(c.getDailyTimeTo().split(":")[0]));
                tt.setMinutes(Integer.parseInt(c.getDailyTimeTo().split(":")[1]));
                tt.setSeconds(0);

                // An end time before the start time means the window runs over midnight. Example:
                // 22:00-06:00 keeps the campaign at 02:00 if yesterday or today is active and
                // drops it at 12:00.
                boolean overnight = tt.before(tf);

                List<String> ad = Arrays.asList(c.getActiveDays().split(","));
                int dow = new Date().getDay();
                // Date.getDay gives 0 for Sunday, which is mapped to 7 to match the 1-7 day codes.
                if (dow == 0) dow = 7;
                if (overnight) {
                    int dow_y = new Date(new Date().getTime() - 24 * 60 * 60 * 1000).getDay();
                    if (dow_y == 0) dow_y = 7;
                    boolean active_y = (ad.contains("" + dow_y)) || c.getActiveDays().equals("9");

                    int dow_t = new Date(new Date().getTime() + 24 * 60 * 60 * 1000).getDay();
                    if (dow_t == 0) dow_t = 7;
                    boolean active_t = (ad.contains("" + dow_t)) || c.getActiveDays().equals("9");

                    // In the overnight case, a time after today's end is kept only if today is
                    // active. A time before the end needs yesterday or today active. Anything
                    // in the daytime gap between end and start is dropped.
                    if ((!ad.contains("" + dow) && !c.getActiveDays().equals("9") && tt.before(current))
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
        if (remove_campaign){
            try {
                // cl is the new list returned by applySegmentFilter, so the cached campaigns are
                // not touched.
                cl.removeAll(recl);
            }catch (Exception e){
                cl.removeAll(recl);
            }

        }
        return cl;
    }




    /**
     * Keys are 1 to n, read from "con_cat_menu_filter_<i>" with a default of enabled.
     */
    private void fillCategoryMap() {
        this.categoryFilter.clear();
        if (this.categories != null) {

            if (this.categories.length > 0) {
                for (int i = 1; i <= this.categories.length; i++) {
                    this.categoryFilter.put(i, prefs.getBoolean("con_cat_menu_filter_" + (i), true));
                }

            }

        }
    }


    /**
     * Keys are real element type ids, read from preferences indexed from 0; categoryFilterMap maps
     * each index to its type.
     */
    private void fillCategoryMap2() {

        this.categoryFilter.clear();
        this.categoryFilterMap.clear();
        List<InfotainmentType> el = u.getActiveInfotainmentTypes();
        this.categories = new String[el.size()];

        for (int k = 0; k < el.size(); k++) {
            this.categories[k] = el.get(k).getTitle();
            categoryFilter.put(el.get(k).getElementTypeId(), u.getPrefs().getBoolean("con_cat_menu_filter_" + (k), true));
            categoryFilterMap.put(k, el.get(k).getElementTypeId());
        }
    }


    /**
     * Campaigns without a test flag are dropped, and test campaigns are kept only in a test app.
     * The filtered list replaces the cache and is persisted.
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
     * Keeps the first item per group ref, then caches and persists the result.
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
        return getStoredCampaigns("");
    }

    /**
     * Reloads from preferences when the cache is null, on the first call, or whenever interests is
     * non-null, which includes the "" that getStoredCampaigns() passes. Expired campaigns are
     * dropped and the rest saved back; a non-empty interests string keeps only campaigns sharing a
     * category with it.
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

        List<Campaign> cl = new ArrayList<>(this.cl);
        try {
            for (Campaign campaign : cl) {
                Date now = new Date();
                Date then = new Date(campaign.getValidTill());
                // setHours(24) rolls over to the next day, so a campaign valid till 15:30 on some
                // day stays until 00:59 of the following day.
                then.setHours(24);
                then.setMinutes(59);
                // A campaign with a null filter category makes this split throw, and then the
                // whole unpruned cache is returned.
                List<String> categoryList = Arrays.asList(campaign.getFilterCategory().split(","));
                if (!then.before(now)) {
                    temp.add(campaign);
                }
            }
        } catch (Exception e){
            return this.cl;
        }

        setCampaigns(temp);

        if(interests != null && !interests.equals("")) {

            List<String> iList;
            List<Campaign> bl = new ArrayList<>();
            iList = Arrays.asList(interests.split(","));
            for (Campaign campaign : temp) {
                List<String> cList = Arrays.asList(campaign.getFilterCategory().split(","));
                // Collections.disjoint is false when at least one interest also appears in the
                // campaign's categories.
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
     * Same pruning as getStoredCampaigns(String) without interest filtering; reloading happens
     * only when the cache is null or on the first call.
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
     * Skips infotainment type 2 and keeps the first item per group ref.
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
     * Builds the list from the stored campaigns, keeping the first item per group ref; unlike the
     * filtered lists, type 2 items stay in. Each call reloads the campaigns through
     * getStoredCampaigns and saves them again.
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

    /**
     * Reads the separately persisted "infotainments" list on the first call or whenever the cache
     * is empty.
     */
    public List<Infotainment> getStoredInfotainments2(){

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
     * Keeps invitations whose end lies after now.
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
        if(this.inl == null ){
            Log.i(TAG, "getStoredInfotainments2: load from gson");
            this.inl = getGson().fromJson(prefs.getString("invitations", "[]"), new TypeToken<List<Invitation>>(){}.getType());
        }

        return this.inl;

    }

    /**
     * Takes the first point when the string holds a "|" list, for example "48.1,11.5|48.2,11.6"
     * gives 48.1,11.5. The result has provider "GPS", altitude 0 and accuracy 1; null or "" gives
     * null.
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

    /**
     * Converts each LatLng list into a list of Location objects with the same provider, altitude
     * and accuracy as locFromString.
     */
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

    /**
     * Null or "" gives null; otherwise both parts must parse as doubles.
     */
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
     * Parses ";"-separated "lat,lng" pairs; null or "" gives an empty list.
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
     * The id is compared with the group ref, so any item of the group may be returned.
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

    /**
     * Returns the first stored infotainment whose title matches exactly.
     */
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
     * Returns campaigns, after the segment and time filters, whose "|"-separated beacon refs
     * contain this exact beacon string.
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
     * Posts the refresh only while a CampaignsActivity is registered.
     */
    public void updateCampaignsList (){
        if(ca != null){
            EventBus.getDefault().post(new MessageEvent("updateCampaignList"));
        }
    }

    /**
     * Checks the running services for one whose package and class name both match.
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

    /**
     * Expired entries are purged first; an unknown type is never silenced.
     */
    public boolean isNotificationSilenced(String type, String id){

        try{cleanDisturbMaps();} catch (Exception e){}

        switch (type){

            case "Menu":
                return menuMap.containsKey(id);
            case "Campaign":
                return contentMap.containsKey(id);
            case "Timetable":
                return timetableMap.containsKey(id);
            default:
                return false;
        }

    }

    // Silences notifications of the given type and id for one minute
    public void setNotificationSilence(String type, String id){

        try{cleanDisturbMaps();} catch (Exception e){}
        // An already silenced id keeps its original end time; the silence is not extended.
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
     * Removes entries whose end time has passed, using the iterators so that removal during
     * iteration is allowed.
     */
    private void cleanDisturbMaps() throws ConcurrentModificationException {

        for (Iterator<Map.Entry<String, Long>> it = menuMap.entrySet().iterator(); it.hasNext();) {
            if(it.next().getValue()  < new Date().getTime()){
                it.remove();
            }
        }
        for (Iterator<Map.Entry<String, Long>> it = contentMap.entrySet().iterator(); it.hasNext();) {
            if(it.next().getValue()  < new Date().getTime()){
                it.remove();
            }
        }
        for (Iterator<Map.Entry<String, Long>> it = timetableMap.entrySet().iterator(); it.hasNext();) {
            if(it.next().getValue()  < new Date().getTime()){
                it.remove();
            }
        }


    }

    /**
     * Uses the default pattern, whose numeric zone differs from the quoted 'Z' used for rating
     * events.
     */
    public Gson getGson(){
        return getGson(this.defaultGsonPattern);
    }

    /**
     * A pattern equal to lastGsonPattern returns the cached instance; any other pattern builds a
     * new Gson, stores it in gson and returns it.
     */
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

    /**
     * Runs when forced, or when the network is up and Once has no record for "preloadImages". It
     * warms Glide's disk cache with the images of infotainments, stores (image and logo), category
     * icons, category types and feature instances, then marks the tag as done.
     */
    public void preloadImages(boolean forced){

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

    /**
     * Created on first use; new Handler() binds to the looper of the calling thread, so the first
     * call must come from a looper thread.
     */
    public Handler getMenuHandler() {

        if(this.menuHandler == null){
            this.menuHandler = new Handler();
        }
        return menuHandler;
    }
    /**
     * Returns the asset's text with the line breaks removed, or "[]" when it cannot be read, so
     * callers always parse a JSON array.
     */
    public String assetToString(String filename){

        Log.i(TAG, "assetToString: " + filename);

        try {
            InputStream ois = ctx.getAssets().open(filename);
            if (ois != null) {
                String res = u.getStringFromInputStream(ois);
                ois.close();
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

    /**
     * True when any instance has this code and status 1.
     */
    public boolean featureActive(int featureCode){
        for (FeatureInstance feature:getAllFeatureInstances()) {
            if(feature.getFeatureCode() == featureCode && feature.getFeatureStatus() == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * Other type strings are ignored.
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

    /**
     * Sums numberOfFreeBikes over all resources, skipping entries that lack a count or have one
     * that does not parse. An empty array stores "0" and returns without posting. Example: counts
     * 4, 3 and 5 give 12, stored as "9+". The last argument is a Basic authorization header value.
     */
    private void getBikes(String uri){
        AsyncHttp.getSpecialJson(ctx, uri, null, new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        Log.i(TAG, "bikes: " + response.toString());

                        int bikeAmount = 0;

                        try{
                            JSONArray ja = response.getJSONArray("resources");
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

                        // Counts above 9 are stored as "9+" because only a short label is shown.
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

    /**
     * The number of free cars is the length of the resources array, capped at "9+" like the bikes;
     * a JSON error stores "0". Example: 7 resources store "7".
     */
    private int handleCars(JSONObject json) {
        int numberOfFreeCars = 0;
        try {
            Log.i(TAG, "json car: " + json.toString());
            if (json.toString().equals("")) {
                Log.e(TAG, "No Car data from IMP!");
                Log.i(TAG, "numberOfFreeBikes: " + null);
                return 0;
            }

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

        EventBus.getDefault().post(new MessageEvent("UPDATE_IMP"));

        return numberOfFreeCars;
    }

    /**
     * retrieve from prefs
     */
    public SloUser getSloUser() {
        if (su == null) {
            Log.i(TAG, "getSloUser: load from gson");
            su = getGson().fromJson(prefs.getString("slo_user", "{}"), SloUser.class);
        }
        return su;
    }

    /**
     * Set to prefs
     */
    public void setSloUser(SloUser sloUser) {
        prefs.edit().putString("slo_user", getGson().toJson(sloUser)).apply();
        this.su = sloUser;
    }

    /**
     * Loads the profile with the stored user token and saves it through setSloUser.
     */
    public void getSloUserFromRest() {
        String url = LibConst.getInstance().BASE_URL_SLO + "/getProfile?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&userToken=" + getSloToken();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                Log.i(TAG, "getSloUser.onSuccess: " + jsonObject.toString());
                SloUser sloUser = getGson().fromJson(jsonObject.toString(), SloUser.class);
                setSloUser(sloUser);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                Log.w(TAG, "getSloUser.onFailure");
            }
        });
    }

    /**
     * True when any instance with this code has status 1, the same test as featureActive.
     */
    public boolean isFeatureInstanceActive(int featureCode) {
        List<FeatureInstance> featureInstances = getAllFeatureInstances();
        for (FeatureInstance featureInstance : featureInstances) {
            if (featureInstance.getFeatureCode() == featureCode) {
                if (featureInstance.getFeatureStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callback for REST helpers: onSuccess after the result is stored, onFailed on an HTTP or
     * parse failure.
     */
    public interface RestCallback {
        void onSuccess();

        void onFailed();
    }


    public void startFeatureInstance(FeatureInstance featureInstance, Activity activity) {
        startFeatureInstance(featureInstance, activity, activity);
    }

    public void startFeatureInstance(FeatureInstance featureInstance, Context ctx) {
        startFeatureInstance(featureInstance, ctx, null);
    }

    /**
     * All overloads end up in Trm.startFeatureInstance; activity may be null.
     */
    public void startFeatureInstance(FeatureInstance featureInstance, Context ctx, Activity activity) {
        Trm.getInstance().startFeatureInstance(featureInstance, ctx, activity);
    }

    private void startActivity(Class c, Context ctx, String featurePosition) {
        startActivity(c, false, ctx, featurePosition);
    }

    /**
     * Passes forcedStart and the feature position to the started Activity as extras.
     */
    private void startActivity(Class c, boolean forcedStart, Context ctx, String featurePosition) {
        Intent i = new Intent(ctx, c);
        i.putExtra("forcedStart", forcedStart);
        i.putExtra("feature_position", featurePosition);
        i.setAction(i.getAction());
        ctx.startActivity(i);
    }

    /**
     * Starts another app through its launch intent, returning false when it has none or cannot be
     * started.
     */
    private boolean startApp(String pack) {
        PackageManager manager = ctx.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(pack);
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
        // For each onboarding at this location, the elements are sorted in place. Type 1 elements
        // become a CampaignDetailFragment carrying the infotainment as JSON under
        // "infotainmentData"; unknown infotainments and type 2 elements are skipped. Any exception
        // returns the fragments built so far.
        List<Fragment> fragments = new ArrayList<>();
        try {

            List<Onboarding> onboardings = getOnboardingsByLocation(location);
            Log.i(TAG, "getOnboardingFragments (" + location + "): " + onboardings.size());
            for (Onboarding onboarding : onboardings) {
                List<OnboardingElement> onboardingElements = onboarding.getOnboardingElement();
                if (onboardingElements == null) {
                    continue;
                }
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


    /**
     * Picks a random colour from the array resource "mdcolor_<name>"; for example "red" resolves
     * R.array.mdcolor_red. Black is returned when no such array exists.
     */
    public int getMatColor(String name) {

        int returnColor = Color.BLACK;
        int arrayId = ctx.getResources().getIdentifier("mdcolor_" + name, "array", ctx.getPackageName());

        if (arrayId != 0) {
            TypedArray colors = ctx.getResources().obtainTypedArray(arrayId);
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
        // Each entry is stored under an "extseg_t_" key, which getExternalSegmentParameter(String)
        // removes after its first read.
        this.extParameter = param;
        for (String key : param.getExternalPersistentParameters().keySet()) {
            getPrefs().edit().putString("extseg_t_" + key, param.getExternalPersistentParameters().get(key)).apply();
        }
    }

    /**
     * Built once from every persistent "extseg_" preference (temporary "extseg_t_" keys are left
     * out) with the prefix stripped. Values are cast to String, so those keys must hold strings.
     */
    public TrmExtParams getExternalSegmentParameter() {

        // create from prefs;
        if (extParameter == null) {
            extParameter = new TrmExtParams();

            // receive persistent extParams
            Map<String, ?> params = getPrefs().getAll();
            Map<String, String> newParams = new HashMap<>();
            for (String key : params.keySet()) {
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


    /**
     * Needs the READ_PHONE_STATE permission.
     */
    public String getImei() {
        // Get the device IMEI number

        TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * delete loyalty event queue
     */
    private void clearLoyaltEventQueue() {
        // Empties the queue in memory and in preferences.
        lel = new ArrayList<>();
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

        // The whole queue is written with commit after each addition.
        lel.add(ev);
        // set to prefs
        prefs.edit().putString("loyaltyEventQueue", getGson().toJson(lel)).commit();

        return lel;
    }

    /**
     * get data from prefs if not yet initialized
     */
    private List<LoyaltyEvent> getLoyaltyEventQueue() {
        // Loads "loyaltyEventQueue" once and then returns the same list.
        if (lel == null) {
            lel = getGson().fromJson(prefs.getString("loyaltyEventQueue", "[]"), new TypeToken<List<LoyaltyEvent>>() {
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
        // Does nothing unless loyalty is switched on. A null event resends the stored queue;
        // otherwise the event is queued first. Success handlers only log and the queue keeps its
        // events, so each send carries the whole queue.
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            return;
        }

        String value = "";
        if (ev == null) {
            // The date format has no zone, so dates are sent in the device's local time.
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
        // Defaults to event type 1 with an empty type parameter.
        return getLe(label, value, 1, "");
    }

    /**
     * Helper to construct a LE event
     *
     * @param label the label of the event
     * @param value the amount of le
     */
    public LoyaltyEvent getLe(String label, double value, int type, String typeParam) {
        // Fills in the app id, the random user id and the current time, so only the label, value
        // and type come from the caller.
        LoyaltyEvent ev = new LoyaltyEvent();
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
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void reportNewBeacon(Beacon beacon) {

    }

    /**
     * Also replaces this object's ctx with the given context before building a new config.
     */
    public Trm.LibBuildConfig LibBuildConfig(Context ctx) {
        this.ctx = ctx;
        lbc = new LibBuildConfig(ctx);
        return lbc;
    }

    /**
     * Created on first use and then reused.
     */
    public Trm.LibBuildConfig LibBuildConfig() {
        if (lbc == null) {
            lbc = new LibBuildConfig(ctx);
        }
        return lbc;
    }

    /**
     * forceNew rebuilds the config so that package info is read again.
     */
    public Trm.LibBuildConfig LibBuildConfig(boolean forceNew) {
        if (lbc == null || forceNew) {
            lbc = new LibBuildConfig(ctx);
        }
        return lbc;
    }

    public List<LoyaltyAccount> getAccounts() {
        List<LoyaltyAccount> lal = this.lal;
        if (lal == null || lal.size() < 1) {
            this.lal = getGson().fromJson(prefs.getString("loyalty_accounts", "[]"), new TypeToken<List<LoyaltyAccount>>() {
                }.getType());
        }
        return this.lal;
    }

    public void setAccounts(List<LoyaltyAccount> lal) {
        this.lal = lal;
        prefs.edit().putString("loyalty_accounts", getGson().toJson(lal)).apply();
    }

    /**
     * Picks the text for the current language out of a label like "en==text|de==text".
     * Falls back to the default language or to a part without a language prefix.
     */
    public String getLabel(String multiLangLabel) {
        // Example: "en==Hi|de==<p>Hallo</p>|Hey" gives "Hallo" for "de". For "fr" with default
        // "en", "Hi" is remembered and then replaced by the later unprefixed "Hey", so the last
        // fallback part wins.
        String langPrefix = getLanguage() + "==";
        String defaultLangPrefix = ctx.getResources().getString(R.string.setting_trm_default_language) + "==";
        String[] parts = multiLangLabel.split("\\|");
        String fallback = "";
        for (String part : parts) {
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
            // Version code 1 is returned when package info cannot be read.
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
            // Version name "1.0" is returned when package info cannot be read.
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

    /**
     * Builds the BigDecimal from the decimal text, so rounding works on the printed value:
     * round(2.345, 2) gives 2.35 with HALF_UP.
     */
    public static Double round(Double value, int places) {
        return new BigDecimal(value.toString()).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Compares the host package with the top activity of the first running task.
     */
    public boolean isMyAppInForeground(Context context) {
        return LibBuildConfig().getApplicationId().equals(getRunningTaskInfo(context).topActivity.getPackageName());
    }

    /**
     * Keeps the ActivityManager in am for the helpers below and takes the first entry of the task
     * list.
     */
    public ActivityManager.RunningTaskInfo getRunningTaskInfo(Context context) {
        am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(1).get(0);
    }


    /**
     * Returns the first process in the foreground that hosts no running service, or null.
     */
    private ActivityManager.RunningAppProcessInfo getForegroundApp() {
        if (am == null) {
            am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        }

        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !isRunningService(process.processName)) {
                return process;
            }
        }

        return null;
    }

    /**
     * Finds the task whose base activity belongs to the process and returns that task's top
     * activity.
     */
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
            if (task.baseActivity.getPackageName().equals(info.processName)) {
                return task.topActivity;
            }
        }

        return null;
    }

    /**
     * True when the caller's process is still in the foreground and either no activity is given or
     * the current top activity equals it.
     */
    private boolean isStillActive(ActivityManager.RunningAppProcessInfo processInfo,
                                  ComponentName runningActivity) {
        if (processInfo == null) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo currentApp = getForegroundApp();
        ComponentName currentActivity = getActivityForApp(currentApp);

        if (currentApp != null && currentApp.processName.equals(processInfo.processName)) {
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

    /**
     * True when any running service lives in the named process; null or empty names give false.
     */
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

    /**
     * Action string formed from the application id plus ".cachetimer", so broadcasts stay specific
     * to this app.
     */
    private String getAction() {
        return LibBuildConfig().getApplicationId() + ".cachetimer";
    }

    private String getAction(String action) {
        return LibBuildConfig().getApplicationId() + action;
    }

    /**
     * Registers the receiver for "<appId><action>" and schedules a wakeup alarm millis from now,
     * after cancelling any earlier one; 60000 fires in one minute. pi is built only on the first
     * call, so the first call's action is used for every later alarm.
     */
    public void setTimer(BroadcastReceiver receiver, String action, long millis, Context ctx) {
        if (this.ctx == null && ctx != null) {
            this.ctx = ctx;
        }
        if (receiver == null) {
            return;
        }

        try {
            if (this.ctx != null) {
                registered = true;
                // Registering the same receiver twice throws, and the exception is caught and
                // logged.
                getInstance().ctx.registerReceiver(receiver, new IntentFilter(getAction(action)));
            }
        } catch (Exception e) {
            Log.w(TAG, "setTimer: receivere already registered", e);
        }
        if (pi == null) {
            pi = PendingIntent.getBroadcast(this.ctx, 0, new Intent(getAction(action)), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        }
        if (manager == null) {
            manager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);
        }
        manager.cancel(pi);
        Log.i(TAG, "setTimer in: " + millis / 1000 + " sec");
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + millis, pi);
    }

    /**
     * A hit means "CACHE_UPDATE_<action>" holds a time in the future; with reset the key is
     * removed after a hit so it fires only once.
     */
    public boolean isCacheUpdate(String action, boolean reset) {
        boolean hit = new Date(u.getPrefs().getLong("CACHE_UPDATE_" + action, 0L)).after(new Date());
        if (hit && reset) {
            u.getPrefs().edit().remove("CACHE_UPDATE_" + action).apply();
        }
        return hit;
    }

    /**
     * Checks whether val lies strictly between from and to; inverse flips the result.
     */
    private boolean rangeCompare(int val, int from, int to, boolean inverse) {
        // Example: val 5 with range 5 to 10 gives false, because the bounds are excluded; with
        // inverse it gives true.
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
