/*
 * Embeds a map screen in the home module and keeps it zoomed to the latest position. A click on
 * the preview opens either the map planner or a full live or mobility map. attachFragment creates
 * the map screen and its view model once, shows progress and zooms to the last known point, then
 * showMapFragment registers the preview click handler and swaps the fragment in. lastPoint is
 * shared by position updates, attach and click handling. activity must be set before the first
 * attach, and navigator before a preview click.
 */
package de.talnolor.home.view;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.livedata.EventKt;

import app.core.AppConfig;
import app.core.DialogLauncher;
import app.core.MapPlannerConfiguration;
import app.core.NavigationTarget;
import app.core.PlannerScreenLauncher;
import app.core.TaggedPopulator;

import kotlin.Unit;

public class HomeModuleMapView extends HomeModuleView implements DialogLauncher, PositionListener {

    public FragmentActivity activity;
    public MapScreen mapScreen;
    public MapViewModel mapViewModel;
    public NavigationTarget navigator;
    public GeoPoint lastPoint = null;
    /**
     * Read once when the view is constructed, so a config change later does not affect this
     * instance.
     */
    public final boolean mapPlannerEnabled = AppConfig.getInstance().getBoolean("MAP_PLANNER", false);

    public HomeModuleMapView(FragmentActivity fragmentActivity, int position) {
        super(fragmentActivity, null, 0);
        initView();
    }

    @Override
    public final void attachFragment(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        // The screen and view model are built only on the first attach. Later attaches reuse them
        // and do not zoom again.
        if (mapScreen == null) {
            mapScreen = MapScreen.factory.createScreenForKey("homescreen");
            mapViewModel = MapViewModel.forScreen(this.activity, this.mapScreen);
            mapViewModel.showProgress();
            mapViewModel.setPreviewDescription(getContext().getString(R.string.haf_descr_home_module_map));

            GeoPoint theLastPoint = lastPoint;
            if (theLastPoint != null) {
                // Zoom level 15 is centred on the last point received before the map existed.
                // Without one, the map keeps its default view.
                mapViewModel.zoomTo(
                        new ZoomPositionBuilder()
                                .setBoundsValue(theLastPoint)
                                .setZoomValue(15f)
                );
            }
        }
        showMapFragment(mapScreen, fragmentManager);
    }


    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_map);
    }

    private void onMapEvent(Unit unit) {
        trackPressed();
        // With the planner enabled, the planner opens without its request header, zoomed to the
        // last point when one is known.
        if (mapPlannerEnabled) {
            MapPlannerConfiguration config = new MapPlannerConfiguration();
            if (lastPoint != null) {
                config.setPositionToZoom(new ZoomPositionBuilder().setBoundsValue(lastPoint).setZoomValue(15f));
            }
            config.setShowRequestHeader(false);
            new PlannerScreenLauncher.Builder(config).show(navigator);
        } else {
            String targetAction = null;
            // Without the planner, the mobilitymap action is preferred and livemap is the
            // fallback. If neither exists, only the press is tracked.
            NavigationAction navigationAction = NavigationActionProvider.getAction("mobilitymap");
            if (navigationAction != null) {
                targetAction = "mobilitymap";
            } else {
                navigationAction = NavigationActionProvider.getAction("livemap");
                if (navigationAction != null) {
                    targetAction = "livemap";
                }
            }
            if (targetAction != null) {
                // A separate screen is created for the chosen key. Its selection is reset and it
                // zooms to the last point, or to its whole bounds when no position is known yet.
                MapScreen map = MapScreen.factory.createScreenForKey(targetAction);
                MapViewModel mapViewModel = MapViewModel.forScreen(activity, map);
                mapViewModel.resetSelection();

                GeoPoint theLastPoint = lastPoint;
                if (theLastPoint != null) {
                    mapViewModel.zoomTo(
                            new ZoomPositionBuilder().setBoundsValue(theLastPoint).setZoomValue(15f)
                    );
                } else {
                    mapViewModel.zoomToBounds();
                }

                navigator.showViewWithRoute(map, (TaggedPopulator) navigationAction, 12);
            }
        }
    }

    public final void showMapFragment(MapScreen mapScreen, FragmentManager fragmentManager) {
        // When the fragment manager is destroyed or the content is not inflated, the method
        // returns early and the progress indicator stays.
        if (fragmentManager.isDestroyed() || contentView == null) {
            return;
        }
        // The preview click observer is registered only when some target exists: a livemap or
        // mobilitymap action, or the planner. Otherwise clicks on the preview do nothing.
        boolean isLiveMapInNavigationActionList = NavigationActionProvider.getAction("livemap") != null
                || NavigationActionProvider.getAction("mobilitymap") != null
                || mapPlannerEnabled;

        if (isLiveMapInNavigationActionList) {
            EventKt.observeEvent(mapViewModel.previewClickEvent, mapScreen, this::onMapEvent);
        }

        // Same commit pattern as the other fragment modules: no back-stack entry, state loss
        // allowed, and pending transactions run before the progress is hidden.
        fragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.home_module_map_fragment, mapScreen)
                .commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        hideProgress();
    }

    @Override
    public final void onPositionChanged(GeoPositioning position, PositionState state, boolean ignoreThresholds) {
        // Only a FOUND state is handled. The map zooms only once it exists and is inflated, but
        // lastPoint is stored in every FOUND case, so a later attach or click can still use the
        // position.
        if (state == PositionState.FOUND) {
            if (mapViewModel != null && contentView != null) {
                GeoPoint pos = position.getPoint();
                mapViewModel.zoomTo(new ZoomPositionBuilder().setBoundsValue(pos).setZoomValue(15f));
            }

            lastPoint = new GeoPoint(position.getLatitude(), position.getLongitude());
        }
    }

}
