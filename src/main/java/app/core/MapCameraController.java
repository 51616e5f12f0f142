package app.core;

import android.os.Handler;
import android.os.Looper;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.MatchingJourney;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.marker.MapMarker;

/**
 * This class can focus Map on specific location, but makes a difference between single Locations and MatchingJourneys
 * When a single Location is focussed, focussing will be completely static. This also means that the camera will not follow a location.<br>
 * When focussing a MatchingJourney, the camera will follow the vehicle all the time.
 */
public final class MapCameraController {

    /**
     * Focussing a CameraTarget can be done with a MatchingJourney or a Location
     * By setting one of those values, CameraTarget will know what to focus
     */
    public static final class CameraTarget {
        public Location location;
        public MatchingJourney journey;

        public CameraTarget(MatchingJourney journey) {
            this.journey = journey;
        }

        public CameraTarget(Location location) {
            this.location = location;
        }
    }

    public final MapViewModel mapViewModel;
    public final MapComponent mapComponent;
    public final Handler handler;

    public final CameraAnimator defaultCamera;
    public final CameraAnimator trackingCamera;
    public final CameraAnimator focusCamera;

    public boolean followTrain3D = false;

    public MapCameraController(MapViewModel mapViewModel, MapComponent mapComponent) {
        // Delayed camera updates are posted on the main looper, so they run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());

        this.mapViewModel = mapViewModel;
        this.mapComponent = mapComponent;
        Float initialZoom = (Float) mapViewModel.getZoomLevel().getValue();
        // A missing zoom value in the view model starts the default camera at 0.
        defaultCamera = new CameraAnimator(initialZoom != null ? initialZoom : 0f, false, false, false, false);
        // Arguments are zoom, rotates, tiltEnabled, resetOnFinish, keepZoom. The tracking camera
        // rotates, tilts and keeps its zoom, while the focus camera resets after its animation.
        trackingCamera = new CameraAnimator(17f, true, true, false, true);
        focusCamera = new CameraAnimator(17f, false, false, true, true);

        // followTrain3D stays false unless both the map configuration and its live map
        // configuration are present.
        if (mapViewModel.getMapConfiguration().getValue() != null && ((MapConfiguration) mapViewModel.getMapConfiguration().getValue()).getLiveMapConfiguration() != null) {
            followTrain3D = ((MapConfiguration) mapViewModel.getMapConfiguration().getValue()).getLiveMapConfiguration().getFollowTrain3D();
        }

    }

    /**
     * Focus a {@link MatchingJourney}.
     *
     * @param matchingJourney The {@link MatchingJourney} that should be focussed.
     * @param minZoomLevel    The minimum zoom level which should be applied when focussing.
     */
    public void focusJourney(final MatchingJourney matchingJourney, final int minZoomLevel) {
        // This is the same lock as focusTarget, focusMarker and isTrackingEnabled.
        // CameraAnimator.updateCamera locks on the animator instead.
        synchronized (this) {
            float currentZoom = this.mapComponent.getZoomLevel();
            // The zoom never goes below minZoomLevel. For example, current 12 with minimum 15
            // gives 15, and current 16 gives 16.
            float newZoom = Math.max(currentZoom, minZoomLevel);

            if (matchingJourney != null) {
                focusCamera.reset();
                // The zoom of the focus and default cameras only grows here; it is never lowered.
                focusCamera.zoom = Math.max(focusCamera.zoom, newZoom);
                focusCamera.positionBuilder.setZoom(newZoom);

                trackingCamera.reset();

                defaultCamera.zoom = Math.max(defaultCamera.zoom, newZoom);
                defaultCamera.positionBuilder.setZoom(newZoom);

                // Only the default camera animates. The focus and tracking cameras stay inactive
                // after their resets.
                defaultCamera.animateTo(new CameraTarget(matchingJourney));
            } else {
                // This branch is reached only with a null journey, so it passes null and clears
                // all focus.
                this.focusTarget(matchingJourney != null ? new CameraTarget(matchingJourney) : null);
            }
            // The crosshair is hidden while a journey is focused.
            LiveDataExtensionsKt.postOnUiThread(mapViewModel.showCrosshair, Boolean.FALSE);
        }
    }

    /**
     * Focus a {@link Location}
     * <p>Focussed location is static and will not change when moving forward in time</p>
     */
    public void focusLocation(final Location location) {
        focusTarget(location != null ? new CameraTarget(location) : null);
    }

    /**
     * Reset focus
     */
    public void reset() {
        // Clearing the focus goes through focusTarget(null).
        focusLocation(null);
    }

    /**
     * Apply new position to map
     */
    public void focusTarget(final CameraTarget target) {
        synchronized (this) {
            this.mapComponent.setBlockingCameraInteraction(true);
            // The tracking state is read before the resets below, because reset() clears active.
            boolean tracking = this.trackingCamera.active;
            this.defaultCamera.reset();
            this.trackingCamera.reset();

            // The focus camera animates only if tracking was active before this call; otherwise it
            // is reset.
            if (target != null && tracking) {
                focusCamera.animateTo(target);
            } else {
                focusCamera.reset();
            }

            // The crosshair is shown by default when the config key is missing.
            LiveDataExtensionsKt.postOnUiThread(this.mapViewModel.showCrosshair, MainConfig.getInstance().getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true));
        }
    }

    public void focusMarker(final MapMarker marker) {
        MatchingJourney journey = null;

        if (marker != null && marker.getJourneyParams() != null) {
            journey = marker.getJourneyParams().getJourney();
        }

        synchronized (this) {

            // These updates skip inactive or still-animating cameras. A marker without a journey
            // yields no position, so nothing moves.
            this.defaultCamera.updateCamera(true, new CameraTarget(journey));
            this.trackingCamera.updateCamera(true, new CameraTarget(journey));

        }
    }

    public boolean isTrackingEnabled() {
        synchronized (this) {
            return this.trackingCamera.active;
        }
    }

    public boolean isFollowing() {
        // Following means either the tracking camera is active or the view model's follow mode is
        // FOLLOW.
        return this.isTrackingEnabled() || this.mapViewModel.getFollowMode().getValue() == FollowMode.FOLLOW;
    }

    public boolean isFollowTrain3D() {
        return this.followTrain3D;
    }


    /**
     * Compound object that holds a {@link ZoomPositionBuilder} and the information whether it should be active at the moment.
     * There are three instances:
     * - focusCamera which simply focusses the target
     * - trackingCamera which focusses the vehicle, but adds rotation and tilt
     * - defaultCamera, which focusses a {@link MatchingJourney} without rotation and tilt
     */
    public final class CameraAnimator {
        /**
         * A one-element array used as an out parameter that receives the heading from
         * getCurrentPos.
         */
        public final int[] headingHolder = new int[1];
        public final ZoomPositionBuilder positionBuilder;
        /**
         * These flags are volatile because they are read and written from runnables posted on the
         * main handler and from other callers.
         */
        public volatile boolean active;
        public volatile boolean animating;
        public final boolean rotates, resetOnFinish, tiltEnabled, keepZoom;
        public float zoom;

        public CameraAnimator(float initialZoom, boolean rotates, boolean tiltEnabled, boolean resetOnFinish, boolean keepZoom) {
            this.positionBuilder = new ZoomPositionBuilder().setZoomValue(initialZoom);
            this.zoom = initialZoom;
            this.rotates = rotates;
            this.tiltEnabled = tiltEnabled;
            this.resetOnFinish = resetOnFinish;
            this.keepZoom = keepZoom;
        }

        public void reset() {
            active = animating = false;
        }

        /**
         * Moves the map to the given {@link CameraTarget} by sending an animation to the camera.
         */
        public void animateTo(final CameraTarget target) {
            // Both flags are set before anything is posted, so updateCamera accepts the delayed
            // first update.
            animating = active = true;

            // 300 ms after the map animation ends, the camera either resets fully or ends its
            // animating phase and pushes one non-animated update to the target.
            MapAnimationCallback callback = () -> handler.postDelayed(() -> {

                if (resetOnFinish) {
                    reset();
                } else {
                    animating = false;
                    updateCamera(false, target);
                }

            }, 300);

            this.positionBuilder.setCallback(callback);

            // The first update is also delayed by 300 ms.
            handler.postDelayed(() -> updateCamera(false, target), 300);
        }

        public synchronized void updateCamera(boolean ignoreAnimate, CameraTarget target) {
            // Don't update camera before map is loaded
            if (!mapComponent.isMapLoaded()) return;
            // Return, if CameraAnimator isn't active
            if (!active) return;
            // Return if animation still runs
            if (animating && ignoreAnimate) return;

            if (target == null) return;

            long now = System.currentTimeMillis();
            GeoPoint geoPoint = null;

            // A heading is requested only for rotating cameras; only those read headingHolder for
            // the bearing.
            int[] heading = this.rotates ? headingHolder : null;

            if (null != target.journey) {
                geoPoint = target.journey.getCurrentPos(now, heading, false);

            } else if (null != target.location) {
                geoPoint = target.location.getGeoPoint();
            }

            if (null != geoPoint) {
                this.positionBuilder.setBoundsValue(geoPoint)
                        .setBearingValue(this.rotates ? LiveMapUtils.INSTANCE.compassIndexToDegrees(headingHolder[0]) : 0f)
                        .setIsAnimated(animating);

                // Tilting cameras are set to 90 only while animating and otherwise keep their
                // tilt. Non-tilting cameras are always reset to 0.
                if (this.tiltEnabled) {
                    if (animating) {
                        // map gets tilted
                        this.positionBuilder.setTilt(90f);
                    }
                } else {
                    // map gets flipped back
                    this.positionBuilder.setTilt(0f);
                }

                // Cameras without keepZoom follow the map's current zoom instead of their own.
                if (!this.keepZoom) {
                    this.positionBuilder.setZoom(mapComponent.getZoomLevel());
                }

                mapViewModel.zoomTo(this.positionBuilder);
            }
        }
    }

}
