/*
 * World projection whose whole extent is a square of tileSize times 2 to the power zoomLevel
 * pixels; the default tile size is 512.
 */
package app.core;

import android.graphics.Rect;

/**
 * Projection implementation based on tile zoom levels.
 */
public final class TileZoomProjection extends WorldProjection {
    public final int zoomLevel;

    public TileZoomProjection(int zoomLevel) {
        this(zoomLevel, 512);
    }

    public TileZoomProjection(int zoomLevel, int tileSize) {
        super(tileSize);
        this.zoomLevel = zoomLevel;
    }

    @Override
    public int getZoomLevel() {
        return this.zoomLevel;
    }

    @Override
    public Rect computeViewRect(Rect reusedObject) {
        if (reusedObject == null) {
            reusedObject = new Rect();
        }
        // The shift multiplies by 2^zoomLevel: zoom 3 with 512-pixel tiles gives 4096. Left and
        // top are not set here.
        reusedObject.bottom = reusedObject.right = this.tileSize << zoomLevel;

        return reusedObject;
    }
}
