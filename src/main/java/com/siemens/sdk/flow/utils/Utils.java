package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spanned;
import android.view.View;
import android.widget.NumberPicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.TrmExtParams;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.event.data.Speaker;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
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
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

/**
 * Central helper and state holder for the SDK: it keeps cached campaign, beacon, store and event
 * data in plain fields, and it implements the GoogleApiClient connection and connection-failure
 * callbacks, so an instance can be passed wherever those listeners are expected.
 */
public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String ACTION = ".cachetimer";
    private static final String CARD_FILE = "CardFile";
    public static final int CONNECTION_TIMEOUT = 30000;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86 400 000.
     */
    static final long DAY = 86400000L;
    public static final String DEL_NVP = "7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we";
    static final long DONT_DISTURB_PERIOD = 60000L;

    public static final String IMP_CAR = "car";
    public static final String IMP_BIKE = "bike";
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

    private static final int FEATURE_STATUS_ACTIVE = 1;
    private static final int FEATURE_STATUS_INACTIVE = 0;

    /**
     * Equal to 60 * DAY (60 * 86 400 000 = 5 184 000 000), so changing DAY does not change this
     * value.
     */
    private static final long NTP_INTERVAL = 5184000000L;

    public static final String RES_OK = "<result>OK</result>";
    public static final String RES_NOK = "<result>NOK</result>";

    public static final int SOCKET_TIMEOUT = 30000;
    private static final String TAG;
    private static final String TEMPLATE_FILE = "TemplateFile";
    private static final int UUID_SWITCH_HOUR = 3;

    private static Utils u;
    private static Map<String, String> colorMapBerlin;
    private static Map<String, String> colorMapMunich;
    private static Map<String, String> colorMapDubai;
    // map marker icon id -> drawable
    static Map<Integer, Integer> icm;
    public static Map<String, Integer> im;
    static Map<Integer, Integer> fim;
    static Map<Integer, Integer> fna;

    ActivityManager am;
    BeaconManager bm;
    SharedPreferences bp;
    Campaign c;
    CarParkPermission cap;
    List<CarPark> capl;
    List<CarParkPermission> capp;
    String[] categories;
    Activity currentActivity;
    Location departureLocation;
    Location destinationLocation;
    List<Dish> dl;
    List<Event> evl;
    TrmExtParams extParameter;
    FusedLocationProviderClient fusedLocationClient;
    Gson gson;
    Invitation in;
    Location journeyDepartureLocation;
    List<LoyaltyAccount> lal;
    View layout;
    private Trm.LibBuildConfig lbc;
    List<LoyaltyCampaignInfo> lcil;
    Handler menuHandler;
    List<Onboarding> ol;
    SharedPreferences prefs;
    List<TrmProperty> prl;
    List<List<LatLng>> routeLatLng;
    List<List<Location>> routeLocations;
    Store s;
    Map<String, Integer> sm;
    Store store;
    SloUser su;
    TrmTicketingBridge tib;
    Map<String, String> tmm;
    TrmTrackingBridge trb;
    Vibrator vibrator;
    Map<String, String> tempNvp = new HashMap<>();
    public List<Integer> alreadyAnimatedCon = new ArrayList<>();
    public List<Integer> alreadyAnimatedFnb = new ArrayList<>();

    public boolean shouldBufferBanners = false;
    boolean sync = false;
    BeaconActivityResult currentDepBar = null;
    BeaconActivityResult currentGuideBar = null;
    boolean forceBluetoothOn = false;
    int currentAmountOfBeaconsInRange = -1;
    int tmp_currentAmountOfBeaconsInRange = 0;
    long regCounterResetInterval = 5000L;
    long regAccumIntervalDue = 0L;
    List<Region> tmp_concurrentRegions = new ArrayList<>();
    List<Region> concurrentRegions = new ArrayList<>();
    List<Beacon> concurrentBeacons = new ArrayList<>();
    List<Beacon> concurrentBeacons_new = new ArrayList<>();
    List<Beacon> concurrentBeacons_old = new ArrayList<>();
    long concurrentBeaconUpdate = 0L;
    Map<Integer, Boolean> fm = new HashMap<Integer, Boolean>();
    Infotainment infotainment = null;
    LoyaltyCampaignInfo loyalty = null;
    List<RatingEvent> rel = new ArrayList<RatingEvent>();
    List<FeedbackEvent> fel = null;
    List<BeaconActivity> bal_buffer = null;
    boolean useBaBuffer = false;
    GoogleApiClient mGoogleApiClient = null;
    List<NewBeacon> nbl = new ArrayList<>();

    List<InfotainmentTypeIcon> itil = new ArrayList<InfotainmentTypeIcon>();
    List<Banner> banners = new ArrayList<>();
    Map<String, Banner> bannerMap = new HashMap<>();
    public List<String> languages = new ArrayList<>();
    Set<String> myFilters = null;

    List<Geofence> geofences = new ArrayList<Geofence>();
    List<HabitConfig> habitConfig = new ArrayList<HabitConfig>();
    List<InfotainmentType> itl = new ArrayList<InfotainmentType>();

    CarParkGateway gw = null;
    CarParkPermission cpp = null;
    List<Stop> stopsl = new ArrayList<Stop>();
    List<Feature> fl = null;
    List<FeatureInstance> fi = null;

    Map<Integer, Event> evm = new HashMap<>();
    Map<Integer, Speaker> spm = new HashMap<>();

    List<LoyaltyVoucherType> lvtl = null;

    long perfStart = 0;
    String perfLog = "";

    int currentNumberOfBeacons = 0;

    List<Store> sl = null;

    String lastMenuDate = "";

    Set<Integer> cs = new HashSet<>();
    Set<InfotainmentType> its = new HashSet<>();
    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    List<Integer> fiid = new ArrayList<>();
    List<Integer> fibid = new ArrayList<>();
    List<Integer> loyil = new ArrayList<>();
    Map<Integer, Integer> categoryFilterMap = new HashMap<>();
    List<Campaign> cl = null;
    List<Campaign> ocl = null;
    List<Infotainment> il = null;
    boolean doInit = true;
    boolean doStoreInit = true;
    boolean doInfoInit = true;
    List<Invitation> inl = new ArrayList<>();
    CampaignsActivity ca = null;
    CampaignsGridActivity cga = null;

    Map<String, Long> menuMap = new HashMap<>();
    Map<String, Long> contentMap = new HashMap<>();
    Map<String, Long> timetableMap = new HashMap<>();
    String lastGsonPattern = "";
    /**
     * Parses timestamps with milliseconds and a numeric zone offset, such as
     * "...T10:15:30.250+0100"; a "Z" suffix or a missing millisecond part does not match this
     * pattern.
     */
    String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public Map<String, String> visitorMap = new HashMap<>();
    List<LoyaltyEvent> lel = new ArrayList<>();
    AlarmManager manager = null;
    PendingIntent pi = null;
    boolean registered = false;
    Activity app;
    Activity mw;
    Context ctx;

    static {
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
        // Munich U7 and U8 store two colours joined by "/", unlike every other entry, so any
        // reader of these maps must split on "/" rather than parse the value as a single colour.
        colorMapMunich.put("U7", "#458138/#BD132F");
        colorMapMunich.put("U8", "#BD132F/#F47922");
        colorMapDubai.put("MRed", "#9B1513");
        colorMapDubai.put("MGrn", "#00B760");
        // Keys run from 1 to 25 with no gaps; a key outside that range gets null from the map, not
        // a default drawable.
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
        // These three maps start empty here and are filled only at runtime.
        im = new HashMap<>();
        fim = new HashMap<>();
        fna = new HashMap<>();
    }

    private Utils() {
    }

    public Utils(Activity app) {
        this.app = app;
        mw = app;
        // Keeps the application context rather than the activity, so file access through ctx still
        // works after the activity that created this object is destroyed.
        ctx = app.getApplicationContext();
        // Runs after ctx is assigned, because it receives ctx as its argument.
        LibConst.createInstance(ctx);
    }

    /**
     * Uses currentActivity as the dialog context, so that field must already hold a live activity
     * when this is called.
     */
    public AlertDialog showDialog(String title, String message) {
        return showDialog(title, message, currentActivity);
    }

    public AlertDialog showDialog(String title, String message, Context ctx) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        // Back and outside touches do not dismiss the dialog; only the OK button closes it.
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
     * items is an array resource id, not a count; the listener receives the index of the tapped
     * entry, and Cancel only closes the dialog.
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
     * Builds the dialog without showing it, so the caller decides when to call show().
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

        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

    /**
     * Same as the String variant, but a Spanned message keeps its styling spans in the dialog.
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

        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

    public AlertDialog createNumberPickerDialog(String title, Spanned message, Context ctx, Handler.Callback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);

        final NumberPicker np = new NumberPicker(ctx);
        // The picker offers 0 to 10 inclusive and stops at both ends instead of wrapping from 10
        // back to 0.
        np.setMaxValue(10);
        np.setMinValue(0);
        np.setWrapSelectorWheel(false);
        alertDialogBuilder.setView(np);

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // The value is read only when OK is pressed, so scrolling the wheel alone never
                // reaches the callback.
                Message msg = new Message();
                msg.getData().putInt("numberOfTickets", np.getValue());
                // Calls the callback directly on the thread handling the click, not through a
                // Handler queue, so it finishes before the dialog closes.
                callback.handleMessage(msg);
                dialog.cancel();
            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

    // Masks all but the first and last character with 'X', keeping spaces
    public String maskNumber(String in) {
        // in must be non-null and non-empty, because charAt(0) throws otherwise. For example,
        // "1234 5678" becomes "1XXX XXX8".
        String out = "";
        byte[] replace = in.getBytes();
        for (int i = 1; i < in.length() - 1; i++) {
            // The index i counts characters, but replace holds bytes from the default charset; the
            // two line up only when each character encodes to one byte.
            if (replace[i] == " ".getBytes()[0]) {
                out += " ";
            } else {
                out += "X";
            }
        }
        // The first and last characters are added back around the masked middle, which is built
        // from index 1 to length - 2.
        out = in.charAt(0) + out + in.charAt(in.length() - 1);
        return out;
    }

    /**
     * Reads the whole stream using the platform default charset and always closes it, even after a
     * read error.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips "\n", "\r" and "\r\n", and every line gets "\n" back, so line
                // endings come out normalised and non-empty input always ends with "\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // On a read error the lines read so far are still returned, and the caller gets no
            // signal that the text is incomplete.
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
     * MODE_PRIVATE replaces any existing file of that name and keeps it readable only by this app.
     */
    public void writeFileToInternalStorage(String data, String fileName) {
        BufferedWriter bw = null;

        System.getProperty("line.separator");

        try {
            bw = new BufferedWriter(new OutputStreamWriter(ctx.openFileOutput(fileName, Context.MODE_PRIVATE)));
            bw.write(data);
        } catch (Exception e) {
            // Failures are printed and swallowed, so the caller cannot tell whether the file was
            // written.
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    // Closing flushes the buffer; without this the data could stay in memory and
                    // never reach the file.
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
