/*
 * Zoom position builder that also carries a GeoPoint in a public mutable field, which is null
 * until assigned.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.component.ZoomPositionBuilder;

public final class MapPositionBuilder extends ZoomPositionBuilder {

    public GeoPoint component4;

    public MapPositionBuilder() { }
}
