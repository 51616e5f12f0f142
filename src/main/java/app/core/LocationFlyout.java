/*
 * Builds the map flyout for a selected location: a header with the location view, an optional body
 * and a footer of action buttons. The body is either content from a map item provider or a station
 * board fragment. The simple constructor inflates a small header and the footer, and binds only
 * the buttons selected by flags. The full constructor also wires reachability, the live-map
 * station filter, server layers and external links. updateContent rebuilds this state for the
 * current location and hands off to bindViews in simple mode. Lifecycle callbacks bind or unbind
 * provider content, restart a pending reachability calculation and detach the background-loaded
 * server layer when the flyout closes.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.annotation.SuppressLint;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.Reachability;
import de.talnolor.maps.view.ReachabilityLegendView;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.FlyoutFooterButton;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.SimpleCurrentPositionResolver;
import de.talnolor.utils.ViewUtils;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

@SuppressLint("InflateParams")
public final class LocationFlyout extends LocationFlyout2 implements ProductFilterListener {

    /**
     * Read once when the class loads. When true (the fallback), the station board is built with a
     * null CalendarTime; otherwise a new CalendarTime is passed.
     */
    public static final boolean requestNowSetsNow = MainConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true);
    /**
     * This flag and the next are read once from config and handed to the station board factory in
     * showDepartureDialog.
     */
    public static final boolean stationCountdownDepartures = MainConfig.getInstance().getBoolean("STATION_FLYOUT_COUNTDOWN_DEPARTURES", false);
    public static final boolean stationGroupedDepartures = MainConfig.getInstance().getBoolean("STATION_FLYOUT_GROUPED_DEPARTURES", true);
    @NonNull
    public final ComponentActivity activity;

    /**
     * Location the current station fragment was built for. showDepartureDialog compares it by
     * reference to decide whether a new fragment is needed.
     */
    public Location lastLocation;
    @Nullable
    public StationBoardFragment stationFragment;

    /**
     * Only the full constructor creates it; the simple one sets null, and onFlyoutClosed checks
     * for null before cancelling.
     */
    public final ReachabilityController reachabilityController;
    @Nullable
    public ReachabilityLegendView reachabilityLegendView;
    @Nullable
    public TextView externalLinkView;
    public View headerView, footerView;
    /**
     * Asked in order by showDepartureDialog, where the first one returning content wins. The list
     * is empty in simple mode.
     */
    public final List<MapItemProvider> itemProviders;
    @Nullable
    public MapViewModelListener serverLayerTask;
    /**
     * Set when the flyout closes, so a layer that finishes loading in the background afterwards is
     * not attached. updateServerLayers clears it before each load.
     */
    private boolean serverLayerClosed;
    public LocationHeaderViewModel locationViewModel;
    /**
     * True while the reachability legend shows loading. onResume restarts the reachability
     * calculation while it is still set.
     */
    public boolean legendLoading;
    @Nullable
    public View reachabilityButton;
    public MapConfiguration mapConfiguration;
    public LocationView headerLocationView;
    /**
     * Set by any touch on the header. While it is set, updateContent no longer posts expand or
     * collapse requests; onResume clears it.
     */
    public boolean headerTouched;
    /**
     * Both flags stay false in simple mode. In full mode they come from the live map configuration
     * and the live map state.
     */
    public final boolean stationFilterEnabled;
    public final boolean stationFilterButtonVisible;
    public final NavigationTarget navigationTarget;
    @Nullable
    public ViewHolderBase activeFlyoutContent;
    public final MapFlyoutButtonHandler buttonHandler;
    /**
     * The simple flyout (picker, preview maps) shows only the start, destination and station
     * table buttons chosen by the flags: 1 start, 2 destination, 4 station table.
     */
    public final boolean simple;
    public final int flags;

    /**
     * Simple mode has no reachability, no item providers and no station filter. bindViews later
     * reads headerLocationView and footerView, so both are inflated here before the location is
     * set.
     */
    public LocationFlyout(FragmentActivity context, ScreenNavigator2 navigation, Location location, MapViewModel mapViewModel, MapComponent mapComponent, int buttonFlags) {
        super(context, location, mapViewModel);
        this.navigationTarget = navigation;
        this.activity = context;
        this.mapConfiguration = mapViewModel.getMapConfiguration().getValue();
        this.stationFilterEnabled = false;
        this.stationFilterButtonVisible = false;
        this.reachabilityController = null;
        this.itemProviders = java.util.Collections.emptyList();
        // In simple mode the button handler gets no reachability controller.
        this.buttonHandler = new MapFlyoutButtonHandler(context, navigation, mapComponent, mapViewModel, null, location);
        this.simple = true;
        this.flags = buttonFlags;
        this.inflateHeader();
        this.inflateFooter();
        this.updateLocation(location);
    }

    public LocationFlyout(@NonNull FragmentActivity activity, @NonNull ScreenNavigator2 navigationTarget, @NonNull Location location,
                          @NonNull ActivityResultLauncher permissionActivityLauncher, MapViewModel mapViewModel,
                          MapConfiguration mapConfiguration, MapComponent mapComponent, List<MapItemProvider> itemProviders) {
        super(activity, location, mapViewModel);
        this.navigationTarget = navigationTarget;
        this.activity = activity;
        this.mapConfiguration = mapConfiguration;
        LiveMap lm = mapConfiguration.getLiveMapConfiguration();
        // The station filter is on only if a live map configuration exists and asks for it. The &&
        // chain below then never touches a null lm.
        boolean stationFilterMode = lm != null && lm.getStationFilter();
        this.stationFilterEnabled = stationFilterMode;
        // The filter button shows only when the filter is meant as a button and the live map state
        // is present and enabled. When the filter has no button, initFooter marks the map busy
        // instead.
        this.stationFilterButtonVisible = stationFilterMode && lm.getStationFilterAsButton()
                && mapViewModel.getLiveMapState().getValue() != null
                && mapViewModel.getLiveMapState().getValue().getEnabled();
        reachabilityController = new ReachabilityController(activity, permissionActivityLauncher, mapViewModel);
        buttonHandler = new MapFlyoutButtonHandler(activity, navigationTarget, mapComponent, mapViewModel, reachabilityController, location);
        this.itemProviders = itemProviders;
        this.simple = false;
        this.flags = 0;
        // Footer and header are both inflated before the location is applied.
        initFooter();
        initHeader();
        updateLocation(location);
    }

    public final void initHeader() {
        headerView = View.inflate(context, R.layout.haf_flyout_mobilitymap_location_header, null);
        headerLocationView = headerView.findViewById(R.id.view_map_flyout_mobilitymap_header);
        reachabilityLegendView = headerView.findViewById(R.id.view_map_flyout_mobilitymap_reachability_legend);
        infoView = headerView.findViewById(R.id.progress_location_loading);
        // Returning false leaves the touch unconsumed so the header still reacts normally; the
        // listener only records that the user interacted.
        headerView.setOnTouchListener((v, motionEvent) -> {
            headerTouched = true;
            return false;
        });
        // The legend's maximum is set only when reachability is configured.
        Reachability reachability = mapConfiguration.getReachability();
        if (reachability != null) {
            reachabilityLegendView.setMaxDuration(reachability.getMaxDuration());
        }
    }

    public final void initFooter() {
        footerView = View.inflate(context, R.layout.haf_flyout_mobilitymap_location_footer, null);
        reachabilityButton = footerView.findViewById(R.id.button_map_flyout_mobilitymap_reachability);
        externalLinkView = footerView.findViewById(R.id.button_map_flyout_mobilitymap_external_link);
        // The handler reports toggles through setLoadingState and reachability progress through
        // setReachabilityLoading.
        buttonHandler.onToggleListener = this::setLoadingState;
        buttonHandler.reachabilityListener = this::setReachabilityLoading;
        // With a station filter that has no button, the map view model is marked busy as soon as
        // the footer is set up.
        if (stationFilterEnabled && !stationFilterButtonVisible) {
            mapViewModel.setBusy(true);
        }
    }

    public final void showDepartureDialog(Location location) {
        // The first provider that returns content takes over. The station fragment is dropped, the
        // header text comes from that provider, and the content's callback restores the flyout's
        // own body through resetFlyoutContent. Each provider that returns null overwrites
        // activeFlyoutContent with null, so no earlier content survives the loop.
        for (MapItemProvider provider : itemProviders) {
            activeFlyoutContent = provider.createMapItem(location);
            if (activeFlyoutContent != null) {
                stationFragment = null;
                locationViewModel.setHeaderText(provider.getLabel(location));
                headerLocationView.scheduleRefresh();
                activeFlyoutContent.setCallback(() -> {
                    resetFlyoutContent();
                    return Unit.INSTANCE;
                });
                return;
            }
        }

        // The station board can be hidden by the mobility map configuration; a null anywhere in
        // the chain means it is not hidden.
        boolean hideContent = mapConfiguration != null && mapConfiguration.getMobilityMapConfiguration() != null &&
                mapConfiguration.getMobilityMapConfiguration().getHideFlyoutStationtable();

        // Only locations of type 1 keep a station board; for any other type, or when hidden, the
        // old fragment is dropped.
        if (hideContent || location.getType() != 1) {
            stationFragment = null;
        }
        // A new fragment is built only when none exists or the location is a different object.
        // Refreshing the same location object reuses the existing board.
        if (!hideContent && location.getType() == 1 && (stationFragment == null || lastLocation != location)) {
            CalendarTime calendar = requestNowSetsNow ? null : new CalendarTime();
            lastLocation = location;
            stationFragment = StationBoardFragment.Factory.newInstance(location, calendar, stationCountdownDepartures, stationGroupedDepartures);
            stationFragment.setShowsDialog(true);
        }
    }

    @Override
    @NonNull
    public final View getHeaderView() {
        return headerView;
    }

    @Override
    public final void updateContent() {
        Location location = this.location;
        // The button handler must act on the same location the content is rebuilt for.
        buttonHandler.location = location;
        // Simple mode binds only the header and the flag-selected buttons and skips all the
        // full-mode work below.
        if (simple) {
            bindViews();
            return;
        }

        // shouldExpand has three states. Null leaves the flyout as it is, and true or false posts
        // an expand or collapse event unless the user has touched the header.
        Boolean shouldExpand = location.shouldExpand();
        if (!headerTouched && shouldExpand != null) {
            if (shouldExpand) {
                LiveDataExtensionsKt.postUnitEvent(mapViewModel.flyoutExpandRequest);
            } else {
                LiveDataExtensionsKt.postUnitEvent(mapViewModel.flyoutCollapseRequest);
            }
        }

        // A new header view model is made on each update; the position callback below later writes
        // the geo point into this one.
        locationViewModel = new LocationHeaderViewModel((Application) context.getApplicationContext(), location);
        headerLocationView.setViewModel(locationViewModel);

        showDepartureDialog(location);

        // The setFooterButtonVisible chain collects in stboard whether any footer button ended up
        // visible, so despite its name it becomes the footer visibility flag. Each call comes
        // first in its || so that it runs even when stboard is already true.
        boolean isStation = location.getType() == 1;
        boolean stboard = !MainConfig.getInstance().isStationTableCallPrevented() && (isStation || MainConfig.getInstance().isMultiStationTableEnabled()) && location.isMapSelectable();
        stboard = setFooterButtonVisible(R.id.button_map_flyout_mobilitymap_stboard, stboard);

        // The reachability button is toggled through ViewUtils and again through
        // setFooterButtonVisible, which also attaches the click handler.
        ViewUtils.setVisible(reachabilityButton, location.isMapSelectable() && mapConfiguration.getReachability() != null);
        stboard = setFooterButtonVisible(R.id.button_map_flyout_mobilitymap_reachability,
                location.isMapSelectable() && mapConfiguration.getReachability() != null) || stboard;
        stboard = setFooterButtonVisible(R.id.button_map_flyout_mobilitymap_as_destination, !MainConfig.getInstance().isTripSearchCallPrevented() && location.isMapSelectable()) || stboard;
        stboard = setFooterButtonVisible(R.id.button_map_flyout_mobilitymap_as_start, !MainConfig.getInstance().isTripSearchCallPrevented() && location.isMapSelectable()) || stboard;
        stboard = setFooterButtonVisible(R.id.button_map_flyout_mobilitymap_livemap_filter, stationFilterButtonVisible) || stboard;

        // The tariff button is handled inline because its text comes from the secondary tariff
        // link; without a link it is hidden. A layout without this button counts as not visible.
        int tariffResId = R.id.button_map_flyout_mobilitymap_tariffs;
        boolean visible;
        ExternalLinkNavigator.ExternalLinkItem mapTariffRequest = ((ScreenFactory2) InstanceProvider.getInstance())
                .createExternalLinkNavigator(activity, navigationTarget).getSecondaryTariffExternalLink(location);
        String linkTitle = null;
        boolean linkVisible = mapTariffRequest != null;
        if (mapTariffRequest != null) linkTitle = mapTariffRequest.getText();
        FlyoutFooterButton tariffButton = footerView.findViewById(tariffResId);
        if (tariffButton != null) {
            if (linkVisible) {
                tariffButton.setText(linkTitle);
                tariffButton.setOnClickListener(buttonHandler);
                tariffButton.setVisibility(View.VISIBLE);
            } else {
                tariffButton.setVisibility(View.GONE);
            }
            visible = tariffButton.getVisibility() == View.VISIBLE;
        } else {
            visible = false;
        }
        stboard = visible || stboard;
        // The footer follows the buttons above; updateQuickWalkButton can still make it visible again.
        footerView.setVisibility(stboard ? View.VISIBLE : View.GONE);
        // The last known position arrives through a callback, which refreshes the header distance
        // and decides the quick-walk button.
        SimpleCurrentPositionResolver resolver = new SimpleCurrentPositionResolver(context);
        resolver.getLastPosition(lastPosition -> updateQuickWalkButton(location, lastPosition));

        // The external link view shows the primary tariff link. The click listener is set even
        // when there is no link, and then does nothing.
        ExternalLinkNavigator.ExternalLinkItem externalLink = ((ScreenFactory2) InstanceProvider.getInstance())
                .createExternalLinkNavigator(activity, navigationTarget).getTariffExternalLink(location);

        ViewUtils.setVisible(externalLinkView, externalLink != null);
        ViewUtils.setText(externalLinkView, externalLink != null ? externalLink.getText() : null);
        ViewUtils.setOnClickListener(externalLinkView, v -> {
            if (externalLink != null) {
                externalLink.onSelect();
            }
        });
        // Server layers are requested again on every content update.
        updateServerLayers();
        updateLocationIcon();
    }

    /**
     * Drops the content a map item provider put in place, so the flyout shows its own content again.
     */
    public final void resetFlyoutContent() {
        activeFlyoutContent = null;
        updateFlyoutState();
    }

    public final void updateLocationIcon() {
        if (headerLocationView != null) {
            headerLocationView.scheduleRefresh();
        }
    }

    public final void updateServerLayers() {
        // The location's provider is used as the layer prefix. Nothing loads without a prefix or
        // while MAP_USE_SERVER_LAYERS is off (false is passed as the fallback).
        String layerPrefix = location.getProvider();
        boolean useServerLayers = MainConfig.getInstance().getBoolean("MAP_USE_SERVER_LAYERS", false);
        if (useServerLayers && layerPrefix != null) {
            // The flag is cleared under the same lock loadServerLayer checks, so a load started
            // now may attach unless the flyout closes first.
            synchronized (this) {
                serverLayerClosed = false;
            }
            // The layer provider is created on a background thread; loadServerLayer does the
            // attaching under the lock.
            ConcurrencyUtils.runOnBackgroundThread(() -> loadServerLayer(layerPrefix));
        }
    }

    @Override
    public final View getContentView(ViewGroup parent) {
        // Null when no provider content is active; the station board is supplied through
        // getFragment instead.
        return activeFlyoutContent != null ? activeFlyoutContent.getView() : null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Provider content is bound on start and unbound on stop, following the flyout's own
        // lifecycle.
        if (activeFlyoutContent != null) {
            activeFlyoutContent.onBind();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (activeFlyoutContent != null) {
            activeFlyoutContent.onUnbind();
        }
    }

    @Override
    public final View getFooterView() {
        return footerView;
    }

    @Override
    public final Fragment getFragment() {
        return stationFragment;
    }

    @Override
    public final boolean hasFlyoutContent() {
        // Either provider content or a station board counts as flyout content.
        return activeFlyoutContent != null || stationFragment != null;
    }

    @Override
    public final boolean isWebViewContent() {
        return activeFlyoutContent instanceof FlyoutWebViewHolder;
    }

    @Override
    public final TalnolorDataTypes.FlyoutType getFlyoutType() {
        return TalnolorDataTypes.FlyoutType.LOCATION;
    }

    @Override
    public final String getTitle() {
        // The provider's label comes first. The location's type name is used when there is no
        // content or the content has no label.
        String name = null;
        if (activeFlyoutContent != null) {
            name = activeFlyoutContent.getLabel();
        }
        if (name == null) {
            name = location.getTypeAsNameString();
        }
        return name;
    }

    private void updateQuickWalkButton(final Location location, @Nullable GeoPositioning lastPosition) {
        // Runs from the position callback. It stores the position, or null when none is known, for
        // the header, which is then refreshed.
        locationViewModel.geoPoint = lastPosition != null ? lastPosition.getPoint() : null;
        if (headerLocationView != null) {
            headerLocationView.scheduleRefresh();
        }
        // The button is only decided when quick walk is enabled in the map config and the location
        // is selectable; otherwise its visibility is left untouched.
        if (mapConfiguration.isQuickWalkButtonEnabled() && location.isMapSelectable()) {
            boolean showButton = false;
            // No button when there is no position, or when the location itself was the current
            // position.
            if (lastPosition != null && !location.getWasCurrentPosition()) {
                // Accuracy must be given in meters and lie within
                // QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY. For example, with a limit of 50, a 30 m
                // fix passes, an 80 m fix fails, and any other accuracy type fails.
                boolean isAccurateEnough = lastPosition.getAccuracyType() == GeoPositioning.AccuracyType.METERS
                        && lastPosition.getAccuracy() <= MainConfig.getInstance().getInt(50, "QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY");
                GeoPoint geoPoint = location.getGeoPoint();
                if (isAccurateEnough && geoPoint != null) {
                    // The distance from the position to the location must be within
                    // QUICK_WALK_BUTTON_FLYOUT_MAX_DISTANCE. With a limit of 1000, a distance of
                    // 800 shows the button and 1200 hides it.
                    showButton = GeoUtils.distance(lastPosition.getPoint(), geoPoint) <= MainConfig.getInstance().getInt(1000, "QUICK_WALK_BUTTON_FLYOUT_MAX_DISTANCE");
                }
            }
            // Showing the button also forces the footer visible, because updateContent hides the
            // footer when no other button was shown.
            if (setFooterButtonVisible(R.id.button_map_flyout_mobilitymap_quickwalk, showButton) && footerView.getVisibility() != View.VISIBLE) {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        super.onResume(owner);
        // Resuming lets content updates expand or collapse the flyout again.
        headerTouched = false;
        updateServerLayers();
        // A reachability calculation that was still loading is started again for the current
        // location.
        if (legendLoading) {
            buttonHandler.reachabilityController.startCalculation(location, this::setReachabilityLoading);
        }
    }

    @Override
    public final void onFlyoutClosed(boolean isRefreshing, boolean byUserInteraction) {
        super.onFlyoutClosed(isRefreshing, byUserInteraction);
        // Closing marks the map busy when the station filter is on and either has no button or the
        // selected-index live value holds TRUE.
        LiveMap lm = mapConfiguration.getLiveMapConfiguration();
        if (lm != null && lm.getStationFilter() &&
                (!lm.getStationFilterAsButton() || getMapViewModel().getSelectedIndexLive().getValue() == Boolean.TRUE))
            getMapViewModel().setBusy(true);
        // Pending reachability work is stopped through the handler's controller and through this
        // flyout's own; each is null-checked.
        if (buttonHandler.getReachabilityController() != null) {
            buttonHandler.getReachabilityController().cancel();
        }
        if (reachabilityController != null) {
            reachabilityController.cancelRequest();
        }
        // Setting serverLayerClosed under the lock stops a background load still in progress from
        // attaching later, and the attached layer is detached from the map.
        synchronized (this) {
            serverLayerClosed = true;
            if (this.serverLayerTask != null) {
                this.serverLayerTask.onMapDetached(mapViewModel);
                this.serverLayerTask = null;
            }
        }
    }

    /**
     * Shows or hides a button on the flyout.
     *
     * @param buttonId The resId of the button that should be shown or hidden
     * @param visible  true if the button should be visible, false it should be hidden
     * @return true if visible, false if invisible
     */
    public final boolean setFooterButtonVisible(@IdRes int buttonId, boolean visible) {
        // When the footer has no view with this id, the result is false, so a missing button never
        // makes the footer visible.
        FlyoutFooterButton flyoutFooterButton = footerView.findViewById(buttonId);
        boolean result = false;
        if (flyoutFooterButton != null) {
            if (visible) {
                flyoutFooterButton.setOnClickListener(buttonHandler);
                flyoutFooterButton.setVisibility(View.VISIBLE);
            } else {
                flyoutFooterButton.setVisibility(View.GONE);
            }
            result = flyoutFooterButton.getVisibility() == View.VISIBLE ? true : false;
        }
        return result;
    }

    private void loadServerLayer(String layerPrefix) {
        // The provider is created outside the lock, so this step does not hold up onFlyoutClosed.
        MapViewModelListener task = MapLoader.createMapProvider(context, mapConfiguration.getName(), layerPrefix);
        synchronized (this) {
            // If the flyout closed while the layer was loading, the new layer is dropped without
            // being attached.
            if (serverLayerClosed) {
                return;
            }
            // Any earlier layer is detached first, so at most one layer is attached even when
            // updates overlap.
            if (serverLayerTask != null) {
                serverLayerTask.onMapDetached(mapViewModel);
                serverLayerTask = null;
            }
            serverLayerTask = task;
            serverLayerTask.onMapAttached(mapViewModel);
        }
    }

    public final void setReachabilityLoading(boolean loading) {
        View button = footerView.findViewById(R.id.button_map_flyout_mobilitymap_reachability);
        // Used as the handler's reachability listener and passed to startCalculation. Loading true
        // only clears the legend's loading indicator. False ends loading: the legend is hidden,
        // the flyout state is updated and the reachability button is deselected.
        if (loading) {
            reachabilityLegendView.setLoading(false);
        } else {
            legendLoading = false;
            ViewUtils.setVisible(reachabilityLegendView, false);
            updateFlyoutState();
            button.setSelected(false);
        }
    }

    private void setLoadingState(boolean loading) {
        // Toggle listener. It shows the legend with its loading indicator while loading and
        // records the state in legendLoading for onResume.
        legendLoading = loading;
        reachabilityLegendView.setLoading(loading);
        ViewUtils.setVisible(reachabilityLegendView, loading);
        updateFlyoutState();
    }

    @Override
    public void onFiltersChanged(Map<String, Boolean> filterMap) {
        // Filter changes are passed on to the reachability controller as a permission result.
        reachabilityController.onPermissionResult(filterMap);
    }

	/**
	 * Binds the simple flyout: the location header and the buttons chosen by the flags.
	 */
	public void bindViews() {
		// Uses the same header view model as full mode, but the position callback only refreshes
		// the distance view.
		this.locationViewModel = new LocationHeaderViewModel((android.app.Application) this.context.getApplicationContext(), this.location);
		this.headerLocationView.setViewModel(this.locationViewModel);
		(new SimpleCurrentPositionResolver(this.context)).getLastPosition(this::updateSimplePosition);

		boolean tripSearchAllowed = !MainConfig.getInstance().isTripSearchCallPrevented();
		// The flag bits select the buttons. For example, flags 5 (1 and 4) allow start and station
		// table but not destination, and each button still needs the config and selectability
		// checks.
		boolean asStart = (this.flags & 1) == 1 && tripSearchAllowed && this.location.isMapSelectable();
		boolean asDestination = (this.flags & 2) == 2 && tripSearchAllowed && this.location.isMapSelectable();
		boolean stationTableAllowed = !MainConfig.getInstance().isStationTableCallPrevented();
		boolean stboard = (this.flags & 4) == 4 && stationTableAllowed && (this.location.getType() == 1 || MainConfig.getInstance().isMultiStationTableEnabled()) && this.location.isMapSelectable();

		// A button counts only if it ended up visible, which also covers a layout without it.
		boolean buttonStationTable = false;
		View asStop = this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_stboard);
		if (asStop != null) {
			if (stboard) {
				asStop.setOnClickListener(this.buttonHandler);
			}
			ViewUtils.setVisible(asStop, stboard);
			buttonStationTable = asStop.getVisibility() == View.VISIBLE;
		}

		boolean buttonAsDestination = false;
		View asB = this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_as_destination);
		if (asB != null) {
			if (asDestination) {
				asB.setOnClickListener(this.buttonHandler);
			}
			ViewUtils.setVisible(asB, asDestination);
			buttonAsDestination = asB.getVisibility() == View.VISIBLE;
		}

		// The footer shows when any of the three buttons is visible.
		boolean buttonBarVisible = (buttonStationTable | buttonAsDestination);
		View asA = this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_as_start);
		if (asA != null) {
			if (asStart) {
				asA.setOnClickListener(this.buttonHandler);
			}
			ViewUtils.setVisible(asA, asStart);
			buttonBarVisible |= asA.getVisibility() == View.VISIBLE;
		}

		// Reachability and live-map filter buttons are always hidden in simple mode.
		ViewUtils.setVisible(this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_reachability), false);
		ViewUtils.setVisible(this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_livemap_filter), false);
		this.footerView.setVisibility(buttonBarVisible ? View.VISIBLE : View.GONE);
	}

	public final void inflateFooter() {
		// Both modes use the same footer layout, so the button ids looked up elsewhere resolve in
		// either mode.
		this.footerView = View.inflate(this.context, R.layout.haf_flyout_mobilitymap_location_footer, null);
	}

	public final void inflateHeader() {
		// Simple mode uses its own header layout with a different location view id.
		this.headerView = LayoutInflater.from(this.context).inflate(R.layout.haf_simple_location_flyout_header, null, false);
		this.headerLocationView = (LocationView)this.headerView.findViewById(R.id.view_map_flyout_simple_header);
		this.infoView = this.headerView.findViewById(R.id.progress_location_loading);
	}

	private void updateSimplePosition(GeoPositioning geoPositioning) {
		// Position callback of bindViews; the geo point is null when no last position is known.
		this.locationViewModel.geoPoint = geoPositioning != null ? geoPositioning.getPoint() : null;
		if (this.headerLocationView != null) {
			this.headerLocationView.updateDistanceView();
		}

	}
}
