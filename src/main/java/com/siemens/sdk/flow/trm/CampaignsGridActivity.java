/*
 * Shows the active infotainment categories as a tappable grid and hands the chosen category to
 * CampaignsActivity. onCreate reads display flags and the optional filter category from the
 * launching intent, clears stored category filters, and can build a navigation drawer. onResume
 * rebuilds the grid and banners each time the screen comes back. initViews fetches the types, sets
 * the landscape column count, and then either jumps straight to the list for a single type or
 * installs a CampaignsGridAdapter. Each route into CampaignsActivity copies this intent's extras
 * and adds the chosen type id, a from_grid flag and a title.
 */
package com.siemens.sdk.flow.trm;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.TrmUtils;
import com.siemens.sdk.flow.utils.Utils;

import de.talnolor.app.menu.MenuActionDelegate;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CampaignsGridActivity extends AppCompatActivity {

    private static final String TAG = CampaignsGridActivity.class.getSimpleName();
    private static final String SHOWCASE_ID = "CAMPAIGNS_SHOWCASE";
    private static int DEFAULT_SORT = 3;
    /**
     * Banner stack prefix: handleBanners appends ":top", ":bottom" and ":pop" to it, giving keys
     * such as "content:top".
     */
    private static final String STACKNAME = "content";

    SwipeRefreshLayout mySwipeRefreshLayout;
    Utils utils;
    TrmUtils trmUtils;
    TextView empty;
    GridView gv;
    private static final String UPDATE_CON = "UPDATE_CON";
    MyOnClickListener mocl;
    SharedPreferences prefs;
    /**
     * Time in milliseconds of the last "tap again" toast. It starts at 0, so the first back press
     * always falls outside the window.
     */
    long timestamp = 0;
    /**
     * Window in milliseconds within which a second back press quits instead of showing the toast
     * again.
     */
    long doublepress = 3000;
    boolean isDoubleBack = false;
    /**
     * When true, a list holding exactly one type skips the grid and opens that type's list at
     * once.
     */
    private static boolean SETTING_SKIP_SINGLE_CATEGORY = true;

    boolean showMap;
    boolean showFilterSort;
    boolean showShowcases;
    boolean showNearby;
    String filterCategory;
    boolean activityIsRoot;
    String activityPackageName;
    boolean fromGrid;

    CampaignsGridAdapter gridAdapter;

    NavigationMenuProvider menuProvider;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle mDrawerToggle;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = Utils.getInstance().init(getApplicationContext());
        if (getResources().getBoolean(R.bool.setting_trm_use_layout_2)) {
            setContentView(R.layout.activity_campaigns_grid_drawer_2);
        } else {
            setContentView(R.layout.activity_campaigns_grid_drawer);
        }
        Toolbar toolbar = findViewById(R.id.toolbar_grid);
        setSupportActionBar(toolbar);
        // Must be assigned before deleteFilters runs below, because that method reads these
        // preferences.
        prefs = getSharedPreferences("MyFlowPrefs", MODE_PRIVATE);
        // Passed to getActiveInfotainmentTypes on every grid rebuild. It is null when the extra is
        // absent.
        filterCategory = getIntent().getStringExtra("filter_category");
        showMap = getIntent().getBooleanExtra("show_map", true);
        showFilterSort = getIntent().getBooleanExtra("show_filter_sort", true);
        showShowcases = getIntent().getBooleanExtra("show_showcases", true);
        showNearby = getIntent().getBooleanExtra("show_nearby", false);
        activityIsRoot = getIntent().getBooleanExtra("activity_is_root", false);
        activityPackageName = getIntent().getStringExtra("activity_package_name");
        // A missing or empty package name falls back to "de.talnolor.main". onBackPressed builds the
        // quit target's class name from this value.
        if (activityPackageName == null || activityPackageName.equals("")) {
            activityPackageName = "de.talnolor.main";
        }
        String activityName = getIntent().getStringExtra("activity_name");
        if (activityName != null && !activityName.equals("")) {
            setTitle(activityName);
        }
        // Removes leftover category filter keys so each new grid starts unfiltered.
        deleteFilters();
        // The home button opens the drawer in onOptionsItemSelected when a drawer exists.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getResources().getBoolean(R.bool.setting_trm_use_drawer)) {
            addNavigationDrawer();
        }
    }

    private void addNavigationDrawer() {

        // Builds the drawer content from the "drawer" menu definition. The provider is kept in a
        // field so the posted runnable can select an entry later.
        XmlBasedMenuFactory menuFactory = new XmlBasedMenuFactory(this, "drawer");
        menuProvider = menuFactory.createNavigationMenuProvider();
        View navigationMenu;

        drawerLayout = findViewById(R.id.drawer_grid_layout);
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                android.R.string.ok,
                android.R.string.cancel
        );

        // Registering the toggle as the drawer listener lets the up icon follow the drawer's open
        // and closed state; syncState matches it to the current state.
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        // navigation menu layout
        navigationMenu = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
            @Override
            public void showMenu() {
                drawerLayout.openDrawer(GravityCompat.START);
            }

            @Override
            public void hideMenu() {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // add the navigation menu as start drawer and select the campaign entry
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                menuProvider.getDrawerWidth(this),
                DrawerLayout.LayoutParams.MATCH_PARENT,
                GravityCompat.START
        );
        // Posted to the menu view's queue so the campaign entry is marked selected after the view
        // has been added to the drawer below.
        navigationMenu.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "drawerContent.post.run: menuProvider.onItemSelected(this, trm_campaign);");
                menuProvider.onItemSelected(CampaignsGridActivity.this, "trm_campaign");
            }
        });
        // The menu is added as a START-gravity child using the width the provider reports.
        drawerLayout.addView(navigationMenu, drawerParams);
        drawerLayout.invalidate();
    }


    /**
     * Reads a snapshot of all keys, queues removal of every key starting with
     * "con_cat_menu_filter", then writes with commit, which finishes before onCreate continues.
     */
    private void deleteFilters() {
        Map<String, ?> map = prefs.getAll();
        Set<String> keys = map.keySet();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            if (key.startsWith("con_cat_menu_filter")) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets this flag to false on every resume.
        prefs.edit().putBoolean("con_menu_filter_1", false).apply();
        // Static flag shared with other screens: it is set true while the grid is shown and false
        // when the user switches to the list.
        LibConst.SETTING_USE_CON_GRID = true;
        // Rebuilt on every resume so changes in the active types appear when the user returns.
        initViews();
        handleBanners(STACKNAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        Trm.getInstance().getBasicContent();
        mocl = new MyOnClickListener();
        empty = findViewById(R.id.empty_con_grid);
        gv = findViewById(R.id.campaign_gv);
        gv.setOnItemClickListener(mocl);
        // The empty text view is shown whenever the adapter has no items.
        gv.setEmptyView(empty);
        List<InfotainmentType> infotainmentTypeList = utils.getActiveInfotainmentTypes(filterCategory);

        // The adapter gets its own list, separate from the one utils returned.
        List<InfotainmentType> types = new ArrayList<>();
        for (InfotainmentType t : infotainmentTypeList) {
            types.add(t);
        }
        // more columns when the display is rotated to landscape
        int orientation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
            // Only landscape changes the count. For example, 3 types give 3 columns and 5 types
            // give 4, while portrait keeps the layout's own value.
            if (types.size() < 4) {
                gv.setNumColumns(3);
            } else {
                gv.setNumColumns(4);
            }
        }
        // With one type, the list opens directly and this screen finishes, so Back does not land
        // on a one-cell grid.
        if (types.size() == 1 && SETTING_SKIP_SINGLE_CATEGORY) {
            startListView(types.get(0));
            finish();
        } else {
            mySwipeRefreshLayout = findViewById(R.id.con_swiperefresh);
            // A swipe re-runs initViews, which builds a fresh adapter and stops the spinner at the
            // end.
            mySwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                            initViews();
                        }
                    }
            );
            gridAdapter = new CampaignsGridAdapter(CampaignsGridActivity.this, types);
            gv.setAdapter(gridAdapter);
            // Stops the spinner started by a swipe. Rebuilds from onResume find it already
            // stopped.
            if (mySwipeRefreshLayout != null && mySwipeRefreshLayout.isRefreshing()) {
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Used for the single-type shortcut. Its extras match the click path, but the id and title
     * come from the type instead of a cell.
     */
    void startListView(InfotainmentType type) {
        Intent i = new Intent(CampaignsGridActivity.this, CampaignsActivity.class);
        i.putExtras(getIntent());
        i.putExtra("category_filter", type.getElementTypeId());
        i.putExtra("from_grid", true);
        i.putExtra("activity_name", type.getTitle());
        startActivity(i);
    }

    public class MyOnClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter sets a ViewHolder tag on every cell it inflates; a tap on a cell without
            // one is ignored.
            CampaignsGridAdapter.ViewHolder h = (CampaignsGridAdapter.ViewHolder) view.getTag();
            if (h == null) {
                return;
            }
            Log.i(TAG, "onItemClick: " + h.type);
            // A non-empty description shows an explanation dialog first; otherwise the list opens
            // directly.
            if (h.description != null && !h.description.equals("")) {
                showExploreDialog(h);
            } else {
                Intent i = new Intent(CampaignsGridActivity.this, CampaignsActivity.class);
                i.putExtras(getIntent());
                i.putExtra("category_filter", h.type);
                i.putExtra("from_grid", true);
                // The title is taken from the cell's displayed text, not from the type object.
                i.putExtra("activity_name", h.text_tv.getText());
                startActivity(i);
            }
        }

        /**
         * The description is rendered as HTML. "Back" only closes the dialog; the positive button
         * opens the list for the held type.
         */
        private void showExploreDialog(final CampaignsGridAdapter.ViewHolder h) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CampaignsGridActivity.this);
            builder.setMessage(Html.fromHtml(h.description))
                    .setTitle(R.string.trans_con_explore_title);
            builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.trans_con_explore), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // As on the direct path, the original intent's extras are copied and these
                    // three are set for the chosen type.
                    Intent i = new Intent(CampaignsGridActivity.this, CampaignsActivity.class);
                    i.putExtras(getIntent());
                    i.putExtra("category_filter", h.type);
                    i.putExtra("from_grid", true);
                    i.putExtra("activity_name", h.text_tv.getText());
                    startActivity(i);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_campaigns_grid, menu);
        // The lookups are null-checked, so the menu resource can omit either item.
        if (menu.findItem(R.id.con_menu_map_button) != null) {
            menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
        }
        if (menu.findItem(R.id.con_menu_nearby_button) != null) {
            // Nearby stays hidden whatever the show_nearby extra says.
            menu.findItem(R.id.con_menu_nearby_button).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.con_menu_list_button) {
            Intent i = new Intent(CampaignsGridActivity.this, CampaignsActivity.class);
            // Cleared before switching so other screens see that the list view is active. The grid
            // finishes so it is not left behind the list.
            LibConst.SETTING_USE_CON_GRID = false;
            i.putExtras(getIntent());
            startActivity(i);
            finish();
        } else if (itemId != R.id.con_menu_map_button && itemId == android.R.id.home && drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (activityIsRoot) {
            // For example, with isDoubleBack set and timestamp 0, a press at 10000 ms gives 7000 >
            // 0, so the toast shows and timestamp becomes 10000. A press at 11500 ms gives 8500 >
            // 10000, which is false, so the app quits.
            if (isDoubleBack && ((new Date().getTime()) - doublepress) > timestamp) {
                timestamp = new Date().getTime();
                Toast.makeText(this, "Nochmaliges tippen beendet die app!", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Intent intent = new Intent();
                // Explicit target "<package>.TalnolorApp" with the QUIT action. If that activity does
                // not exist, this screen still finishes.
                intent.setClassName(this, activityPackageName + ".TalnolorApp");
                intent.setAction("de.talnolor.android.dbmtx.intent.action.QUIT");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.i(TAG, "onBackPressed: missing back activity, just ending now");
                }
                finish();
            }
        } else {
            // Screens that are not the root use normal back navigation.
            super.onBackPressed();
        }
    }

    /**
     * With the "content" stack this asks for the banners "content:top" and "content:bottom" and
     * the popup "content:pop", each tied to this activity.
     */
    private void handleBanners(String stackName) {
        Log.i(TAG, "handleBanners: " + stackName);
        // Fetched on first use and then reused on every resume.
        if (trmUtils == null) {
            trmUtils = TrmUtils.getInstance(this);
        }
        trmUtils.addBanner(findViewById(R.id.con_main_banner_placeholder_top), stackName + ":top", this);
        trmUtils.addBanner(findViewById(R.id.con_main_banner_placeholder_bottom), stackName + ":bottom", this);
        trmUtils.addPopup(stackName + ":pop", this);
    }

}
