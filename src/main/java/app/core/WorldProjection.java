/*
 * Converts between geographic coordinates and pixels for a world map in the Mercator tile scheme,
 * where the world is tileSize shifted left by the zoom level pixels wide. Subclasses supply the
 * visible rectangle through computeViewRect and the zoom level. View-dependent methods refresh the
 * shared bounds rectangle first, so they use the current view; toPixels and pixelToGeoPoint give a
 * zero point or null for a view without area.
 */
package app.core;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Base projection for a whole world map.
 */
public abstract class WorldProjection implements MapProjection {
    /**
     * Scratch rectangle overwritten by computeViewRect and shared by all methods.
     */
    public final Rect bounds = new Rect();
    public final int tileSize;

    public WorldProjection(int tileSize) {
        this.tileSize = tileSize;
    }

    public final int getTileSize() {
        return tileSize;
    }

    /**
     * The geo point at the view centre is found, its world pixel minus half the view size gives
     * the view origin, and the target's world pixel minus that origin is the result. The given
     * point is filled and returned, or a new one is made when it is null; a null target gives a
     * zero point.
     */
    @Override
    public final @NotNull Point toPixels(@Nullable GeoPoint geoPoint, @Nullable Point point) {
        computeViewRect(bounds);
        if (bounds.width() <= 0 || bounds.height() <= 0 || geoPoint == null) {
            return new Point();
        }
        if (point == null) {
            point = new Point();
        }

        computeViewRect(bounds);

        //get geo point for middle of view
        GeoPoint centerPoint = pixelToGeoPoint(bounds.width() / 2, bounds.height() / 2, getZoomLevel());
        if (centerPoint == null) {
            //no center found
            centerPoint = new GeoPoint(0.0, 0.0);
        }
        double x0 = longitudeToX(getZoomLevel(), centerPoint.getLongitude()) - bounds.width() / 2;
        double y0 = latitudeToY(getZoomLevel(), centerPoint.getLatitude()) - bounds.height() / 2;
        double x = longitudeToX(getZoomLevel(), geoPoint.getLongitude());
        double y = latitudeToY(getZoomLevel(), geoPoint.getLatitude());
        //now the position on a fixed tile set with complete view rect is known

        //set actual pixel position
        point.x = (int) (x - x0);
        point.y = (int) (y - y0);
        return point;
    }

    public final @NotNull Rect toPixelRect(@Nullable GeoRect geoRect) {
        return MapProjection.ProjectionHelper.toPixelRect(this, geoRect);
    }

    /**
     * Inverts the Mercator pixel formulas, reading x and y from the view's left and top edge
     * shifted by half the world size. With tile size 256, zoom 0 and left 0, x 0 gives (0 + 128) /
     * 256 - 0.5 = 0, so longitude 0.
     */
    public final @Nullable GeoPoint pixelToGeoPoint(float x, float y, int zoomLevel) {
        computeViewRect(bounds);
        if (bounds.width() > 0 && bounds.height() > 0) {
            int baseOffset = (getTileSize() << zoomLevel) / 2;
            double realX = bounds.left + baseOffset;
            double realY = bounds.top + baseOffset;
            double longitude = 360 * ((realX + x) / (getTileSize() << zoomLevel) - 0.5);
            double latitude = 90 - 360 * Math.atan(Math.exp(-2 * Math.PI * (0.5 - (realY + y) / (getTileSize() << zoomLevel)))) / Math.PI;
            return new GeoPoint(latitude, longitude);
        }
        return null;
    }

    /**
     * Gives the world pixel with the world's centre at 0, 0, without reading the view; a null geo
     * point gives a zero point. For tile size 256 at zoom 0, latitude 0 and longitude 0 land at
     * 128 and shift by -128 to 0, 0.
     */
    public final @Nullable Point geoToPixel(@Nullable GeoPoint geoPoint, int zoomLevel) {
        if (geoPoint == null) {
            return new Point();
        }

        Point point = new Point();
        point.x = (int) longitudeToX(zoomLevel, geoPoint.getLongitude());
        point.y = (int) latitudeToY(zoomLevel, geoPoint.getLatitude());
        int offset = -(tileSize << zoomLevel) / 2;
        point.offset(offset, offset);
        return point;
    }

    /**
     * Takes the view-to-span ratio at zoom 0 for each axis after removing the border on both
     * sides, then its base-2 logarithm plus 0.001, and returns the smaller so both axes fit. A
     * 512-pixel-wide view, no border and the full 256-pixel world width give ratio 2 and zoom
     * about 1.001.
     */
    public final double calcZoomForBounds(double northLat, double southLat, double westLon, double eastLon, double border) {
        computeViewRect(bounds);
        double heightProportion = (bounds.height() - border * 2) / (latitudeToY(0, southLat) - latitudeToY(0, northLat));
        double widthProportion = (bounds.width() - border * 2) / (longitudeToX(0, eastLon) - longitudeToX(0, westLon));
        return RangesKt.coerceAtMost(Math.log(widthProportion) / Math.log(2) + 0.001, Math.log(heightProportion) / Math.log(2) + 0.001);
    }

    /**
     * Uses metres per pixel at the view centre's latitude: the circumference constant times the
     * latitude's cosine over the world pixel width. At the equator with tile size 256 and zoom 0
     * that is about 156543 metres per pixel.
     */
    public final float metersToPixels(float meters) {
        computeViewRect(bounds);
        GeoPoint centerPoint = pixelToGeoPoint(bounds.width() / 2, bounds.height() / 2, getZoomLevel());
        if (centerPoint == null) {
            //no center found
            centerPoint = new GeoPoint(0.0, 0.0);
        }
        double latitude = RangesKt.coerceIn(centerPoint.getLatitude(), -85.05112878, 85.05112878);
        int zoom = getZoomLevel();
        float metersPerPx = (float) (4.007501668557849E7 * Math.cos(Math.PI * latitude / 180) / (tileSize << zoom));
        return meters / metersPerPx;
    }

    /**
     * Convert longitude to tile X pixel position.
     */
    public final double longitudeToX(int zoom, double longitude) {
        // Longitude is clamped to -180..180 and mapped linearly, plus 0.001; with tile size 256 at
        // zoom 0, longitude 0 gives 128.001.
        return (180 + RangesKt.coerceIn(longitude, -180.0, 180.0)) / 360 * (getTileSize() << zoom) + 0.001;
    }

    /**
     * Convert latitude to tile Y pixel position.
     */
    public final double latitudeToY(int zoom, double latitude) {
        // Latitude is clamped to about ±85.05 degrees, where the Mercator square ends; latitude 0
        // gives the vertical middle, 128.001 for tile size 256 at zoom 0.
        double sinLatitude = Math.sin(RangesKt.coerceIn(latitude, -85.05112878, 85.05112878) * (Math.PI / 180));
        return (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (Math.PI * 4)) * (getTileSize() << zoom) + 0.001;
    }

    /**
     * Fills the given rectangle with the visible area in pixels; each view-dependent method calls
     * it before computing.
     */
    public abstract Rect computeViewRect(Rect rect);
}
