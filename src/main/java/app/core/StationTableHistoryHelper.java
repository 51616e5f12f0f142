/*
 * Builds the tab set for the station board history screen and links the tabs to one shared product
 * filter. addTabs walks the requested tab names in order and creates a fragment for each known
 * name. It keeps references to the location history, station history, nearby screen and map model
 * it creates, then hands the list to the inherited setup. When the product filter bar is enabled,
 * each filter change is pushed into whichever of those references exist. Selections from history
 * tabs and from the nearby screen go to a model chosen by the HISTORY_PROMPT_LOCATION_ACTION
 * setting, using the overlay stored in addTabs.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.HistoryTabsHelper;
import de.talnolor.utils.ParcelUtilsKt;

import java.util.ArrayList;

public final class StationTableHistoryHelper extends HistoryTabsHelper
{

    public HistoryFragment locationHistory;
    public HistoryFragment stationHistory;
    public NearbyLocationsScreen nearbyFragment;
    public MapViewModel mapViewModel;

    public StationTableHistoryHelper(Fragment fragment)
    {
        super(fragment);
    }

    /**
     * The overlay and lifecycle owner are stored first because onNearbyLocationResult reads them
     * later. The order of tabsArray sets the tab order, and unknown names are skipped.
     */
    @SuppressWarnings("unchecked")
    public void addTabs(@NonNull LifecycleOwner lifecycleOwner, @NonNull ViewGroup rootView, @IdRes int tabHost, @NonNull FragmentActivity activity, @NonNull ScreenNavigator2 navigator, @NonNull LocationResultHandler overlay, @NonNull String[] tabsArray)
    {
        this.overlayConfig = overlay;
        this.lifecycleOwner = lifecycleOwner;

        ArrayList<CombinedRequestConfig> tabs = new ArrayList<>();

        for (String tab : tabsArray)
        {
            switch (tab)
            {
                case "LOCATION":
                {
                    // The HISTORY_PROMPT_LOCATION_ACTION setting, true by default, picks the app
                    // model over the station model as the click handler's target.
                    HistoryLocationClickHandler historyClick = new HistoryLocationClickHandler(AppConfig.getInstance().getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true)
                            ? ViewModelFactories.createAppModel(activity, this.lifecycleOwner, overlay, true)
                            : ViewModelFactories.createStationModel(overlay));
                    // The returned fragment is kept so that product filter changes reach it.
                    this.locationHistory = addLocationHistory(tabs, historyClick, false, null);
                }
                break;
                case "STATION":
                {
                    HistoryLocationClickHandler historyClick = new HistoryLocationClickHandler(AppConfig.getInstance().getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true)
                            ? ViewModelFactories.createAppModel(activity, this.lifecycleOwner, overlay, true)
                            : ViewModelFactories.createStationModel(overlay));
                    StationHistoryViewModel.Builder builder = new StationHistoryViewModel.Builder<>(History.getStationHistory());
                    builder.filterMode = R.string.haf_history_stations_hint;
                    HistoryFragment historyFragment = HistoryFragment.newInstance(new StationHistoryViewModel(builder));
                    historyFragment.setSelectionListener(historyClick);
                    // The station history fragment is kept as well, also for filter updates.
                    tabs.add(new CombinedRequestConfig("st", R.string.haf_history_title_stations, R.drawable.haf_ic_spot, historyFragment));
                    this.stationHistory = historyFragment;
                }
                break;
                case "MAP":
                    // By default the map is created inline as a screen. With
                    // STATIONTABLE_REQUEST_EXPANDING_MAP on, the tab gets a placeholder fragment
                    // instead and no map model is recorded, so filter changes skip the map.
                    if(!AppConfig.getInstance().getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false))
                    {
                        int map_bitflags = getMapButtonsMask();
                        MapScreen screen = MapScreen.Companion.createScreen(getPickerRequestKey(), map_bitflags, true, false,
                                getPickerRequestKey() + "mq0");
                        MapViewModel mapViewModel2 = MapViewModel.forScreen(activity, screen, activity);
                        // attachOverlay only records the model here, so that later product filter
                        // changes reach the map.
                        attachOverlay(mapViewModel2);
                        tabs.add(new CombinedRequestConfig("map", R.string.haf_title_stationlist_map, R.drawable.haf_ic_map, screen));
                    }
                    else
                    {
                        tabs.add(new CombinedRequestConfig("map", R.string.haf_title_stationlist_map, R.drawable.haf_ic_map, new PassThroughFragment()));
                    }
                    break;
                case "NEARBY":
                    addNearbyEntry(activity, tabs, this.lifecycleOwner);
                    break;
                case "STATIONTABLE":
                {
                    FavoriteClickHandler historyListener = new FavoriteClickHandler(activity, navigator);
                    // With STBOARD_SHOW_STBOARD_FAVORITES off, which is the default, break leaves
                    // the switch before the favorites tab is added.
                    if(!AppConfig.getInstance().getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false))
                    {
                        //show only when enabled in config
                        break;
                    }
                    HistoryFragment favoriteHistory = HistoryFragment.newInstance(new StationHistoryViewModel(new StationHistoryViewModel.Builder<>(History.getStationTableRequestHistory())));
                    favoriteHistory.setSelectionListener(historyListener);
                    tabs.add(new CombinedRequestConfig("str", R.string.haf_history_title_stationtables, R.drawable.haf_menu_timetable_inactive, favoriteHistory));
                }

            }

        }

        // Setup runs even when no name matched, and is then given an empty list.
        setup(rootView, tabHost, tabs);
    }

    public String getPickerRequestKey()
    {
        return "picker_station_board";
    }

    @Override
    public int getMapButtonsMask()
    {
        return MainConfig.getInstance().getInt(0, "MAP_STATIONTABLE_OVERVIEW_BUTTONS_MASK");
    }

    public void addNearbyEntry(FragmentActivity activity, ArrayList<? super CombinedRequestConfig> tabs, LifecycleOwner lifecycleOwner)
    {
        // The nearby screen opens at the current position. A location of type TYP_CURRENT_POS goes
        // into the arguments, together with STATION_REQUEST_KEY as the key that results come back
        // under.
        Location.LocationBuilder builder = new Location.LocationBuilder();
        builder.type = Location.TYP_CURRENT_POS;
        Location nearbyLocation = builder.build();

        Bundle args = new Bundle();
        ParcelUtilsKt.putLocation(args, "ARG_LOCATION_KEY", nearbyLocation);
        args.putString("ARG_REQUEST_KEY", "STATION_REQUEST_KEY");

        nearbyFragment = new NearbyLocationsScreen();
        nearbyFragment.setArguments(args);
        // Results posted under STATION_REQUEST_KEY go to onNearbyLocationResult, together with the
        // activity captured here.
        FragmentResultManager.INSTANCE.registerListener("STATION_REQUEST_KEY", lifecycleOwner, (key, bundle) -> onNearbyLocationResult(activity, key, bundle));
        tabs.add(new CombinedRequestConfig("nearby", R.string.haf_history_title_nearby, R.drawable.haf_ic_nearby, nearbyFragment));
    }

    /**
     * A bundle without a location is ignored. Otherwise the location is passed to the model chosen
     * by the same prompt setting as the history tabs, but with false as the last factory argument
     * where addTabs passes true.
     */
    private void onNearbyLocationResult(@NonNull ComponentActivity activity, @NonNull String key, @NonNull Bundle bundle) {
        Location selection = ParcelUtilsKt.getLocation(bundle, "NearbyLocationsScreen.RESULT_LOCATION");
        if (selection != null) {
            ObservableTarget overlay = this.overlayConfig;
            (AppConfig.getInstance().getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true) ?
                    ViewModelFactories.createAppModel(activity, lifecycleOwner, overlay, false) :
                    ViewModelFactories.createStationModel(overlay)).invoke(selection);
        }
    }

    @Override
    public void attachOverlay(MapViewModel model)
    {
        // Only records the model, so the product filter can later push masks into it.
        mapViewModel = model;
    }

    @Override
    public void onViewCreated(@NonNull View view)
    {
        super.onViewCreated(view);

        // The bar is optional in the layout; without it no product filtering is wired.
        ProductFilterBar filter = view.findViewById(R.id.check_products_filter);
        if (filter != null)
        {

            filter.setShowText(AppConfig.getInstance().getBoolean("STATIONTABLE_HISTORY_PRODUCT_FILTER_WITH_TEXT", false));
            // When filtering is disabled, which is the default, the bar is hidden and no listener
            // is attached, so onProductFilterChanged never runs.
            if (!AppConfig.getInstance().getBoolean("STATIONTABLE_HISTORY_PRODUCT_FILTER_ENABLED", false))
            {
                filter.setVisibility(View.GONE);
                return; //leave view hidden
            }

            filter.setStretchItems(true);
            filter.setAvailableProducts(-1, R.array.haf_prodgroups_stationtable_request);
            filter.setSelectionChangedListener(this::onProductFilterChanged);

            filter.setOnItemClickListener((parent, target, position) -> Webbug.trackEvent("stationboard-smartfilter-pressed"));
        }
    }

    /**
     * Pushes a new mask to each target that exists. The nearby adapter rebuilds its list only when
     * the mask actually changed. The history and map models receive the mask every time.
     */
    private void onProductFilterChanged(int bitmask)
    {
        if (nearbyFragment != null)
        {
            LocationHistoryAdapter adapter = nearbyFragment.adapter;
            if (adapter.productMask != bitmask)
            {
                adapter.productMask = bitmask;
                adapter.submitFilteredList();
            }
        }
        if (stationHistory != null)
        {
            stationHistory.viewModel.setProductFilter(bitmask);
        }
        if (mapViewModel != null)
        {
            mapViewModel.setProductMask(bitmask);
        }
        if (locationHistory != null)
        {
            locationHistory.viewModel.setProductFilter(bitmask);
        }
    }
}
