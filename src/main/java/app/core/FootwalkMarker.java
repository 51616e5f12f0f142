/*
 * Keeps at most one map marker in step with a position: the first non-null point adds a marker to
 * the MapComponent, later points move it, and null removes it. The marker and the Location it was
 * added with are held together, because removal goes through that Location rather than the marker.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.utils.GraphicUtils;

/**
 * Handles the creation and updating of footwalk markers to the {@link MapComponent}.
 */
public final class FootwalkMarker {

    public MapMarker marker;

    public Location footwalkLocation;

    public final Context context;

    public final MapComponent mapComponent;

    public final int markerDiameter;

    public FootwalkMarker(Context context, MapComponent mapComponent) {
        this.context = context;
        this.mapComponent = mapComponent;
        this.markerDiameter = context.getResources().getDimensionPixelSize(de.talnolor.android.R.dimen.haf_map_marker_default_diameter);
    }

    public final void updateMarker(GeoPoint geoPoint) {
        if (geoPoint != null) {
            // First point: the marker is drawn at the start-marker diameter, scaled from the
            // drawable, and its builder-made Location is stored so the marker can be removed
            // later.
            if (marker == null) {
                int markerDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter);
                Location.LocationBuilder builder = new Location.LocationBuilder("CURRENT_FOOTWALK_SECTION_DUMMY_LOCATION", 99);
                builder.geoPoint = geoPoint;
                footwalkLocation = builder.build();
                LocationParams params = new LocationParams(footwalkLocation, 0
                        , LocationParamsType.NORMAL, GraphicUtils.getScaledBitmapOrNull(context, R.drawable.haf_prod_marker, markerDiameter));

                marker = mapComponent.addMarker(params);
            } else {
                // An existing marker is only moved; the stored Location keeps the point it was
                // built with.
                marker.setPosition(geoPoint);
            }
        } else {
            // Null with no marker does nothing; otherwise both fields are cleared, so the next
            // point adds a fresh marker.
            if (marker != null) {
                mapComponent.removeMarker(footwalkLocation);
                footwalkLocation = null;
                marker = null;
            }
        }
    }
}
