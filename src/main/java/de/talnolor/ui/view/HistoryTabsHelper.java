/*
 * Builds the tab pages of a history screen from History repositories. Each add method makes a
 * StationHistoryViewModel from one repository and wraps it in a HistoryFragment. It then attaches
 * the selection and take-me-there listeners and appends a CombinedRequestConfig (key, title, icon,
 * fragment) to a list the caller owns. addTabsForKeys and addTabsWithListeners walk a key array in
 * order, so tab order follows the array, and pass the finished list to setup. The tab style is
 * read from AppConfig at construction, and overlayConfig and lifecycleOwner are public fields that
 * callers must set before the methods that read them run.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.core.AppConfig;
import app.core.BaseScreenFragment;
import app.core.CombinedRequestConfig;
import app.core.FavoriteClickHandler;
import app.core.HistoryAdapter;
import app.core.HistoryConnectionClickListener;
import app.core.HistoryFragment;
import app.core.HistoryLocationClickHandler;
import app.core.MyTripsClickListener;
import app.core.ObservableTarget;
import app.core.PlannerScreenLauncher;
import app.core.ScreenNavigator2;
import app.core.SmartLocationClickListener;
import app.core.StationHistoryViewModel;
import app.core.StationSetterListener;
import app.core.ViewModelFactories;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryRepository;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.history.listener.ConnectionTakeMeThereItemListener;

import java.util.ArrayList;

/**
 * Helper that fills tabs with history data.
 */
public class HistoryTabsHelper extends TabbedViewPagerHelper {

    /**
     * Read by attachOverlay at call time, so it must be assigned before that call or the
     * StationSetterListener receives null.
     */
    public ObservableTarget overlayConfig;
    /**
     * Passed by addTabsForKeys to the CONNECTION tab's click listener; it stays null unless a
     * caller assigns it first.
     */
    public LifecycleOwner lifecycleOwner;

    public HistoryTabsHelper(Fragment fragment) {
        // getTabStyle is static because it is evaluated in the super call's arguments, before this
        // instance can be used.
        super(fragment, getTabStyle());
    }

    public static TabStyle getTabStyle() {
        final String rawStyle = AppConfig.getInstance().getString("HISTORY_TAB_STYLE", "TEXT");

        // The match is exact and case-sensitive: "ICON" gives ICON, "CUSTOM" gives CUSTOM, and any
        // other value, such as "icon" or the default "TEXT", gives TEXT.
        switch (rawStyle) {
            case "ICON":
                return TabStyle.ICON;
            case "CUSTOM":
                return TabStyle.CUSTOM;
            default:
                return TabStyle.TEXT;
        }
    }

    @Override
    public final void onTalnolorViewAttached(BaseScreenFragment viewOwner) {
        super.onTalnolorViewAttached(viewOwner);

        View view = viewOwner.getView();
        // The view can be null when the fragment has no view hierarchy; a view that carries the
        // pass-through tag keeps its own background.
        if (view != null && view.getTag(R.id.tag_pass_touches_through) == null) {
            // make root view opaque if its not marked as pass_through
            view.setBackgroundColor(
                    viewOwner.requireContext().getColor(R.color.haf_background_window));
        }
    }

    public int getMapButtonsMask() {
        // 0x00 is the fallback passed to getInt, so a missing config key yields a mask with no
        // bits set.
        return MainConfig.getInstance().getInt(0x00, "MAP_INPUT_OVERVIEW_BUTTONS_MASK");
    }

    public final void addConnectionHistory(ArrayList<CombinedRequestConfig> tabs, ScreenNavigator2 navigation,
                                      boolean useMenuItemType, LifecycleOwner lifecycleOwner) {
        // requireContext throws if the owning fragment is not attached, so this must run only
        // after attachment.
        Context context = getOwner().requireContext();
        HistoryConnectionClickListener clickListener =
                new HistoryConnectionClickListener(navigation, lifecycleOwner);

        StationHistoryViewModel.Builder vmBuilder =
                new StationHistoryViewModel.Builder<>(History.getConnectionRequestHistory());
        // Shows all entries, not just favorites, with the connections hint as the filter text.
        vmBuilder.favoritesOnly = false;
        vmBuilder.filterMode = R.string.haf_history_connections_hint;

        // The take-me-there flag follows useMenuItemType, while the take-me-there listener below
        // is set in either case.
        vmBuilder.takeMeThere = useMenuItemType;
        HistoryFragment historyFragment = HistoryFragment.newInstance(new StationHistoryViewModel(vmBuilder));
        // The listener holds a reference to the fragment it serves, so the fragment must exist
        // before the listener is built.
        historyFragment.takeMeThereListener = new ConnectionTakeMeThereItemListener(context, historyFragment, navigation);
        historyFragment.setSelectionListener(clickListener);
        // "cr" is the tab key; the title string and icon drawable identify the tab in the layout.
        tabs.add(new CombinedRequestConfig("cr",
                R.string.haf_history_title_connections, R.drawable.haf_ic_connection, historyFragment));
    }

    public static void addFutureConnections(ArrayList<CombinedRequestConfig> tabs, FragmentActivity context,
                                             ScreenNavigator2 navigation) {
        // When stored connections are disabled, the method returns without touching the tabs list.
        if (!AppConfig.getInstance().getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            return;
        }

        StationHistoryViewModel.Builder vmBuilder = new StationHistoryViewModel.Builder<>(History.getFutureConnectionHistory());
        vmBuilder.filterMode = R.string.haf_no_future_trips;
        vmBuilder.emptyHintRes = R.string.haf_add_future_trips;
        HistoryFragment historyFragment = HistoryFragment.newInstance(new StationHistoryViewModel(vmBuilder));
        historyFragment.setSelectionListener(new MyTripsClickListener(context, navigation));
        // The chained assignment stores the same lambda both in the fragment's clickListener field
        // and in addListener, so the adapter below gets the identical instance.
        View.OnClickListener addListener = historyFragment.clickListener =
                v -> new PlannerScreenLauncher.Builder().show(navigation);
        // pass the listener on to an already created adapter
        HistoryAdapter adapter = historyFragment.adapter;
        // If the adapter is still null, only the fragment field holds the listener.
        if (adapter != null) {
            adapter.clickListener = addListener;
        }
        tabs.add(new CombinedRequestConfig("FUTURE_STORED_CONNECTION",
                R.string.haf_history_title_future_trips, R.drawable.haf_ic_journey, historyFragment));
    }

    /**
     * useMenuItemType picks the repository: true uses the regular-access location history and
     * enables take-me-there; false uses the plain location history. The fragment is returned so
     * callers can keep a reference to it.
     */
    @SuppressWarnings("SameParameterValue")
    public static HistoryFragment addLocationHistory(ArrayList<CombinedRequestConfig> tabs,
                                                      HistoryLocationClickHandler clickHandler,
                                                      boolean useMenuItemType, SmartLocationClickListener takeMeThereHandler) {
        HistoryRepository locationHistory =
                useMenuItemType ? History.getRegularAccessLocationHistory() : History.getLocationHistory();
        StationHistoryViewModel.Builder vmBuilder = new StationHistoryViewModel.Builder<>(locationHistory);
        vmBuilder.filterMode = R.string.haf_history_locations_hint;

        vmBuilder.takeMeThere = useMenuItemType;
        HistoryFragment historyFragment = HistoryFragment.newInstance(new StationHistoryViewModel(vmBuilder));
        historyFragment.takeMeThereListener = takeMeThereHandler;
        historyFragment.setSelectionListener(clickHandler);
        tabs.add(new CombinedRequestConfig("loc",
                R.string.haf_history_title_locations, R.drawable.haf_ic_spot, historyFragment));
        return historyFragment;
    }

    public void attachOverlay(MapViewModel mapViewModel) {
        // Overwrites any existing mapCallback on the view model, so only the most recent overlay
        // listener is active.
        mapViewModel.mapCallback = new StationSetterListener(overlayConfig);
    }

    public final void addTabsForKeys(View view, int tabLayoutResid, FragmentActivity activity,
                                ScreenNavigator2 navigation, String[] tabKeys, boolean useMenuItemType) {
        // Keys that match no case are skipped silently, and a repeated key adds a second tab of
        // the same kind.
        ArrayList<CombinedRequestConfig> tabs = new ArrayList<>();

        for (String tabKey : tabKeys) {
            switch (tabKey) {
                case "CONNECTION":
                    addConnectionHistory(tabs, navigation, useMenuItemType, lifecycleOwner);
                    break;
                // The tab appears only when STBOARD_SHOW_STBOARD_FAVORITES is true; the click
                // handler is created either way.
                case "STATIONTABLE": {
                    FavoriteClickHandler clickHandler = new FavoriteClickHandler(activity, navigation);
                    boolean showStationBoardFavorites =
                            AppConfig.getInstance().getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false);
                    if (showStationBoardFavorites) {
                        StationHistoryViewModel.Builder vmBuilder =
                                new StationHistoryViewModel.Builder<>(History.getStationTableRequestHistory());
                        HistoryFragment historyFragment = HistoryFragment.newInstance(new StationHistoryViewModel(vmBuilder));
                        historyFragment.setSelectionListener(clickHandler);
                        tabs.add(new CombinedRequestConfig("str",
                                R.string.haf_history_title_stationtables,
                                R.drawable.haf_menu_timetable_inactive, historyFragment));
                    }
                    break;
                }
                // Uses the same ENABLE_STORED_CONNECTIONS flag as addFutureConnections, but reads
                // the saved-connection history and uses the key "st".
                case "STORED_CONNECTION":
                    if (AppConfig.getInstance().getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
                        StationHistoryViewModel.Builder vmBuilder = new StationHistoryViewModel.Builder<>(History.getConnectionHistory());
                        vmBuilder.filterMode = R.string.haf_no_saved_trips;
                        HistoryFragment historyFragment = HistoryFragment.newInstance(new StationHistoryViewModel(vmBuilder));
                        historyFragment.setSelectionListener(new MyTripsClickListener(activity, navigation));
                        tabs.add(new CombinedRequestConfig("st",
                                R.string.haf_history_title_conndetails,
                                R.drawable.haf_ic_journey, historyFragment));
                    }
                    break;
                case "LOCATION":
                    // The LOCATION tab always uses the plain location history, with take-me-there
                    // off and no take-me-there listener.
                    HistoryLocationClickHandler clickHandler = new HistoryLocationClickHandler(ViewModelFactories.createViewNavigationModel(navigation));
                    addLocationHistory(tabs, clickHandler, false, null);
                    break;
            }
        }
        // setup runs even if the list is empty, for example when every requested key is disabled
        // by config or unknown.
        setup(view, tabLayoutResid, tabs);
    }

    public final void addTabsWithListeners(View view, int tabLayoutResid, ScreenNavigator2 navigation,
                                        HistoryAdapter.HistoryItemClickListener connectionListener,
                                        HistoryAdapter.HistoryItemClickListener stationHistoryListener, String[] tabKeys) {
        // The capacity of 1 is only an initial size; the list grows as tabs are added.
        ArrayList<CombinedRequestConfig> tabs = new ArrayList<>(1);

        for (String tabKey : tabKeys) {
            switch (tabKey) {
                // Unlike addConnectionHistory, this case takes its context from the view and uses
                // the caller's connectionListener instead of creating a
                // HistoryConnectionClickListener.
                case "CONNECTION": {
                    Context context = view.getContext();
                    StationHistoryViewModel.Builder vmBuilder =
                            new StationHistoryViewModel.Builder<>(History.getConnectionRequestHistory());
                    vmBuilder.favoritesOnly = false;
                    vmBuilder.filterMode = R.string.haf_history_connections_hint;

                    // take-me-there is fixed off here, yet a take-me-there listener is still
                    // attached below.
                    boolean useMenuItemType = false;
                    vmBuilder.takeMeThere = useMenuItemType;

                    HistoryFragment historyFragment =
                            HistoryFragment.newInstance(new StationHistoryViewModel(vmBuilder));
                    historyFragment.takeMeThereListener =
                            new ConnectionTakeMeThereItemListener(context, historyFragment, navigation);
                    historyFragment.setSelectionListener(connectionListener);
                    tabs.add(new CombinedRequestConfig("cr", R.string.haf_history_title_connections,
                            R.drawable.haf_ic_connection, historyFragment));
                    break;
                }
                // When the flag is true, this adds station-table request history with
                // connectionListener under the key "str". When it is false, it adds station
                // history with stationHistoryListener under the key "st".
                case "STATIONTABLE":
                    if (AppConfig.getInstance().getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
                        boolean showStationBoardFavorites =
                                AppConfig.getInstance().getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false);
                        if (showStationBoardFavorites) {
                            StationHistoryViewModel.Builder vmBuilder =
                                    new StationHistoryViewModel.Builder<>(History.getStationTableRequestHistory());
                            HistoryFragment historyFragment =
                                    HistoryFragment.newInstance(new StationHistoryViewModel(vmBuilder));
                            historyFragment.setSelectionListener(connectionListener);
                            tabs.add(new CombinedRequestConfig("str",
                                    R.string.haf_history_title_stationtables,
                                    R.drawable.haf_menu_timetable_inactive, historyFragment));
                        }
                    } else {
                        // In the fallback branch, the station history uses the stations hint as
                        // its filter text.
                        StationHistoryViewModel.Builder vmBuilder =
                                new StationHistoryViewModel.Builder<>(History.getStationHistory());
                        vmBuilder.filterMode = R.string.haf_history_stations_hint;

                        HistoryFragment historyFragment =
                                HistoryFragment.newInstance(new StationHistoryViewModel(vmBuilder));
                        historyFragment.setSelectionListener(stationHistoryListener);
                        tabs.add(new CombinedRequestConfig("st", R.string.haf_history_title_stations,
                                R.drawable.haf_ic_spot, historyFragment));
                    }
                    break;
            }
        }
        // Keys other than CONNECTION and STATIONTABLE are ignored, so the list may reach setup
        // empty.
        setup(view, tabLayoutResid, tabs);
    }
}
