/*
 * Tells whether a map geometry names an icon resource (non-null name).
 */
package app.core;

import de.talnolor.data.MapGeometry;

public final class MapGeometryKt {

    public static final boolean hasIconResource(MapGeometry mapGeometry) {
        return mapGeometry.getIconResName() != null;
    }
}
