/*
 * Shows a list of infotainment items drawn from stored campaigns, narrowed by per-category filter
 * preferences, an optional grid category, an optional nearby mode based on beacons and GPS, and a
 * saved sort order. onResume builds the category filter from preferences through fillCategoryMap,
 * then showInfotainmentList collects items through getFilteredInfotainmentList, and showResult
 * sorts them, inserts group headers and creates the adapter. Later changes go through refill and
 * showRefill, which reuse that adapter; they are triggered by the broadcast receiver, location
 * updates, the refresh timer, the dialogs and EventBus events. Preferences under
 * "con_menu_filter_1" (nearby), "con_menu_sort_selected" and "con_cat_menu_filter_<id>" are the
 * shared state these paths read and write. showResult must have run before any refill, since
 * refill needs campaignAdapter and the filterButtonLayout found by fillCategoryMap.
 */
package com.siemens.sdk.flow.trm;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.listener.AudioPlayListener;
import com.siemens.sdk.flow.trm.listener.InfotainmentMediaClickListener;
import com.siemens.sdk.flow.trm.listener.TtsListener;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.ShowcaseChain;
import com.siemens.sdk.flow.utils.ToolbarActionItemTarget;
import com.siemens.sdk.flow.utils.TrmUtils;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.ViewActionItemTarget;

import de.talnolor.app.menu.MenuActionDelegate;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class CampaignsActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Key under which Once records, per install, that the showcase tour has been completed.
     */
    private static final String SHOWCASE_ID = "CAMPAIGNS_SHOWCASE";
    /**
     * Radius in meters, compared in isNear against Location.distanceTo from the last known
     * position.
     */
    private static final int GPS_NEARBY_DISTANCE = 50;
    ListView campaignListView;
    String[] categories;
    String[] categories2;
    int[] categoryId;
    TextView empty;
    Location lastLocation;
    MenuItem menuItemOne;
    MenuItem menuItemTwo;
    CampaignsAdapter campaignAdapter;
    SharedPreferences prefs;
    String[] sorters;
    LinearLayout filterButtonLayout;
    /**
     * Static, so it is shared by every instance in the process; onResume lowers it to 1 (ALPHA)
     * when there are fewer than two categories, and nothing here sets it back to 3 (GROUP).
     */
    private static int DEFAULT_SORT = 3;
    String filterCategory;
    boolean[] selected2;
    boolean showMap;
    boolean showNearby;
    boolean showFilterSort;
    boolean showShowcases;
    TrmUtils trmUtils;
    Utils utils;
    Handler updateHandler;
    private MediaPlayerController mediaPlayerController;
    private TtsController ttsController;
    private boolean wasBluetoothOn = false;
    private static final String TAG = CampaignsActivity.class.getSimpleName();
    private static final String STACKNAME = "content";
    private static final String UPDATE_CON = "UPDATE_CON";
    BroadcastReceiver receiver;
    GoogleApiClient mGoogleApiClient;
    LocationListener llis;
    boolean activityIsRoot;
    String activityPackageName;
    ActionBarDrawerToggle mDrawerToggle;
    NavigationMenuProvider menuProvider;
    DrawerLayout drawerLayout;
    List<Campaign> contents = new ArrayList<>();
    List<Infotainment> infotainment = new ArrayList<>();
    boolean fromGrid;
    /**
     * Element type id the grid screen opened this list for; onCreate replaces the -1 with the
     * intent extra, which defaults to 0 when missing.
     */
    int categoryFromGrid = -1;
    /**
     * Holds the delayed background-mode switch posted by onPause; onResume clears it, so returning
     * within 30 seconds cancels the switch.
     */
    Handler pauseHandler = new Handler();
    /**
     * Replaced by startRefreshTimer and cancelled and nulled by stopRefreshTimer; the Timer
     * created here is never scheduled.
     */
    Timer refreshTimer = new Timer();
    /**
     * Used only to debounce cacheRunnable in onEvent.
     */
    Handler debounceHandler = new Handler();

    /**
     * Posts CONTENT_CACHE on EventBus; onEvent reschedules it 2 seconds after each
     * initUpdateCampaignList event, so a burst of events yields one post.
     */
    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "FCM CampaignsActivity.run");
            EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
        }
    };
    /**
     * Count of distinct element types found by the last getFilteredInfotainmentList pass; below 2
     * the filter and sort button row is hidden.
     */
    int filterElements = 0;
    /**
     * Element types seen in the last filter pass, including types the user has unchecked, so the
     * filter dialog keeps offering them.
     */
    Set<Integer> usedElementTypes = new HashSet<>();
    /**
     * Cache of element type id to title for getElementTypeName, filled once on first use.
     */
    Map<Integer, String> categoryMap = new HashMap<>();
    /**
     * Element type id to whether items of that type are shown; rebuilt from preferences by
     * fillCategoryMap and updated by the filter dialog.
     */
    Map<Integer, Boolean> categoryFilter = new HashMap<>();
    boolean[] selected = {};
    /**
     * Maps a filter-dialog row index to the element type id shown in that row.
     */
    Map<Integer, Integer> selectedToTypeMapper = new HashMap<>();
    /**
     * Receives each choice made in the filter dialog.
     */
    Map<Integer, Boolean> categoryFilter2 = new HashMap<>();
    /**
     * Maps a 1-based position in categoryId to the element type id at that position.
     */
    Map<Integer, Integer> categoryMapper = new HashMap<>();
    long timestamp = 0;
    /**
     * Window in milliseconds within which a second back press quits when isDoubleBack is set.
     */
    long doublepress = 3 * 1000;
    boolean isDoubleBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaigns_drawer);
        // The intent extras read here fix the screen's mode for the activity's lifetime; grid mode
        // and categoryFromGrid change both filtering and grouping.
        fromGrid = getIntent().getBooleanExtra("from_grid", false);
        categoryFromGrid = getIntent().getIntExtra("category_filter", 0);
        filterCategory = getIntent().getStringExtra("filter_category");
        showMap = getIntent().getBooleanExtra("show_map", true);
        showFilterSort = getIntent().getBooleanExtra("show_filter_sort", true);
        showShowcases = getIntent().getBooleanExtra("show_showcases", true);
        showNearby = getIntent().getBooleanExtra("show_nearby", false);
        activityIsRoot = getIntent().getBooleanExtra("activity_is_root", false);
        activityPackageName = getIntent().getStringExtra("activity_package_name");
        // The fallback package is used in onBackPressed to build "<package>.TalnolorApp".
        if (activityPackageName == null || activityPackageName.equals(""))
            activityPackageName = "de.talnolor.main";
        Log.i(TAG, "filterCategory: " + filterCategory);
        String activityName = getIntent().getStringExtra("activity_name");
        if (activityName != null && !activityName.equals(""))
            setTitle(activityName);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ttsController = new TtsController(this);
        mediaPlayerController = new MediaPlayerController();
        // Mode 0 is Context.MODE_PRIVATE; every preference key in this class lives in this file.
        prefs = getSharedPreferences("MyFlowPrefs", 0);
        utils = Utils.getInstance().init(getApplicationContext());
        // Resets the shared list of already animated items each time the activity is created.
        utils.alreadyAnimatedCon = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.haf_action_matrix_off);
        // Registered in onStart and unregistered in onStop for "BC_UPDATE_CAMPAIGN"; each
        // broadcast rebuilds the list through refill, which depends on state created in onResume.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String payload = intent.getStringExtra("message");
                Log.i(TAG, "intent message: " + payload);
                refill();
                updateList();
            }
        };
        showShowcases();
        // Runs on a background thread and may replace this screen with the detail screen.
        loadFromNotification();
        // Without the drawer setting, drawerLayout stays null and the home button does nothing
        // beyond returning true.
        if (getResources().getBoolean(R.bool.setting_trm_use_drawer))
            addNavigationDrawer();
    }

    private void addNavigationDrawer() {
        menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();
        drawerLayout = findViewById(R.id.drawer_layout);
        // The two framework strings serve as the open and close descriptions that the toggle
        // requires.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, android.R.string.ok, android.R.string.cancel);
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();
        View drawerView = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
            @Override
            public void showMenu() {
                drawerLayout.openDrawer(Gravity.START);
            }

            @Override
            public void hideMenu() {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(menuProvider.getDrawerWidth(this), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
        // Posted so that this screen's menu entry is reported as selected only after the drawer
        // view has been attached.
        drawerView.post(new Runnable() {
            @Override
            public void run() {
                menuProvider.onItemSelected(CampaignsActivity.this, "trm_campaign");
            }
        });
        drawerLayout.addView(drawerView, drawerParams);
    }

    /**
     * Delegates with null instead of a set of used types; as a side effect it also overwrites
     * categories2.
     */
    private String[] getCategories() {
        return getCategories2(null);
    }

    /**
     * Stores the titles into the categories2 field and returns that same array; an empty category
     * list yields a zero-length array.
     */
    private String[] getCategories2(Set<Integer> usedElementTypes) {
        List<InfotainmentType> elements = utils.getFilterCategories(usedElementTypes);
        Log.i(TAG , "getCategories2: " + elements.size());
        categories2 = new String[elements.size()];
        if (elements.size() < 1)
            return categories2;
        for (int i = 0; i < elements.size(); i++)
            categories2[i] = elements.get(i).getTitle();
        return categories2;
    }


    /**
     * Builds the location client once and only reconnects it on later resumes, because onPause
     * disconnects it; onConnected then fills lastLocation.
     */
    private void initGap() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        } else
            mGoogleApiClient.connect();

        // A fresh listener is created on each resume; onPause removes the current one before the
        // next resume replaces it.
        llis = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.i(TAG, "onLocationChanged: " + location.toString());
                lastLocation = location;
                refill();
            }
        };
    }

    void loadFromNotification() {
        // AsyncTask.execute runs this on a background thread, so the lookup does not block
        // onCreate.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                // Acts only when the launching intent carries a "title" extra, as a notification
                // tap would.
                if (intent != null && intent.hasExtra("title")) {
                    String n = intent.getStringExtra("title");
                    Log.i(TAG, "loadFromNotification intent title: " + n);
                    Infotainment is = utils.getInfotainmentByTitle(n);
                    if (is != null && is.getTitle() != null) {
                        Log.i(TAG, "loadFromNotification infotainment title: " + is.getTitle());
                        // Only an exact title match opens the detail screen; otherwise this list
                        // stays open.
                        if (is.getTitle().equals(n)) {
                            Intent detailIntent = new Intent(CampaignsActivity.this, CampaignDetailActivity.class);
                            detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The item travels as JSON both as the "data" extra and through utils,
                            // so the detail screen can read it either way.
                            String x = utils.getGson().toJson(is);
                            Log.i(TAG, "extra: " + x);
                            detailIntent.putExtra("data", x);
                            detailIntent.setAction(detailIntent.getAction());
                            utils.setTempNvp("data", x);
                            utils.setInfotainment(is);
                            startActivity(detailIntent);
                            // Finishing here removes the list from the back stack, so leaving the
                            // detail screen does not return to it.
                            finish();
                        }
                    } else
                        Log.i(TAG, "loadFromNotification: wrong item");
                }
            }
        });
    }

    private void showShowcases() {
        if (!showShowcases)
            return;
        // Once.beenDone is scoped to this install, so the tour appears until markDone runs in the
        // completion callback.
        if (!Once.beenDone(Once.THIS_APP_INSTALL, SHOWCASE_ID)) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            List<ShowcaseChain.ShowcaseContent> contentList = new ArrayList<>();
            contentList.add(new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button), getString(R.string.showcase_campaign_title1), getString(R.string.showcase_campaign_text1)));

            ShowcaseChain chain;
            // Grid mode shows only the map and nearby steps; with the content map setting, the
            // sort and filter buttons are added; otherwise only the nearby and filter steps are
            // shown.
            if (fromGrid) {
                chain = new ShowcaseChain(
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button), getString(R.string.showcase_campaign_title1), getString(R.string.showcase_campaign_text1)),
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button), getString(R.string.showcase_campaign_title2), getString(R.string.showcase_campaign_text2))
                );
            } else if (getResources().getBoolean(R.bool.setting_trm_use_content_map)) {
                chain = new ShowcaseChain(
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button), getString(R.string.showcase_campaign_title1), getString(R.string.showcase_campaign_text1)),
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button), getString(R.string.showcase_campaign_title2), getString(R.string.showcase_campaign_text2)),
                        new ShowcaseChain.ShowcaseContent(new ViewActionItemTarget(findViewById(R.id.con_sort_button)), getString(R.string.showcase_campaign_title4), getString(R.string.showcase_campaign_text4)),
                        new ShowcaseChain.ShowcaseContent(new ViewActionItemTarget(findViewById(R.id.con_filter_button)), getString(R.string.showcase_campaign_title3), getString(R.string.showcase_campaign_text3))
                );
            } else {
                chain = new ShowcaseChain(
                        new ShowcaseChain.ShowcaseContent(new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button), getString(R.string.showcase_campaign_title2), getString(R.string.showcase_campaign_text2)),
                        new ShowcaseChain.ShowcaseContent(new ViewActionItemTarget(findViewById(R.id.con_filter_button)), getString(R.string.showcase_campaign_title3), getString(R.string.showcase_campaign_text3))
                );
            }
            chain.show(this, new ShowcaseChain.Callback() {
                @Override
                public void onShowcaseComplete() {
                    Once.markDone(SHOWCASE_ID);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with utils while it is in the foreground; onPause clears the
        // registration.
        utils.setCampaignActivity(this);
        // Cancels a background-mode switch that onPause has not yet carried out.
        pauseHandler.removeCallbacksAndMessages(null);
        if (getResources().getBoolean(R.bool.setting_trm_wake_on)) {
            utils.getBm().setBackgroundMode(false);
            // The Bluetooth state is recorded on each resume so that onDestroy and the nearby
            // toggle only switch off Bluetooth that this screen turned on.
            wasBluetoothOn = isBt();
        }
        // categories is built from all categories and categories2 from the types in use; the
        // second call overwrites the array the first call left in categories2.
        categories = getCategories();
        categories2 = getCategories2(usedElementTypes);
        if (categories.length < 2) DEFAULT_SORT = 1;
        sorters = getResources().getStringArray(R.array.trans_con_sort);
        // Must run after categories2 is set. fillCategoryMap walks every entry of categoryId. Any
        // exception is logged and swallowed by the wrapper.
        fillCategoryMap();
        // Sorts and shows the list; it reads filterButtonLayout, which fillCategoryMap has just
        // looked up.
        showInfotainmentList();
        // The guard is needed because onEvent calls onResume directly while already registered,
        // and EventBus throws when an object is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initGap();
        // "content" is the prefix from which handleBanners builds its ":top", ":bottom" and ":pop"
        // keys.
        handleBanners("content");
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth; the first call turns that null
     * into a false result through the caught exception.
     */
    private boolean isBt() {
        try {
            BluetoothAdapter.getDefaultAdapter().isEnabled();
        } catch (NullPointerException npe) {
            return false;
        }
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Background mode resumes only after 30 seconds away from this screen, and onResume
        // cancels it if the user comes back sooner.
        pauseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getResources().getBoolean(R.bool.setting_trm_wake_on))
                    utils.getBm().setBackgroundMode(true);
            }
        }, 30000);
        utils.setCampaignActivity(null);
        // Unregisters from EventBus so that no onEvent, and so no onResume call, arrives while
        // paused.
        EventBus.getDefault().unregister(this);
        mediaPlayerController.stop();
        mediaPlayerController.release();
        ttsController.stop();
        // Location updates are removed before the client disconnects, because the removal needs a
        // connected client.
        stopLocationScanning();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Bluetooth is turned off only if it was off at the last resume and is on now, which
        // undoes the switch made by the nearby toggle.
        if (getResources().getBoolean(R.bool.setting_trm_wake_on)) {
            if (!wasBluetoothOn)
                if (BluetoothAdapter.getDefaultAdapter() != null) {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter.isEnabled()) mBluetoothAdapter.disable();
                }
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver((receiver), new IntentFilter("BC_UPDATE_CAMPAIGN"));
    }
    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("onOptionsItemSelected", String.valueOf(item.getItemId()));
        int itemId = item.getItemId();
        // Switches to the grid screen with the same extras and finishes this one, so the two
        // screens replace each other instead of stacking.
        if (itemId == R.id.con_menu_grid_button) {
            Intent act = new Intent(this, CampaignsGridActivity.class);
            LibConst.SETTING_USE_CON_GRID = true;
            act.putExtras(getIntent());
            startActivity(act);
            finish();
        } else if (itemId == R.id.preferences) {
            startPrefs();
        } else if (itemId == R.id.con_menu_map_button) {
            // the map button has no action here
        } else if (itemId == R.id.con_menu_nearby_button) {
            // The nearby flag is the preference that getFilteredCampaignList and
            // getNearbyInfotainmentList read, so flipping it changes what refill returns.
            boolean nearbySet = !prefs.getBoolean("con_menu_filter_1", false);
            Log.i(TAG, "nearbyOn: " + nearbySet);
            if (nearbySet) {
                prefs.edit().putBoolean("con_menu_filter_1", true).apply();
                item.setIcon(R.drawable.ic_nearby_btn_on);
                // Turning nearby on enables Bluetooth, starts GPS updates and a 5-second refresh,
                // so the list follows beacons and position as they change.
                utils.switchBluetooth(true);
                Snackbar.make(campaignListView, "Bluetooth scanning is ON", Snackbar.LENGTH_SHORT).show();
                refill();
                startLocationScanning();
                startRefreshTimer();
            } else {
                prefs.edit().putBoolean("con_menu_filter_1", false).apply();
                item.setIcon(R.drawable.ic_nearby_btn_off);
                // Bluetooth is switched off only if it was off at the last resume.
                if (!wasBluetoothOn)
                    if (BluetoothAdapter.getDefaultAdapter() != null) {
                        utils.switchBluetooth(false);

                        Snackbar.make(campaignListView, "Bluetooth scanning is OFF", Snackbar.LENGTH_SHORT).show();
                    }
                refill();
                stopLocationScanning();
                stopRefreshTimer();
            }
            return true;
        } else if (itemId == android.R.id.home) {
            if (drawerLayout != null)
                drawerLayout.openDrawer(Gravity.START);
            return true;
        } else if (itemId == R.id.con_menu_filter) {
            showFilterDialog();
        }
        // The grid, preferences, map and filter items fall through to the framework result instead
        // of returning true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Relies on the set's toString form. The second pass strips brackets, braces, '+' and all whitespace,
     * including any inside the delimiter or the elements.
     */
    public static String joinSet(Set s, String delimiter) {
        // For a set {1, 2} and "|", toString gives "[1, 2]", the first pass gives "[1| 2]", and
        // the second pass gives "1|2".
        return s.toString().replaceAll(",", delimiter).replaceAll("[\\[\\]\\{\\}\\s+]", "");
    }

    public void startRefreshTimer() {
        // The tasks run on the Timer's own background thread, not the UI thread; the first refill
        // comes after 1 second and then one every 5 seconds. Pair each call with stopRefreshTimer,
        // since the field holds only the latest Timer.
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                refill();
            }
        }, 1000, 5000);
    }

    public void stopRefreshTimer() {
        // The null check makes repeated stops harmless; a cancelled Timer cannot be rescheduled,
        // so startRefreshTimer always builds a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }

    }

    private void startLocationScanning() {
        LocationRequest request = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M onward, updates are silently not requested when neither location
            // permission is granted; no permission prompt is shown here.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return;
        }
        // Uses the llis listener and the client created by initGap, so initGap must have run
        // first.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, llis);
    }

    private void stopLocationScanning() {
        try {
            // An IllegalStateException from the call, such as when the client is not connected, is
            // swallowed.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, llis);
        } catch (IllegalStateException ise) {
            // ignore yet
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_campaigns, menu);
        if (!getResources().getBoolean(R.bool.setting_trm_has_nearby)) menu.findItem(R.id.con_menu_nearby_button).setVisible(false);
        else {
            boolean nearbyOn = prefs.getBoolean("con_menu_filter_1", false);
            if (nearbyOn)
                menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_on);
            else menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_off);

        }
        menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
        if (!showNearby)
            menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_off);
        menu.findItem(R.id.con_menu_nearby_button).setVisible(showNearby);
        menu.findItem(R.id.con_menu_grid_button).setVisible(true);
        // Each time the menu is built, nearby starts off regardless of what was stored.
        prefs.edit().putBoolean("con_menu_filter_1", false).apply(); // reset to initial nearby state
        if (fromGrid) {
            if (menu.findItem(R.id.con_menu_map_button) != null)
                menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
            menu.findItem(R.id.con_menu_nearby_button).setVisible(showNearby);
            menu.findItem(R.id.con_menu_grid_button).setVisible(false);
        }
        // getAmountOfCategories runs a full filter pass, which also overwrites usedElementTypes
        // and filterElements.
        if (getAmountOfCategories() < 2)
            menu.findItem(R.id.con_menu_grid_button).setVisible(false);
        // Hides the nearby item whatever the earlier lines decided.
        menu.findItem(R.id.con_menu_nearby_button).setVisible(false);
        return true;
    }

    public void updateList() {
        // Posted to the UI thread because the broadcast receiver calls it; the null check covers
        // calls made before showResult has found the list view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (campaignListView == null)
                    return;
                // invalidate only requests a redraw of the current rows; it does not reload the
                // adapter's data.
                campaignListView.invalidate();
            }
        });
    }

    @Subscribe
    public void onEvent(final MessageEvent event) {
        Log.i(TAG, "FCM CampaignsActivity.onEvent: " + event.getMessage());
        switch (event.getMessage()) {
            case "initUpdateCampaignList":
                // Each event restarts the 2-second delay: with events at 0 s, 1 s and 1.5 s,
                // CONTENT_CACHE is posted once, at 3.5 s.
                debounceHandler.removeCallbacksAndMessages(null);
                debounceHandler.postDelayed(cacheRunnable, 2000);
                Log.i(TAG, "FCM initUpdateCampaignList");
                refill();
                break;
            case "updateConList":
                // Re-runs the whole resume sequence: categories, filter map, a new adapter, the
                // location client and banners.
                onResume();
                break;
            case "updateConListNearby":
                break;
            default:
                break;
        }
    }

    private List<Campaign> getFilteredCampaignList() {
        Log.i(TAG, "getFilteredCampaignList");
        List<Campaign> cl;
        try {
            // A non-empty filterCategory narrows the stored campaigns to that category before time
            // filtering; any exception falls back to all stored campaigns without time filtering.
            if (filterCategory != null && !filterCategory.equals(""))
                cl = utils.getTimeFilteredCampaignList(utils.getStoredCampaigns(filterCategory));
            else
                cl = utils.getTimeFilteredCampaignList(utils.getStoredCampaigns());
        } catch (Exception e) {
            cl =utils.getStoredCampaigns();
        }
        List<Campaign> out = new ArrayList<>();
        new HashMap<>();
        List<String> currentBeacons = utils.getConcurrentBeaconsString();
        Log.i(TAG, "getFilteredCampaignList concurrent beacons: " + Arrays.toString(currentBeacons.toArray()));
        // With nearby on, a campaign is kept for each of its pipe-separated beacon refs that is
        // currently in range. For beaconRef "A|B" with A and B both in range, it is added twice;
        // getFilteredInfotainmentList later drops the repeated items by group ref.
        if (prefs.getBoolean("con_menu_filter_1", false)) {
            for (Campaign campaign : cl) {
                String[] crefs = campaign.getBeaconRef().split("\\|");
                for (String cref : crefs) {
                    if (currentBeacons.contains(cref)) {
                        out.add(campaign);
                    }
                }
            }
        } else {
            out.addAll(cl);
        }
        return out;
    }

    private List<Infotainment> getNearbyInfotainmentList() {
        return getNearbyInfotainmentList(0);
    }

    /**
     * The parameter is only logged. With GPS proximity disabled or no known location, the result
     * is empty, so the nearby part of the list depends on onConnected or the listener having set
     * lastLocation.
     */
    private List<Infotainment> getNearbyInfotainmentList(int t) {
        Log.i(TAG, "getNearbyInfotainmentList: " + t);
        List<Infotainment> out = new ArrayList<>();
        List<Infotainment> il = new ArrayList<>();
        List<Infotainment> prio = new ArrayList<>();
        if (!getResources().getBoolean(R.bool.setting_trm_use_gps_proximity))
            return out;
        if (lastLocation == null)
            return prio;
        il = utils.getIlFromCl(getFilteredCampaignList());
        new HashMap<>();
        utils.getConcurrentBeaconsString();
        if (prefs.getBoolean("con_menu_filter_1", false)) {
            // With nearby on, an item is kept when it lies within 50 m of the last position, its
            // category is enabled in categoryFilter, and it is marked to show in the list; in grid
            // mode it must also belong to the grid's category.
            for (Infotainment infotainment1 : il) {
                // Infotainment type 2 never enters this list.
                if (infotainment1.getInfotainmentType() == 2)
                    continue;
                    Location loc = utils.locFromString(infotainment1.getLatlng());
                    boolean gpsAvailable = isNear(infotainment1.getLatlng());
                    if(loc != null)
                    Log.i(TAG, "distance: " + (int)loc.distanceTo(lastLocation) + " (" + infotainment1.getTitle() + ")");
                    // The null check guards the unboxing of categoryFilter.get, which is null for
                    // types that fillCategoryMap did not load.
                    if ((loc != null && gpsAvailable) && categoryFilter.get(infotainment1.getElementType()) != null && categoryFilter.get(infotainment1.getElementType())) {
                        if (infotainment1.isShowInList()) {
                            if (!fromGrid) out.add(infotainment1);
                            // In grid mode only items of the grid's category are added.
                            if (fromGrid) {
                                if (infotainment1.getElementType() == categoryFromGrid) {
                                    out.add(infotainment1);
                                    Log.i(TAG, "including category: " + infotainment1.getElementType());
                                } else Log.i(TAG, "excluding category: " + infotainment1.getElementType());
                            }
                        }
                    }

                }
        } else {
            // With nearby off, items are still gathered here from all filtered campaigns, once a
            // location is known.
            for (Infotainment infotainment1 : il) {
                if (infotainment1.getInfotainmentType() == 2)
                    continue;
                    // In grid mode, an item of the grid's category is added regardless of
                    // categoryFilter. The filter check below applies only outside grid mode.
                    if (fromGrid) {
                        if (infotainment1.getElementType() == categoryFromGrid) {
                            out.add(infotainment1);
                            Log.i(TAG, "including category: " + infotainment1.getElementType());
                        } else Log.i(TAG, "excluding category: " + infotainment1.getElementType());
                    }
                    // containsKey guarantees a non-null value before the unboxing on the next
                    // line.
                    if (!fromGrid && categoryFilter.containsKey(infotainment1.getElementType())) {
                        if (categoryFilter.get(infotainment1.getElementType())) {
                            if (infotainment1.isShowInList())
                                out.add(infotainment1);
                        }
                    }
                }

        }
        return out;
    }

    /**
     * Returns true as soon as one pipe-separated position lies within GPS_NEARBY_DISTANCE. For
     * parts at 30 m and 120 m, the first returns true; an empty string or a missing location
     * returns false.
     */
    private boolean isNear(String latlng) {
        if (lastLocation == null)
            return false;
        if (latlng == null || latlng.equals(""))
            return false;
        String[] beaconLocs = latlng.split("\\|");
        for (String bl : beaconLocs) {
            // Each part is turned into a Location by utils.locFromString before the distance is
            // measured.
            Location l = utils.locFromString(bl);
            if (l.distanceTo(lastLocation) < GPS_NEARBY_DISTANCE)
                return true;
        }
        return false;
    }

    void showInfotainmentList() {
        List<Infotainment> pl = getFilteredInfotainmentList();
        showResult(pl);
    }


    /**
     * Merges the nearby items with the items of each filtered campaign, keeping only the first
     * item seen for each group ref, and records the element types in use along the way.
     */
    List<Infotainment> getFilteredInfotainmentList() {
        List<Integer> used = new ArrayList<>();
        usedElementTypes.clear();
        List<Campaign> cl = getFilteredCampaignList();
        Log.i(TAG, "getFilteredInfotainmentList cl: " + cl.size());
        List<Infotainment> il = getNearbyInfotainmentList();
        Log.i(TAG, "getFilteredInfotainmentList il: " + il.size());
        // Nearby items are registered first, so a campaign item that shares a group ref with a
        // nearby item is not added a second time.
        for (Infotainment p : il) {
            Log.i(TAG, "getFilteredInfotainmentList for il: " + p.getTitle());
            if (!used.contains(p.getGroupRef())) {
                used.add(p.getGroupRef());
                usedElementTypes.add(p.getElementType());
            }
        }
        for (Campaign campaign : cl) {
            Log.i(TAG, "getFilteredInfotainmentList for cl: " + campaign.getTitle());
            for (Infotainment p : campaign.getCampaignContent()) {
                // In grid mode, items outside the grid's category are skipped before their group
                // ref is recorded.
                if (fromGrid) {
                    if (p.getElementType() != categoryFromGrid) {
                        Log.i(TAG, "excluding categoryFromGrid");
                        continue;
                    } else {
                        Log.i(TAG, "including categoryFromGrid");
                    }
                }
                // For two campaign items with group ref 7, only the first one met is considered;
                // the second is skipped even if the first was hidden by the filter.
                if (!used.contains(p.getGroupRef())) {
                    used.add(p.getGroupRef());
                    if (p.isShowInList()) {
                        // The type is counted before the filter check, so unchecked categories
                        // still appear in the filter dialog and in filterElements.
                        usedElementTypes.add(p.getElementType());
                        if (categoryFilter.containsKey(p.getElementType())) {
                            if (categoryFilter.get(p.getElementType()))
                                il.add(p);
                        } else il.add(p);
                    }
                }
            }
        }
        // With no items, the count is 0, which hides the filter and sort buttons.
        filterElements = usedElementTypes.size();
        return il;
    }

    void showResult(List<Infotainment> pl) {
        Log.i(TAG, "showResult pl: " + pl.size());
        // The saved sort value defaults to DEFAULT_SORT; sorting must come before insertGroups,
        // which relies on equal types being adjacent.
        MyComparatorB comparatorB = new MyComparatorB(prefs.getInt("con_menu_sort_selected", DEFAULT_SORT));
        Collections.sort(pl, comparatorB);

        pl = insertGroups(pl);

        Log.i(TAG, "showResult pl2: " + pl.size());
        if (filterElements < 2) filterButtonLayout.setVisibility(View.GONE);
        else if (getResources().getBoolean(R.bool.setting_trm_use_filter_sort_buttons)) filterButtonLayout.setVisibility(View.VISIBLE);
        // A new adapter is created on each call, and the TTS, media and click listeners are
        // rebound to it on the lines below.
        campaignAdapter = new CampaignsAdapter(getApplicationContext(), pl);
        ttsController.setListener(new TtsListener(this, campaignAdapter, ttsController));
        mediaPlayerController.setListener(new AudioPlayListener(this, campaignAdapter, mediaPlayerController));
        Log.i(TAG, "showResult: " + campaignAdapter.getListSize());
        campaignListView = findViewById(R.id.campaign_lv);
        empty = findViewById(R.id.empty_con);
        // The empty view is shown when the adapter has no rows.
        campaignListView.setEmptyView(empty);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_anim);
        LayoutAnimationController controller =
                new LayoutAnimationController(animation, 0.2f);
        campaignListView.setAdapter(campaignAdapter);
        campaignAdapter.setMediaClickListener(new InfotainmentMediaClickListener(ttsController, mediaPlayerController));

    }

    // Inserts a header item before each category when sorted by group
    private List<Infotainment> insertGroups(List<Infotainment> list) {
        // Returns the list unchanged in grid mode, with fewer than two element types, or when the
        // sort is not GROUP.
        if (fromGrid)
            return list;
        if (getAmountOfCategories(list)<2)
            return list;
        if (prefs.getInt("con_menu_sort_selected",DEFAULT_SORT) != MyComparatorB.GROUP)
            return list;
        Log.i(TAG, "insertGroups: sorting by group");
        List<Infotainment> tmp = new ArrayList<>();
        int oldType = -1;
        // A header is inserted whenever the element type changes. For types 2, 2, 5 the result is
        // header(-2), 2, 2, header(-5), 5.
        for (Infotainment i : list) {
            if (oldType != i.getElementType()) {
                Infotainment info = new Infotainment();
                // Headers are marked by id -999 and a negated element type, and their title comes
                // from utils.getElementTypeName.
                info.setId(-999);
                info.setElementType(i.getElementType()*-1);
                info.setTitle(utils.getElementTypeName(i.getElementType()));
                tmp.add(info);
                tmp.add(i);
                oldType = i.getElementType();
            } else
                tmp.add(i);
        }
        return tmp;
    }

    /**
     * Counts categories over a fresh filter pass and so updates usedElementTypes and
     * filterElements.
     */
    private int getAmountOfCategories() {
        return getAmountOfCategories(getFilteredInfotainmentList());
    }

    /**
     * Counts distinct element types; for an empty list it returns 0.
     */
    private int getAmountOfCategories(List<Infotainment> l) {
        Set<Integer> categories = new ArraySet<>();
        for (Infotainment c : l)
            categories.add(c.getElementType());
        return categories.size();
    }

    private Set<Integer> getListOfCategoryTypes() {
        return getListOfCategoryTypes(getFilteredInfotainmentList());
    }

    private Set<Integer> getListOfCategoryTypes(List<Infotainment> l) {
        Set<Integer> categories = new ArraySet<>();
        for (Infotainment c : l)
            categories.add(c.getElementType());
        return categories;
    }

    private String getElementTypeName(int t) {
        // categoryMap is created with the field, so only the size test matters; the map is filled
        // once and not refreshed later.
        if (categoryMap == null || categoryMap.size() < 1) {
            List<InfotainmentType> cats = utils.getFilterCategories();
            for (InfotainmentType c : cats) {
                categoryMap.put(c.getElementTypeId(), c.getTitle());
            }
        }
        String out = categoryMap.get(t);
        // Unknown types sort under "undefined" when grouping.
        if (out == null)
            return "undefined";
        return out;
    }

    /**
     * The category filter is rebuilt from preferences on every refill, so a filter choice must be
     * saved to preferences before refill runs.
     */
    void refill() {
        fillCategoryMap();
        List<Infotainment> pl = getFilteredInfotainmentList();
        Log.i(TAG, "refill: " + pl.size());
        showRefill(pl);
    }

    /**
     * Keeps the existing adapter and hands it the newly sorted and grouped list; requires
     * showResult to have created campaignAdapter.
     */
    void showRefill(List<Infotainment> pl) {
        Log.i(TAG, "showRefill sort by: " + prefs.getInt("con_menu_sort_selected", DEFAULT_SORT));
        MyComparatorB comparator = new MyComparatorB(prefs.getInt("con_menu_sort_selected", DEFAULT_SORT));
        Collections.sort(pl, comparator);
        if (filterElements < 2) filterButtonLayout.setVisibility(View.GONE);
        else if (getResources().getBoolean(R.bool.setting_trm_use_filter_sort_buttons)) filterButtonLayout.setVisibility(View.VISIBLE);
        // Headers are inserted after the visibility check and after sorting, so the comparator
        // never sees them.
        pl = insertGroups(pl);
        campaignAdapter.refill(pl);
    }

    public void showFilterDialog(View v) {
        showFilterDialog();
    }

    public void showFilterDialog() {
        // Rebuilds categoryFilter and categoryId from preferences before the selection array is
        // filled from them.
        fillCategoryMap();
        selected = new boolean[categories.length];
        for (int i = 0; i < categoryFilter.size(); i++)
            selected[i] = categoryFilter.get(categoryId[i]);
        // Runs a filter pass when no types have been recorded yet, so the dialog has rows to
        // offer.
        if (usedElementTypes == null || usedElementTypes.size() < 1)
            getFilteredInfotainmentList();
        if (filterElements < 2) filterButtonLayout.setVisibility(View.GONE);
        else if (getResources().getBoolean(R.bool.setting_trm_use_filter_sort_buttons)) filterButtonLayout.setVisibility(View.VISIBLE);
        // Dialog rows cover only the element types in use; each row's checked state comes from its
        // preference, defaulting to true.
        List<InfotainmentType> elements = utils.getFilterCategories(usedElementTypes);
        categories2 = new String[elements.size()];
        selected2 = new boolean[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            categories2[i] = elements.get(i).getTitle();
            selected2[i] = prefs.getBoolean("con_cat_menu_filter_" + elements.get(i).getElementTypeId(), true);
            // Remembers which element type id each row index stands for, as the click handler
            // needs.
            selectedToTypeMapper.put(i,elements.get(i).getElementTypeId());
        }
        getFilterDialog().show();
    }

    private Dialog getFilterDialog() {
        Log.i(TAG, "getFilterDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter")
                .setMultiChoiceItems(categories2, selected2, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        Log.i(TAG, "DialogInterface.onClick: " + which + ", " + isChecked);
                        // Converts the row index back to an element type id through
                        // selectedToTypeMapper.
                        int elementTypeId = selectedToTypeMapper.get(which);
                        Log.i(TAG, "DialogInterface.onClick elementTypeId: " + elementTypeId);

                        categoryFilter2.put(elementTypeId, isChecked);
                        // The preference must be written before refill, because refill's
                        // fillCategoryMap rebuilds categoryFilter from preferences and would
                        // otherwise undo the change.
                        prefs.edit().putBoolean("con_cat_menu_filter_" + elementTypeId, isChecked).apply();
                        categoryFilter.put(elementTypeId, isChecked);
                        refill();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "getFilterDialog.onClick OK");
                    }
                });
        return builder.create();
    }

    /**
     * Any exception from loading the categories is logged and swallowed, leaving the earlier
     * filter state.
     */
    private void fillCategoryMap() {
        try {
            fillCategoryMap(null);
        } catch (Exception e) {
            Log.w(TAG, "fillCategoryMap: ", e);
        }
    }

    /**
     * The parameter is ignored: all categories are always loaded with null.
     */
    private void fillCategoryMap(Set<Integer> usedElementTypes) {
        Log.i(TAG, "fillCategoryMap");

        List<InfotainmentType> cats = utils.getFilterCategories(null);
        // Every other method that sets filterButtonLayout's visibility depends on the lookup made
        // here.
        filterButtonLayout = findViewById(R.id.con_filter_button_ll);
        try {
            filterButtonLayout.setVisibility(getResources().getBoolean(R.bool.setting_trm_use_filter_sort_buttons) ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            Log.w(TAG, "fillCategoryMap: ", e);
        }
        // The map is cleared and rebuilt from scratch, so categories that have been removed drop
        // out of the filter.
        categoryFilter.clear();
        categoryId = new int[cats.size()];
        for (int i = 0; i < cats.size(); i++) {
            Log.i(TAG, "fillCategoryMap categoryId: " + cats.get(i).getElementTypeId());
            categoryId[i] = cats.get(i).getElementTypeId();
        }
        Log.i(TAG, "fillCategoryMap categoryIds: " + Arrays.toString(categoryId));
        // For ids [4, 9] with the preference for 9 set to false, categoryFilter becomes {4: true,
        // 9: false} and categoryMapper becomes {1: 4, 2: 9}; categoryMapper is not cleared, so
        // entries from a longer earlier list remain.
        for (int i = 1; i <= categoryId.length; i++) {
            int id = categoryId[i - 1];
            boolean b = prefs.getBoolean("con_cat_menu_filter_" + categoryId[i - 1], true);
            Log.i(TAG, "fillCategoryMap: " + id + ", " + b);
            categoryFilter.put(categoryId[i - 1], prefs.getBoolean("con_cat_menu_filter_" + categoryId[i - 1], true));
            categoryMapper.put(i,categoryId[i-1]);
        }
    }

    public void showSortDialog(View v) {
        showSortDialog();
    }

    public void showSortDialog() {
        // The sort labels are reloaded on each opening of the dialog.
        sorters = getResources().getStringArray(R.array.trans_con_sort);
        getSortDialog().show();
    }


    public Dialog getSortDialog() {
        Log.i(TAG, "onCreateSortDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sort")
                .setSingleChoiceItems(sorters, prefs.getInt("con_menu_sort_selected", DEFAULT_SORT) - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "DialogInterface.onClick: " + which);
                        // Choosing row 0 stores 1 (ALPHA); refill then applies the new order at
                        // once.
                        prefs.edit().putInt("con_menu_sort_selected", which + 1).apply();
                        refill();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "getSortDialog.onClick OK");
                    }
                });
        return builder.create();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "onConnected");
        // Without either location permission, lastLocation is cleared, which empties the nearby
        // list.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lastLocation = null;
            Log.i(TAG, "onConnected lastLocation: null");
            return;
        }
        // The last known location is read only when availability reports a location; otherwise
        // lastLocation is set to null.
        if (LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient) != null && LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient).isLocationAvailable()) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (lastLocation != null)
                Log.i(TAG, "onConnected lastLocation: " + lastLocation.toString());
      } else {
            lastLocation = null;
            Log.i(TAG, "onConnected lastLocation: null");
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Parses a JSON array of campaigns, keeps the allowed ones in preferences, merges them into
     * the stored campaigns by id, and republishes the campaigns and their flattened content
     * through utils.
     */
    void setCampaigns(JSONArray json) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getCampaigns");
        String jsonString = json.toString();
        List<Campaign> fload = new ArrayList<>();
        if (jsonString != null) {
            List<Campaign> fetch = utils.getGson().fromJson(jsonString, new TypeToken<List<Campaign>>() { }.getType());
            boolean isTestApp = getResources().getBoolean(R.bool.setting_trm_is_test_app);
            // test campaigns are only kept in the test app
            for (Campaign c : fetch)
                if (c.getTestCampaign() != null) {
                    // Campaigns whose test flag is null are dropped. With isTestApp false, a
                    // campaign flagged true is dropped and one flagged false is kept; with
                    // isTestApp true, both are kept.
                    if ((isTestApp && c.getTestCampaign()) || !c.getTestCampaign())
                        fload.add(c);
                }
            String result = utils.getGson().toJson(fload);
            Log.i(TAG, "CONTENT RESULT1: " + result);
            prefs.edit().putString("campaigns", result).apply();
        }
        List<Campaign> cl = utils.getStoredCampaigns();
        List<Campaign> remove = new ArrayList<>();
        // A stored campaign with the same id as a fetched one is removed and replaced by the
        // fetched copy; campaigns that were not fetched stay.
        for (Campaign ca : fload) {
            for (Campaign cc : cl) {
                if (ca.getId() == cc.getId()) {
                    remove.add(cc);
                }
            }
        }
        cl.removeAll(remove);
        cl.addAll(fload);
        List<Infotainment> il = new ArrayList<>();
        List<Infotainment> ilb = utils.getStoredInfotainments();
        // Campaigns with null or empty content add nothing to the infotainment list.
        for (Campaign c : cl) {
            if (c.getCampaignContent() == null || c.getCampaignContent().size() <= 0)
                continue;
            for (Infotainment i : c.getCampaignContent())
                il.add(i);
        }
        utils.setCampaigns(cl);
        utils.setInfotainments(il);
        Log.i(TAG, "getContent end");
    }


    @Override
    public void onBackPressed() {
        // The double-press logic and the quit intent apply only when this screen is the app's root
        // and was not opened from the grid.
        if (activityIsRoot && !fromGrid) {
            // Initially timestamp is 0, so the first press shows the toast and records the time; a
            // second press within 3000 ms fails this test and quits. Without isDoubleBack, a
            // single press quits.
            if (isDoubleBack && new Date().getTime() - doublepress > timestamp) {
                timestamp = new Date().getTime();
                Toast.makeText(this, "Nochmaliges tippen beendet die app!", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent();
                // Sends a QUIT intent to the TalnolorApp activity in the configured package; if
                // that activity is missing, this screen finishes anyway.
                i.setClassName(this, activityPackageName + ".TalnolorApp");
                i.setAction("de.talnolor.android.dbmtx.intent.action.QUIT");
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException e) {
                    Log.i(TAG, "onBackPressed: missing back activity, just ending now");
                }
                finish();
            }
        } else
            super.onBackPressed();
    }

    @SuppressWarnings("unused")
    private void startPrefs() {
    }

    /**
     * Adds the top and bottom banners and the popup configured for the given screen.
     *
     * @param banner_placeholder_setting prefix of the banner settings
     */
    private void handleBanners(String banner_placeholder_setting) {
        Log.i(TAG, "handleBanners: " + banner_placeholder_setting);
        // The TrmUtils instance is fetched once and reused on later resumes.
        if (trmUtils == null)
            trmUtils = TrmUtils.getInstance(this);
        trmUtils.addBanner(findViewById(R.id.con_main_banner_placeholder_top), banner_placeholder_setting + ":top", this);
        trmUtils.addBanner(findViewById(R.id.con_main_banner_placeholder_bottom), banner_placeholder_setting + ":bottom", this);
        trmUtils.addPopup(banner_placeholder_setting + ":pop", this);
    }

    /**
     * A non-static inner class, so GROUP ordering can use the activity's getElementTypeName.
     * Orders 1 to 3 match the stored sort preference; any other value compares all items as equal,
     * and Collections.sort, being stable, then keeps their incoming order.
     */
    public class MyComparatorB implements Comparator<Infotainment> {
        private int orderType;

        public static final int ALPHA = 1;
        public static final int ALPHA_REV = 2;
        public static final int GROUP = 3;

        public MyComparatorB(int type) {
            orderType = type;
        }


        @Override
        public int compare(Infotainment first, Infotainment second) {
            int o = 0;
            try {
                if (orderType == ALPHA) {
                    // ALPHA and ALPHA_REV compare titles case-sensitively, so uppercase titles
                    // sort before lowercase ones.
                    o = first.getTitle().compareTo(second.getTitle());
                } else if (orderType == ALPHA_REV) {
                    o = second.getTitle().compareTo(first.getTitle());
                } else if (orderType == GROUP) {
                    // GROUP compares category names ignoring case and breaks ties by title; any
                    // exception, such as from a null title, leaves the pair compared as equal.
                    o = getElementTypeName(first.getElementType()).compareToIgnoreCase(getElementTypeName(second.getElementType()));
                    if (o == 0 ) {
                        o  = first.getTitle().compareTo(second.getTitle());
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            return o;
        }


    }
}
