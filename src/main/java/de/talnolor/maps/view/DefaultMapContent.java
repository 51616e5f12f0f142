/*
 * Builds the default map overlay. initViews runs from the constructor, inflates the layout and
 * caches every control, and bind then connects each control to the MapViewModel. Most buttons
 * follow one pattern: a LiveData flag from the view model drives visible-or-gone, and a click
 * posts a unit event on a matching view model field through the static handlers at the end. The
 * location search button goes through a navigator whose callback resolves the chosen location,
 * then either selects it on the map or posts a message. Camera events drive the compass arrow, and
 * live map state drives the live map icon.
 */
package de.talnolor.maps.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleKt;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.view.ArrowView;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;
import de.talnolor.utils.livedata.EventKt;

import app.core.SearchProfile;
import app.core.LocationSearchNavigator;
import app.core.LiveDataExtensionsKt;
import app.core.LiveMapState;
import app.core.InstanceProvider;
import app.core.ScreenFactory2;
import app.core.ScreenNavigator2;
import app.core.LocationRequester2;

public class DefaultMapContent extends BasicMapContent {
    public View topBarrier;
    public View mapModeButton;
    public ImageButton liveMapButton;
    public View currentPositionButton;
    public View listFlyoutButton;
    public View sideDrawerButton;
    public View locationSearchButton;
    public ArrowView arrowView;
    public View bookTaxiButton;
    public View qrCodeButton;
    public View settingsButton;
    public View tripSearchButton;
    public LoadingIndicatorView loadingIndicator;
    public View boundingBoxButton;
    /**
     * Holds the last map-mode visibility from the view model. The map mode button shows when this
     * or hasLiveMapButtons is true, so both setters recompute the result from both flags.
     */
    public boolean liveMapEnabled;
    /**
     * Created in bind; the location search button's click calls into it, so that click only works
     * after bind.
     */
    public LocationSearchNavigator navigator;

    public DefaultMapContent(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setHasLiveMapButtons(boolean hasLiveMapButtons) {
        super.setHasLiveMapButtons(hasLiveMapButtons);
        // The same OR is used in updateMapModeVisibility, so whichever flag changes last still
        // respects the other; e.g. liveMapEnabled false and hasLiveMapButtons true leaves the
        // button visible.
        ViewUtils.setVisible(mapModeButton, liveMapEnabled || hasLiveMapButtons);
    }

    /**
     * Runs from the constructor, so every cached field is assigned before bind. An ID missing from
     * the inflated layout leaves its field null, and several later uses check for that.
     */
    public final void initViews() {
        // Lets children draw into the padding area instead of being clipped at it.
        setClipToPadding(false);
        // attachToRoot is true, so the inflated views become direct children of this layout.
        LayoutInflater.from(getContext()).inflate(
                R.layout.haf_view_default_map_content_toggle,
                this, true
        );
        topBarrier = findViewById(R.id.haf_map_top_barrier);

        mapModeButton = findViewById(R.id.button_map_mode);
        liveMapButton = findViewById(R.id.button_map_live_map);
        currentPositionButton = findViewById(R.id.button_map_current_position);
        listFlyoutButton = findViewById(R.id.button_map_list_flyout);
        sideDrawerButton = findViewById(R.id.button_map_sidedrawer);
        locationSearchButton = findViewById(R.id.button_map_location_search);
        arrowView = findViewById(R.id.view_map_arrow);
        bookTaxiButton = findViewById(R.id.button_map_book_taxi);
        tripSearchButton = findViewById(R.id.button_map_trip_search);
        qrCodeButton = findViewById(R.id.button_map_qr_code);
        settingsButton = findViewById(R.id.button_map_settings);
        loadingIndicator = findViewById(R.id.map_loading_indicator);
        boundingBoxButton = findViewById(R.id.button_map_bounding_box);
    }

    @Override
    public void setPaddingTop(int paddingId) {
        // Replaces the barrier's layout params with fresh ones: WRAP_CONTENT width and a height
        // read from the dimension resource. An ID of 0 means zero height, so setPaddingTop(0)
        // collapses the barrier. Any layout rules from the previous params are dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                paddingId == 0 ? 0 : getContext().getResources().getDimensionPixelSize(paddingId)
        );
        topBarrier.setLayoutParams(params);
    }

    @Override
    public final void bind(LifecycleOwner owner,
                     FragmentManager fragmentManager,
                     MapViewModel viewModel,
                     ScreenNavigator2 screenNavigator) {
        // The instance from InstanceProvider is cast to ScreenFactory2; the string is the key this
        // navigator is created under.
        navigator = ((ScreenFactory2) InstanceProvider.getInstance()).createLocationSearchNavigator(screenNavigator, owner, "defaultMapContentInput");
        // When a location is picked, a LocationRequester2 bound to the owner's lifecycle coroutine
        // scope resolves it. The lambda then checks the resolved point against the view model's
        // current bounding box.
        navigator.registerCallback((location, requestCode) -> new LocationRequester2(getContext(), LifecycleKt.getCoroutineScope(owner.getLifecycle()),
                geoLocation -> {
                    GeoPoint geoPoint = geoLocation != null ? geoLocation.getGeoPoint() : null;
                    // A resolved point inside the box is selected with zoom. Otherwise a null
                    // point, meaning nothing was resolved, posts the GPS-not-found message, and a
                    // real point outside the box posts the outside-position message.
                    if (GeoUtils.isPointInRect(geoPoint, viewModel.getBoundingBoxLive().getValue())) {
                        viewModel.selectWithZoom(geoLocation, true);
                    } else {
                        if (geoPoint == null) {
                            viewModel.postMessageById(R.string.haf_gps_not_found);
                        } else {
                            viewModel.postMessageById(R.string.haf_map_notification_position_outside);
                        }
                    }
                    // The callback has a value-returning function type, so it ends by returning
                    // null.
                    return null;
                })
                .onLocationSelected(location, 290882));

        BindingUtils.bindVisibleOrGone(listFlyoutButton, owner, viewModel.isListFlyoutVisible());
        ViewUtils.setOnClickListener(listFlyoutButton, view -> onListFlyoutClick(viewModel, view));

        BindingUtils.bindVisibleOrGone(boundingBoxButton, owner, viewModel.isBoundingBoxVisible());
        ViewUtils.setOnClickListener(boundingBoxButton, view -> viewModel.zoomToBounds());

        BindingUtils.bindVisibleOrGone(currentPositionButton, owner, viewModel.isCurrentPositionVisible());
        ViewUtils.setOnClickListener(currentPositionButton, view -> viewModel.postView(view));

        // Initial visibility comes from the live map's toolbox toggle only when both the state and
        // its live map are already set; otherwise the button keeps its layout visibility. Later
        // state changes only update the icon, not this visibility.
        if (liveMapButton != null && viewModel.getLiveMapState().getValue() != null) {
            if (viewModel.getLiveMapState().getValue().getLiveMap() != null) {
                liveMapButton.setVisibility(viewModel.getLiveMapState().getValue().getLiveMap().getToolboxToggle() ? View.VISIBLE : View.GONE);
            }
        }
        ViewUtils.setOnClickListener(liveMapButton, v -> {
            // A click sets settings visibility to the opposite of the live map's enabled flag;
            // e.g. enabled true hides settings. Without a state value the click does nothing.
            if (viewModel.getLiveMapState().getValue() != null) {
                viewModel.setSettingsVisible(!viewModel.getLiveMapState().getValue().getEnabled());
            }
        });
        // On each live map state emission, the icon switches between the active and inactive
        // drawable.
        viewModel.getLiveMapState().observe(owner, this::updateLiveMapIcon);

        BindingUtils.bindVisibleOrGone(sideDrawerButton, owner, viewModel.isSideDrawerVisible());
        ViewUtils.setOnClickListener(sideDrawerButton, view -> onSideDrawerClick(viewModel, view));
        // Each time the side drawer button becomes visible, accessibility focus is moved to it
        // after a 300 ms delay and an accessibility event is sent from it.
        viewModel.isSideDrawerVisible().observe(owner, isSideDrawerVisible -> {
            if (isSideDrawerVisible) {
                sideDrawerButton.postDelayed(() -> {
                    sideDrawerButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                    sideDrawerButton.sendAccessibilityEvent(4);
                }, 300);
            }
        });

        BindingUtils.bindVisibleOrGone(locationSearchButton, owner, viewModel.isLocationSearchVisible());
        // Starts location search with a new SearchProfile; the picked location returns through the
        // callback registered above.
        ViewUtils.setOnClickListener(locationSearchButton, view -> navigator.onSelectionMade(new SearchProfile(), null, 0));

        BindingUtils.bindVisibleOrGone(settingsButton, owner, viewModel.isSettingsVisible());
        ViewUtils.setOnClickListener(settingsButton, view -> onSettingsClick(viewModel, view));

        // The map mode observer is registered only when the layout contains the button.
        if (mapModeButton != null) {
            viewModel.getMapModeVisible().observe(owner, this::updateMapModeVisibility);
        }

        ViewUtils.setOnClickListener(mapModeButton, view -> onMapModeClick(viewModel, view));

        BindingUtils.bindVisibleOrGone(tripSearchButton, owner, viewModel.isTripSearchVisible());
        ViewUtils.setOnClickListener(tripSearchButton, view -> onTripSearchClick(viewModel, view));

        BindingUtils.bindVisibleOrGone(bookTaxiButton, owner, viewModel.isBookTaxiVisible());
        ViewUtils.setOnClickListener(bookTaxiButton, view -> onBookTaxiClick(viewModel, view));

        BindingUtils.bindVisibleOrGone(qrCodeButton, owner, viewModel.isQrCodeVisible());
        ViewUtils.setOnClickListener(qrCodeButton, view -> onQrCodeClick(viewModel, view));

        // The arrow starts hidden in compass mode; camera events below decide when it appears.
        if (arrowView != null) {
            arrowView.setCompassMode(true);
            arrowView.setVisibility(View.GONE);
            arrowView.setOnClickListener(view -> onArrowClick(viewModel, view));
        }

        // Only events carrying both bearing and tilt update the arrow, and only when rotation or
        // tilt is enabled. A camera with bearing 0 and tilt 0 hides the arrow; any other shows it
        // turned by the negated bearing, e.g. bearing 45 gives orientation -45, counter-rotating
        // against the map.
        EventKt.observeContent(viewModel.getCameraEvents(), owner, event -> {
            if (event.getBearing() != null
                    && event.getTilt() != null
                    && arrowView != null
                    && (viewModel.isRotationEnabled() || viewModel.isTiltEnabled())) {
                if (event.getBearing() == 0.0f && event.getTilt() == 0.0f) {
                    arrowView.setVisibility(View.GONE);
                } else {
                    arrowView.setVisibility(View.VISIBLE);
                    arrowView.setOrientation(-event.getBearing());
                }
            }
        });

        // The loading indicator subscribes to the view model itself, using the same owner.
        loadingIndicator.observeViewModel(viewModel, owner);
    }

    /**
     * Observer of live map state; each value decides which drawable the live map button shows.
     */
    private void updateLiveMapIcon(LiveMapState state) {
        liveMapButton.setImageResource(state.getEnabled()
                ? R.drawable.haf_mapplanner_livemap_active
                : R.drawable.haf_mapplanner_livemap_inactive);
    }


    /**
     * Observer of map-mode visibility from the view model; stores the value before recomputing the
     * button from both flags.
     */
    private void updateMapModeVisibility(Boolean isVisible) {
        liveMapEnabled = isVisible;
        ViewUtils.setVisible(mapModeButton, liveMapEnabled || hasLiveMapButtons);
    }

    @Override
    public final DefaultMapContent getDefaultContent() {
        return this;
    }

    /**
     * Each static click handler posts a unit event on one view model field. The handlers take the
     * clicked view so their signature matches the click listener lambdas in bind.
     */
    public static void onTripSearchClick(MapViewModel mapViewModel, View view) {
        LiveDataExtensionsKt.postUnitEvent(mapViewModel.tripSearchClicked);
    }

    public static void onArrowClick(MapViewModel viewModel, View view) {
        LiveDataExtensionsKt.postUnitEvent(viewModel.arrowClicked);
    }

    public static void onListFlyoutClick(MapViewModel mapViewModel, View view) {
        LiveDataExtensionsKt.postUnitEvent(mapViewModel.listFlyoutClicked);
    }

    public static void onSideDrawerClick(MapViewModel mapViewModel, View view) {
        LiveDataExtensionsKt.postUnitEvent(mapViewModel.sideDrawerClicked);
    }

    public static void onSettingsClick(MapViewModel mapViewModel, View view) {
        LiveDataExtensionsKt.postUnitEvent(mapViewModel.settingsClicked);
    }

    public static void onBookTaxiClick(MapViewModel mapViewModel, View view) {
        LiveDataExtensionsKt.postUnitEvent(mapViewModel.bookTaxiClicked);
    }

    public static void onQrCodeClick(MapViewModel mapViewModel, View view) {
        LiveDataExtensionsKt.postUnitEvent(mapViewModel.qrCodeClicked);
    }

    public static void onMapModeClick(MapViewModel mapViewModel, View view) {
        LiveDataExtensionsKt.postUnitEvent(mapViewModel.mapModeClicked);
    }
}
