/*
 * Map screen whose map switches between a minimized tap state 1 and an expanded tap state 2,
 * inside a RequestScreenMapInputLayout and its MapTouchHandler. onCreateView finds that layout and
 * registers slide-out and slide-back animations for the minimize container, the fast selector and
 * the notification view. showMapFragment then subscribes to view model LiveData, which drives
 * expansion, center marker flags, the animator lists and collapse-on-empty. Between onStart and
 * onStop the screen also receives the handler's state changes and drags. In the expanded state,
 * small drags and large enough camera moves pick the map center as a location. Long map clicks and
 * location events cancel picking.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.events.GeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.MapClickEvent;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.RequestScreenMapInputLayout;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A map screen whose map can be expanded and minimized.
 */
public final class ExpandingMapScreen extends MapScreen implements MapTouchHandler.MaximizeListener, MapTouchHandler.DragListener {
    /**
     * When true, a selected location that becomes null collapses the map; it is set from the view
     * model's collapse-when-empty LiveData.
     */
    public boolean collapseWhenEmpty = false;
    /**
     * Created only when the current-position entry (type 98) is chosen, and kept so that
     * permission results can be passed on to it.
     */
    public CurrentPositionResolver positionResolver;
    /**
     * Read from the fragment arguments in onCreate; while false, neither onCreateView nor
     * onStateChanged touches the minimize container's visibility.
     */
    public boolean showMinContainer;
    public View minimizeContainer;
    public RequestScreenMapInputLayout inputLayout;
    /**
     * Center and zoom of the last camera position that led to a pick; onCameraMoved compares new
     * positions with these to ignore tiny moves.
     */
    public GeoPoint lastCenter;
    public float lastZoom;
    /**
     * Optional detector that receives touches on the minimize button or container; while it is
     * null those touches are not consumed.
     */
    public GestureDetector gestureDetector;

    @Override
    public final void showMapFragment(MapConfiguration mapConfiguration) {
        super.showMapFragment(mapConfiguration);

        // Geo events go to onGeoEvent, which cancels location picking on long clicks and on
        // location events.
        EventKt.observeEvent(getViewModel().getGeoEvents(), getViewLifecycleOwner(), ExpandingMapScreen.class.getName(), this::onGeoEvent);
        getViewModel().onMapShown();
        // Collapse the map when the selected location is cleared and collapsing on empty is enabled
        getViewModel().getSelectedLocation().observe(getViewLifecycleOwner(), location -> {
            if (location == null && collapseWhenEmpty) {
                getViewModel().setMapExpanded(false);
            }
        });
        // Disable the center marker when location picking is not enabled
        getViewModel().getCenterMarkerEnabled().observe(getViewLifecycleOwner(), canPick -> {
            if (inputLayout != null) {
                inputLayout.setDisableCenterMarker(!canPick);
            }
        });
        // Hides the center marker when it should not be visible
        getViewModel().getCenterMarkerVisible().observe(getViewLifecycleOwner(), locationSelectionMarkerIsVisible -> {
            if (inputLayout != null) {
                inputLayout.setHideCenterMarker(!locationSelectionMarkerIsVisible);
            }
        });
        // Expands the map view whenever a location has been picked
        getViewModel().getPickedLocation().observe(getViewLifecycleOwner(), location -> {
            if (location != null) {
                getViewModel().setMapExpanded(true);
            }
        });
        // Enables or disables expanding/collapsing of the map
        getViewModel().getExpandingEnabled().observe(getViewLifecycleOwner(), this::setExpandingEnabled);
        // Updates the animators that are run when the map is expanded or collapsed
        getViewModel().getAnimatorPairs().observe(getViewLifecycleOwner(), this::updateInputPoints);
        // Camera events go to onCameraMoved, which may pick the new map center as a location.
        EventKt.observeEvent(getViewModel().getCameraEvents(), getViewLifecycleOwner(), this::onCameraMoved);
        // Change the map to be expanded or minimized
        getViewModel().getMapExpanded().observe(getViewLifecycleOwner(), this::setMapMinimized);
        // Applies the current map state when this event is fired
        EventKt.observeEvent(getViewModel().getApplyMapStateEvent(), getViewLifecycleOwner(), this::setExpanded);
        // sets whether or not the map view should collapse when the user has not selected a location
        getViewModel().getCollapseWhenEmpty().observe(getViewLifecycleOwner(), this::setCollapseWhenEmpty);
    }

    /**
     * Sets whether or not the map may be expanded and collapsed.
     * @param enabled true if expanding should be allowed, false if not.
     */
    public final void setExpandingEnabled(Boolean enabled) {
        if (inputLayout != null) {
            inputLayout.setExpandingEnabled(enabled);
        }
    }
    
    /**
     * Despite its name, true moves the handler to state 2 (expanded) and false to state 1
     * (minimized). Nothing happens if inputLayout is null or the handler is already in the
     * requested state. Listeners learn the new state before any animation starts, and collapsing
     * resets the touch animation before it animates.
     */
    public final void setMapMinimized(boolean enabled){
        // state 2: expanded, state 1: minimized
        if(enabled && inputLayout != null){
            MapTouchHandler mapController = inputLayout.mapController;
            if(mapController.getTapState() != 2){
                mapController.setTapState(2);
                // While the screen is started this includes the screen itself, so onStateChanged
                // updates the minimize container before the animation runs.
                for (MapTouchHandler.MaximizeListener listener : mapController.getMaximizeListeners()) {
                    listener.onStateChanged(mapController.getTapState());
                }
                mapController.animateExpand(true);
                return;
            }
        }
        if(!enabled && inputLayout != null){
            MapTouchHandler mapController = inputLayout.mapController;
            if(mapController.getTapState() != 1){
                mapController.setTapState(1);
                for (MapTouchHandler.MaximizeListener listener : mapController.getMaximizeListeners()) {
                    listener.onStateChanged(mapController.getTapState());
                }
                mapController.resetTouchAnimation();
                mapController.animateCollapse(true);
            }
        }
    }

    /**
     * Registers handleLocation as the callback of a location search navigator created under a
     * fixed key, then reads whether the minimize container may be shown.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ScreenFactory2) InstanceProvider.getInstance())
                .createLocationSearchNavigator(getViewNavigator(), this, "expandingMapScreenLocationInput")
                .registerCallback(this::handleLocation);

        // Defaults to false when the argument is missing.
        showMinContainer = requireArguments().getBoolean("de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER", false);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        if (layout != null) {
            minimizeContainer = layout.findViewById(R.id.container_minimize_map);
            if (minimizeContainer != null && showMinContainer) {
                // inputLayout is assigned only further down, so on a first view creation it is
                // still null here and the container starts hidden and out of accessibility. On a
                // recreated view it follows the previous layout's state.
                ViewUtils.setVisible(minimizeContainer, inputLayout != null && inputLayout.mapController.getTapState() == 2);
                minimizeContainer.setImportantForAccessibility(inputLayout != null && inputLayout.mapController.getTapState() == 2 ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }

            View minimize = layout.findViewById(R.id.button_minimize_map);
            if (minimize != null) {
                // The minimize button is forced visible and collapses the map when clicked; if it
                // is an ImageView, its icon is tinted with SRC_IN.
                minimize.setVisibility(View.VISIBLE);
                minimize.setOnClickListener(this::onMinimizeClick);
                if (minimize instanceof ImageView) {
                    ((ImageView) minimize).setColorFilter(
                            ContextCompat.getColor(requireContext(), R.color.haf_request_map_icon_collapse),
                            PorterDuff.Mode.SRC_IN);
                }
            }
            // Gesture touches go to the minimize button if it exists, otherwise to the whole
            // container.
            if (minimize != null) {
                attachGestureTouch(minimize);
            } else if (minimizeContainer != null) {
                attachGestureTouch(minimizeContainer);
            }

            View inputLayoutView = layout.findViewById(R.id.frag_map_container);
            if (inputLayoutView instanceof RequestScreenMapInputLayout) {
                inputLayout = (RequestScreenMapInputLayout) inputLayoutView;
            }

            if (inputLayout != null) {
                inputLayout.setMapViewModel(getViewModel());
                inputLayout.setVisibility(View.VISIBLE);

                inputLayout.clearListeners();

                if (minimizeContainer != null) {
                    // Each pair couples an exit animation that slides the view up by its bottom
                    // edge with an enter animation that slides it back to translationY 0.
                    inputLayout.addListeners(
                            new RestoreExitAnimation(minimizeContainer),
                            new RestoreEnterAnimation(minimizeContainer)
                    );
                }
            }

            // animate fast map selector
            View fastSelectorView = layout.findViewById(R.id.view_map_fastselector);
            if (fastSelectorView != null && inputLayout != null) {
                fastSelectorView.setTag("T|left|top");
                inputLayout.addListeners(
                        new RestoreExitAnimation(fastSelectorView),
                        new RestoreEnterAnimation(fastSelectorView)
                );
            }

            // notificationView comes from the superclass and gets the same pair whenever
            // inputLayout exists.
            if (inputLayout != null) {
                inputLayout.addListeners(
                        new RestoreExitAnimation(notificationView),
                        new RestoreEnterAnimation(notificationView)
                );
            }
        }
        return layout;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // register listener to get state changes
        if (inputLayout != null) {
            // Listeners are added here and removed in onStop, so state and drag callbacks reach
            // this screen only while it is started.
            inputLayout.mapController.addMaximizeListener(this);
            inputLayout.mapController.addDragListener(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // After removal, a stopped screen no longer updates the minimize container or picks
        // locations on drag.
        if (inputLayout != null) {
            inputLayout.mapController.getMaximizeListeners().remove(this);
            inputLayout.mapController.getDragListeners().remove(this);
        }
    }

    @Override
    public final void onGeoEvent(GeoEvent evt) {
        super.onGeoEvent(evt);
        // Only long map clicks cancel picking; short clicks are left to the superclass handling.
        if (evt instanceof MapClickEvent) {
            if (((MapClickEvent) evt).isLong()) {
                getViewModel().cancelLocationPicking();
            }
        } else if (evt instanceof LocationGeoEvent) {
            getViewModel().cancelLocationPicking();
        }
    }

    public final void setCollapseWhenEmpty(boolean value) {
        collapseWhenEmpty = value;
    }

    /**
     * Rebuilds the handler's expand and collapse lists from the first and second entry of each
     * AnimatorPair, keeping their order. An empty list leaves both lists empty, and a missing
     * inputLayout leaves them unchanged.
     */
    public final void updateInputPoints(List<AnimatorPair> values) {
        if (inputLayout == null) {
            return;
        }
        MapTouchHandler mapController = inputLayout.mapController;
        mapController.getExpandViews().clear();
        mapController.getCollapseViews().clear();
        for (AnimatorPair act : values) {
            inputLayout.mapController.getExpandViews().add(act.first);
            inputLayout.mapController.getCollapseViews().add(act.second);
        }
    }

    /**
     * Both states send the same tracking event; any other state value does nothing.
     */
    @Override
    public final void onStateChanged(int state) {
        if (state == 1) {
            Webbug.trackEvent("expandablemap-used");

            // hide buttons
            if (minimizeContainer != null && showMinContainer) {
                minimizeContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ViewUtils.setVisible(minimizeContainer, false);
                // The minimized map drops the content's top padding while the container is hidden.
                getMapContent().setPaddingTop(0);
            }
        } else if (state == 2) {
            Webbug.trackEvent("expandablemap-used");

            // show buttons
            if (minimizeContainer != null && showMinContainer) {
                minimizeContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                ViewUtils.setVisible(minimizeContainer, true);
                getMapContent().setPaddingTop(R.dimen.haf_minheight_small);
            }
        }
    }

    /**
     * The listener consumes a touch only when a detector is set and reports the event as handled;
     * otherwise the event goes on to the view's other handlers, such as its click listener.
     */
    public final void attachGestureTouch(View view) {
        view.setOnTouchListener((View.OnTouchListener) (touchedView, evt) -> gestureDetector != null && gestureDetector.onTouchEvent(evt));
    }

    public final void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    /**
     * Replays the animation for the current tap state, passing the flag through unchanged to
     * animateExpand in state 2 or animateCollapse in state 1; other states and a null inputLayout
     * do nothing.
     */
    public final void setExpanded(boolean expanded) {
        if (inputLayout == null) {
            return;
        }
        if (inputLayout.mapController.getTapState() == 2) {
            inputLayout.mapController.animateExpand(expanded);
        } else if (inputLayout.mapController.getTapState() == 1) {
            inputLayout.mapController.animateCollapse(expanded);
        }
    }

    /**
     * In state 2, a drag of at most 20 on both axes counts as a near-still release. For example,
     * diffX 15 and diffY -8 can pick the map center, while diffX 25 cannot. A pick also needs no
     * location picked yet and center marker picking enabled. In state 1, any pending location job
     * is cancelled.
     */
    @Override
    public final void onDrag(float diffX, float diffY, int mapControlerState) {
        if (mapControlerState == 2) {
            inputLayout.resetMapState();
            if (Math.abs(diffX) <= 20 && Math.abs(diffY) <= 20 && getViewModel().getPickedLocation().getValue() == null && CoreUtilsKt.isItTrue(getViewModel().getCenterMarkerEnabled().getValue())) {
                GeoPoint center = map.getCenter();
                if (center != null) {
                    // The picked-location check is repeated while holding this screen's monitor,
                    // the same lock onCameraMoved takes before it picks.
                    synchronized (this) {
                        if (getViewModel().getPickedLocation().getValue() == null) {
                            pickLocation(center, true);
                        }
                    }
                }
            }
        } else if (mapControlerState == 1) {
            cancelLocationJob();
        }
    }

    private void onMinimizeClick(@SuppressWarnings("unused") View view) {
        getViewModel().setMapExpanded(false);
    }

    /**
     * Ignores null. For type 98 the resolver runs on a new thread and reports its result back into
     * this same method. Any other location cancels picking, resets the view model and becomes the
     * set location.
     */
    public final void handleLocation(Location value, @SuppressWarnings("unused") int id) {
        if (value != null) {
            // type 98: current position
            if (value.getType() == 98) {
                positionResolver = new CurrentPositionResolver(requireActivity(), getPermissionsRequest(), null, this::handleLocation, 0);
                positionResolver.startOnNewThread();
            } else {
                getViewModel().cancelLocationPicking();
                getViewModel().reset();
                getViewModel().locationSet = true;
                getViewModel().setLocation(value, true);
            }
        }
    }

    /**
     * A pick first requires center marker picking enabled, no loading, layout mode 2, no ongoing
     * map scroll and a zoom in the event.
     */
    public final void onCameraMoved(CameraEvent cameraEvent) {
        boolean canPickLocation = CoreUtilsKt.isItTrue(getViewModel().getCenterMarkerEnabled().getValue()) && !getViewModel().isLoading() && inputLayout != null && inputLayout.getMode() == 2
                && !inputLayout.isMapScrolling() && cameraEvent.getZoom() != null;
        // check if map has changed enough
        if (canPickLocation) {
            boolean hasChanged = false;
            GeoPoint center = cameraEvent.getCenter();
            float zoom = cameraEvent.getZoom();
            if (lastCenter != null && center != null) {
                float latDiff = Math.abs(lastCenter.getLatitudeE6() - center.getLatitudeE6()),
                        lonDiff = Math.abs(lastCenter.getLongitudeE6() - center.getLongitudeE6()),
                        zoomDiff = Math.abs(zoom - lastZoom);
                // Latitude or longitude must change by more than 1 in E6 units, or zoom by more
                // than 0.0001. For example, 52000000 against 52000001 at the same zoom is no
                // change, while 52000002 is. With no previous center, any move counts.
                hasChanged = latDiff > 1 || lonDiff > 1 || zoomDiff > 0.0001;
            } else {
                hasChanged = true;
            }
            canPickLocation = hasChanged && getViewModel().getPickedLocation().getValue() == null && inputLayout.isExpandingEnabled();
        }
        // Only a pick updates lastCenter and lastZoom, so rejected moves are measured against the
        // last picked position.
        if (canPickLocation && cameraEvent.getZoom() != null) {
            lastCenter = cameraEvent.getCenter();
            lastZoom = cameraEvent.getZoom();
            GeoPoint center = lastCenter;
            synchronized (this) {
                if (getViewModel().getPickedLocation().getValue() == null) {
                    pickLocation(center, true);
                }
            }
        } else if (inputLayout != null) {
            inputLayout.resetMapState();
        }
        // notify the view model the camera has moved
        getViewModel().notifyCameraMoved();
    }

    /**
     * Permission results are forwarded to the current-position resolver if one has been started.
     */
    @Override
    public final void onPermissionsResult(Map<String, Boolean> permissions) {
        super.onPermissionsResult(permissions);
        if (positionResolver != null) {
            positionResolver.onPermissionStateChange(permissions);
        }
    }

    /**
     * Animates the view from its translationY at the moment createAnimator is called back to 0,
     * over the restore-enter duration.
     */
    public final class RestoreEnterAnimation implements AnimatorFactory {
        public final View view;

        public RestoreEnterAnimation(View view) {
            this.view = view;
        }

        @Override
        public final Animator createAnimator() {
            float transY = view.getTranslationY();
            return ObjectAnimator.ofFloat(view, "translationY", transY, 0).setDuration(getResources().getInteger(
                    R.integer.haf_duration_request_restore_enter));
        }
    }

    public final class RestoreExitAnimation implements AnimatorFactory {
        public final View view;

        public RestoreExitAnimation(View view) {
            this.view = view;
        }

        @Override
        public final Animator createAnimator() {
            float transY = view.getTranslationY();
            // Moving by the bottom edge lifts the view fully above its parent's top. For example,
            // translationY 0 with bottom 120 animates to -120.
            float translationTo = transY - (view.getBottom() > 0 ? view.getBottom() : Integer.MIN_VALUE);
            return ObjectAnimator.ofFloat(view, "translationY", transY, translationTo).setDuration(getResources().getInteger(
                    R.integer.haf_duration_request_restore_exit));
        }
    }
}
