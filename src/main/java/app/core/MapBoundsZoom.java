/*
 * Describes a camera move that fits the map to a bounding box. The constructor turns the integer
 * corner coordinates into degrees and reads the padding. Once a MapView is attached, the bounds
 * and padding are turned into a zoom level, which is written back into the shared builder.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.component.ZoomPositionBuilder;

public final class MapBoundsZoom extends ZoomPositionCameraEvent {
    public final double bottomLatitude;
    public final double leftLongitude;
    public final double topLatitude;
    public final double rightLongitude;
    public final int padding;

    public MapBoundsZoom(GeoPoint startPosition, ZoomPositionBuilder builder, int bottomLatitude, int leftLongitude, int topLatitude, int rightLongitude) {
        super(startPosition, builder);
        // Coordinates arrive as millionths of a degree, so 52520000 becomes 52.52.
        this.bottomLatitude = bottomLatitude / 1000000.0;
        this.leftLongitude = leftLongitude / 1000000.0;
        this.topLatitude = topLatitude / 1000000.0;
        this.rightLongitude = rightLongitude / 1000000.0;
        // A builder without padding falls back to 0 pixels of padding around the bounds.
        Integer paddingOrNull = builder.getPadding();
        this.padding = paddingOrNull != null ? paddingOrNull : 0;
    }

    @Override
    public final void onMapViewAttached(final MapView mapView) {
        super.onMapViewAttached(mapView);
        // The zoom is computed after super's attach step, using the view's projection for these
        // bounds.
        double approximatedZoom = mapView.projection
                .zoomForBounds(bottomLatitude, leftLongitude, topLatitude, rightLongitude, padding);
        builder.setZoom((float) approximatedZoom);
    }
}
