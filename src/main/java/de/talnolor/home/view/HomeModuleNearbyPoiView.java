/*
 * Shows points of interest near the device in a ViewPager2 backed by a LocationListAdapter3. Each
 * FOUND position moves the distance origin of the adapter's item models while the module is
 * visible. A nearby-location load with a NearbyPoiListener starts when the fix moved at least
 * maxLocationDeviation metres or the caller forces it. onStateChanged copies the locations field
 * into the adapter when the module becomes visible, and a click on an item opens the map planner
 * or the mobility map.
 */
package de.talnolor.home.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.MobilityMap;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ViewUtils;

import app.core.AppConfig;
import app.core.CalendarTime;
import app.core.JourneyRequest;
import app.core.LocationItem;
import app.core.LocationFlyoutBase;
import app.core.LocationListAdapter3;
import app.core.LocationsRepositoryLoader;
import app.core.MapPlannerConfiguration;
import app.core.NavigationTarget;
import app.core.NearbyPoiListener;
import app.core.PlannerScreenLauncher;
import app.core.ProviderFactory4;

import java.util.List;

public class HomeModuleNearbyPoiView extends HomeModulePagerView implements PositionListener {

    /**
     * Maximum deviation between lastLocation and newLocation in meters before
     * reloading data.
     */
    public static final int maxLocationDeviation = AppConfig.getInstance().getInt(100, "HOME_MODUL_POIS_NEARBY_LOCATION_REFRESH_DEVIATION");

    public GeoPositioning position;

    public LocationListAdapter3 adapter;
    public List<Location> locations;
    /**
     * Handed to the adapter in onStateChanged; it must be set before that, or items get a null
     * listener.
     */
    public LocationClickListener clickListener;

    /**
     * Both are used only by LocationClickListener, for navigation and for the map view model.
     */
    public NavigationTarget navigation;
    public FragmentActivity activity;

    /**
     * While false, distance updates and the loading spinner are skipped; errors are still shown.
     */
    public boolean isVisible = true;

    public HomeModuleNearbyPoiView(FragmentActivity activity, int updateInterval) {
        super(activity);
        initView();
    }

    /**
     * Sizes the content frame before any data exists. It measures one item showing a long name and
     * description, so the height covers wrapped text, and multiplies it by the page size.
     */
    public final void initView() {
        initPager(R.layout.haf_view_home_module_nearby_poi, R.id.home_module_nearbypoi_result_pager, R.id.home_module_nearbypoi_result_indicator);

        LocationListAdapter3 adapter = new LocationListAdapter3();
        this.adapter = adapter;
        setPagerAdapter(adapter);
        setPagerVisible(true);

        // do some magic to calculate perfect size of content view
        View layout = findViewById(R.id.home_module_takeme_result_content);

        // Default 3 items per page. Example: a measured item of 72 px gives a frame of 216 px.
        int page_size = AppConfig.getInstance().getInt(3, "HOME_MODULE_POIS_NEARBY_PAGE_SIZE");

        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

        Location.LocationBuilder builder = new Location.LocationBuilder()
                .withName("a location with a very long name that doesn't fit in only a single line i hope")
                .withGeoPoint(50000000, 12000000);
        builder.description = "a location with a very long name that doesn't fit in only a single line i hope";
        Location longNameLocationExample = builder.build();
        LocationView locationItem = new LocationView(getContext());
        locationItem.setViewModel(new LocationItem(getContext(), longNameLocationExample));
        locationItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        locationItem.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int itemHeight = locationItem.getMeasuredHeight();
        layoutParams.height = itemHeight * page_size;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Three states: (true, false) spinner only, (false, true) error text only, (false, false)
     * pager only. The pager is visible only when neither of the other two is.
     */
    public final void setLoadingState(boolean showSpinner, boolean showErrorText) {
        ViewUtils.setVisible(findViewById(R.id.home_module_progress), showSpinner);
        ViewUtils.setVisible(findViewById(R.id.home_module_nearbypoi_result_pager), !showSpinner && !showErrorText);
        ViewUtils.setVisible(findViewById(R.id.home_module_error_text), !showSpinner && showErrorText);
    }

    @Override
    public final void onPositionChanged(GeoPositioning location, PositionState status, boolean forced) {
        if (status == PositionState.FOUND) {

            if (isVisible) {
                LocationListAdapter3 adapter = this.adapter;
                // The chained assignment stores the new origin in the adapter and keeps it for the
                // loop.
                GeoPoint origin = adapter.origin = location.getPoint();
                for (LocationFlyoutBase model : adapter.viewModels) {
                    // Entries can be null because onStateChanged adds null placeholders.
                    if (model != null) {
                        model.setGeoPoint(origin);
                    }
                }
            }

            // The first fix (position null) always reloads.
            boolean dataUpdate = position == null || GeoUtils.distance(position.getPoint(), location.getPoint()) >= maxLocationDeviation;
            position = location;

            if (forced || dataUpdate) {
                moduleData = new CalendarTime();

                JourneyRequest request = new JourneyRequest();

                if (position != null) {
                    Location.LocationBuilder builder = new Location.LocationBuilder("current", 98).withGeoPoint(position.getLatitude(), position.getLongitude());
                    builder.wasCurrentPosition = true;
                    builder.accuracyInMeters = LocationUtils.getAccuracyInMeters(position);
                    request.location = builder.build();

                    // -1 means the setting is absent; the configured maximum count is then not
                    // sent and stays out of request.mode.
                    int maxAmount = AppConfig.getInstance().getInt(-1, "HOME_MODULE_POIS_NEARBY_MAX_AMOUNT");
                    if (maxAmount != -1) {
                        request.mode = maxAmount;
                    }

                    // Likewise, an absent maximum distance leaves request.changes unchanged.
                    int maxDistance = AppConfig.getInstance().getInt(-1, "HOME_MODULE_POIS_NEARBY_MAX_DISTANCE");
                    if (maxDistance != -1) {
                        request.changes = maxDistance;
                    }

                    request.flags = 4;
                }

                LocationsRepositoryLoader loader = new LocationsRepositoryLoader(ProviderFactory4.createConfiguredProvider(getContext()), request);
                NearbyPoiListener listener = new NearbyPoiListener(this);
                // The listener is registered under the loader's lock before loadLocations starts
                // the load.
                synchronized (loader) {
                    loader.listeners.add(listener);
                }
                loader.loadLocations();

                if (isVisible) {
                    setLoadingState(true, false);
                }
            }

        } else {
            // Without a position, the error text replaces the results even while the module is
            // hidden.
            position = null;
            setLoadingState(false, true);
        }
    }

    @Override
    public final void onStateChanged(boolean isHidden) {
        isVisible = !isHidden;

        // Nothing is rebuilt until both a position and a loaded list exist.
        if (isVisible && position != null && locations != null) {
            LocationListAdapter3 adapter = this.adapter;
            GeoPoint origin = adapter.origin = position.getPoint();
            for (LocationFlyoutBase model : adapter.viewModels) {
                if (model != null) {
                    model.setGeoPoint(origin);
                }
            }

            List<Location> locations = this.locations;
            adapter.locations.clear();
            adapter.viewModels.clear();
            if (locations != null) {
                for (int index = 0; index < locations.size(); index++) {
                    adapter.locations.add(locations.get(index));
                    // One null view model per location keeps viewModels index-aligned with
                    // locations.
                    adapter.viewModels.add(null);
                }
            }
            adapter.clickListener = clickListener;
            adapter.notifyDataSetChanged();

            // Each show starts again at the first page.
            resetPage(true);
        }
    }

    /**
     * Each LocationView carries its Location as its tag; clicks on other views are ignored.
     */
    public final class LocationClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            if (v instanceof LocationView) {
                Location location = (Location) v.getTag();

                trackPressed();

                // With MAP_PLANNER enabled, the planner opens at the location. Otherwise the
                // mobility map opens only if that action is registered and the tag holds a
                // location, and the map then selects and zooms to it.
                if (AppConfig.getInstance().getBoolean("MAP_PLANNER", false)) {
                    MapPlannerConfiguration configuration = new MapPlannerConfiguration();
                    configuration.setLocationToShow(location);

                    new PlannerScreenLauncher.Builder(configuration).show(navigation);
                } else {
                    if (NavigationActionProvider.getAction("mobilitymap") != null) {
                        MapScreen destination = MapScreen.factory.createScreenForKey("mobilitymap");
                        if (location != null) {
                            navigation.showViewWithRoute(destination, MobilityMap.INSTANCE, 12);
                            MapViewModel mapViewModel = MapViewModel.forScreen(activity, destination);
                            mapViewModel.selectWithZoom(location, true);
                        }
                    }
                }
            }
        }
    }
}
