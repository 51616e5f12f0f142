package app.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.GeoUtils;

import java.lang.ref.WeakReference;

/**
 * A {@link MapAnimator} which generates a {@link CameraUpdate} to be executed by the map viewer.
 */
public final class CameraUpdateProvider implements MapAnimator {
    /**
     * The pending location request, if any.
     */
    public WeakReference<CancelableTask> lastLocationRequest = new WeakReference<>(null);

    /**
     * Supplies the target, bounds, zoom, bearing, tilt, padding and animation settings for every
     * update.
     */
    public final ZoomPositionBuilder builder;

    public CameraUpdateProvider(ZoomPositionBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean isAnimated() {
        return builder.isAnimated();
    }

    @Override
    public void animate(@NonNull Context context, @Nullable GeoRect rect,
                        int width, int height, @NonNull CameraUpdateListener listener) {
        // Cancel a potentially running, outdated location request.
        CancelableTask task = lastLocationRequest.get();
        if (task != null) {
            task.cancel();
            // The reference is cleared so a later call does not cancel the same task again.
            lastLocationRequest.clear();
        }
        // The location request is only needed if the current position or a single bound point is involved.
        if (builder.zoomCurrentPosition() || (builder.getBounds() != null && builder.getBounds().length == 1)) {
            // Use a listener to either build a zoom-in on the current position or on the single bound point.
            // If neither is available, the bounds-based update is used.
            LocationService.LastLocationCallback callback = position -> {
                CameraPosition.Builder cameraPositionBuilder = CameraPosition.builder();
                if (builder.zoomCurrentPosition() && position != null) {
                    // A null rect counts as containing the position, so the camera centers on it.
                    if (rect != null && !GeoUtils.isPointInRect(position.getPoint(), rect)) {
                        // If the current position is known, but outside the given rectangle, zoom to the rectangle.
                        listener.moveCamera(buildBoundsUpdate(this, rect));
                        // Return immediately to avoid generating a duplicate update.
                        return;
                    } else {
                        // If the current position lies within the rectangle, center the viewport on it.
                        GeoPoint point = position.getPoint();
                        cameraPositionBuilder.target(new LatLng(point.getLatitude(), point.getLongitude()));
                    }
                } else if (builder.getBounds() == null || builder.getBounds().length != 1 || builder.getBounds()[0] == null) {
                    // No current position and no single bound point.
                    listener.moveCamera(buildPaddedUpdate(this, width, height));
                    // Return immediately to avoid generating a duplicate update.
                    return;
                } else {
                    // No current position, but a single bound point.
                    GeoPoint point = builder.getBounds()[0];
                    // The else-if above guarantees this point is not null.
                    cameraPositionBuilder.target(new LatLng(point.getLatitude(), point.getLongitude()));
                }
                // Apply the configured bearing, tilt and zoom.
                if (builder.getBearing() != null) {
                    cameraPositionBuilder.bearing(builder.getBearing());
                }
                if (builder.getTilt() != null) {
                    cameraPositionBuilder.tilt(builder.getTilt());
                }
                if (builder.getZoom() != null) {
                    cameraPositionBuilder.zoom(builder.getZoom());
                }
                listener.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build()));
            };
            // Request the last known position.
            LocationService service = LocationServiceFactory.getLocationService(context);
            // Only a weak reference is held, so this provider does not keep the task alive. If the
            // task has been collected, the next call has nothing to cancel.
            lastLocationRequest = new WeakReference<>(service.getLastLocation(callback));
        } else {
            // Without current position, just execute the update for the bounds.
            listener.moveCamera(buildCenteredUpdate(width, height));
        }
    }

    /**
     * Builds a {@link CameraUpdate} for the bound points, if there is more than one.
     *
     * @param width  the screen width the update will be executed upon
     * @param height the screen height the update will be executed upon
     * @return an update showing the bounding box of the points, or centered on it with the configured zoom
     * if that differs from the default; {@code null} if there are fewer than two bound points
     */
    @Nullable
    public CameraUpdate buildCenteredUpdate(int width, int height) {
        if (builder.getBounds() != null && builder.getBounds().length > 1) {
            // Use a default padding of 10%.
            int padding = builder.getPadding() != null
                    ? builder.getPadding()
                    : (int) Math.min(width * 0.1, height * 0.1);
            // These start values lie beyond any latitude or longitude, so the first non-null point
            // replaces them. If every point is null, they stay in the box.
            double minLatitude = Integer.MAX_VALUE;
            double maxLatitude = Integer.MIN_VALUE;
            double minLongitude = Integer.MAX_VALUE;
            double maxLongitude = Integer.MIN_VALUE;
            // Compute the bounding box of all bound points.
            for (GeoPoint geoPoint : builder.getBounds()) {
                if (geoPoint != null) {
                    minLatitude = Math.min(minLatitude, geoPoint.getLatitude());
                    minLongitude = Math.min(minLongitude, geoPoint.getLongitude());
                    maxLatitude = Math.max(maxLatitude, geoPoint.getLatitude());
                    maxLongitude = Math.max(maxLongitude, geoPoint.getLongitude());
                }
            }
            LatLng sw = new LatLng(minLatitude, minLongitude);
            LatLng ne = new LatLng(maxLatitude, maxLongitude);
            // If a zoom other than the default zoom is provided, use a defined center and zoom.
            if (builder.getZoom() != null && builder.getZoom() != 14.5F) {
                return CameraUpdateFactory.newLatLngZoom(new LatLngBounds(sw, ne).getCenter(), builder.getZoom());
            } else {
                // Use the provided padding if available, or the default padding of 10%.
                return CameraUpdateFactory.newLatLngBounds(new LatLngBounds(sw, ne), padding);
            }
        } else {
            return null;
        }
    }

    public static CameraUpdate buildBoundsUpdate(CameraUpdateProvider provider, GeoRect rect) {
        // The lower latitude with the left longitude gives the south-west corner, and the upper
        // latitude with the right longitude the north-east corner.
        LatLng sw = new LatLng(rect.getLowerLatitude(), rect.getLeftLongitude());
        LatLng ne = new LatLng(rect.getUpperLatitude(), rect.getRightLongitude());
        // Zero padding lets the rectangle reach the map edges.
        return CameraUpdateFactory.newLatLngBounds(new LatLngBounds(sw, ne), 0);
    }

    @Nullable
    public static CameraUpdate buildPaddedUpdate(CameraUpdateProvider provider, int width, int height) {
        // Returns null when there are fewer than two bound points.
        return provider.buildCenteredUpdate(width, height);
    }

    @Nullable
    @Override
    public MapAnimationCallback getCallback() {
        return builder.getCallback();
    }

}
