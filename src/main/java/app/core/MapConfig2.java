/*
 * Works out which map tiles the rotated visible area covers at the current zoom and caches the
 * list until dirty is set again. getTiles maps the four screen corners to world pixels, widens
 * them by half a tile, rotates them against the map rotation and turns them into tile indices. It
 * marks the outline of that quadrilateral in a boolean mask with a line routine and then fills the
 * mask. Each marked cell becomes a version key of zoom, x and y, and a non-empty map size is added
 * to copies of the cached keys.
 */
package app.core;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.Scroller;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

import java.util.ArrayList;
import java.util.List;

public final class MapConfig2 {

    public MapView mapView;
    public float scale = 1f;
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float rotation = 0f;

    public Point centerPixel;
    /**
     * Cached keys with an empty size field; getTiles rebuilds them only while dirty is true and
     * then clears dirty.
     */
    public ArrayList tiles;
    public boolean dirty = true;
    public Matrix matrix = new Matrix();
    public Scroller scroller;

    public MapConfig2(MapView view, Scroller scroller) {
        mapView = view;
        this.scroller = scroller;
    }

    public float getRotation() {
        return rotation;
    }

    public List<SortableVersionKey> getTiles(String mapSize) {
        if (dirty) {
            MapView.MapProjection projection = mapView.projection;

            int zoomLevel = projection.getZoomLevel();

            // At zoom 3 there are 8 tiles per side, so with 256-pixel tiles the world is 2048
            // pixels wide and middlePx is 1024.
            int tileAmount = 1 << zoomLevel;
            int pixelSize = projection.tileSize * tileAmount;
            int middlePx = pixelSize / 2;

           GeoPoint centerPoint = mapView.getCenterPoint();

            Matrix dynamicMatrix = new Matrix();
            Rect visibleRect = new Rect();
            // A missing visible rect falls back to the full view size and is stored on the view
            // for later calls.
            if (mapView.visibleRect == null) {
                mapView.visibleRect = new Rect(0, 0, mapView.getWidth(), mapView.getHeight());
            }
            visibleRect.set(mapView.visibleRect);

            dynamicMatrix.setTranslate(middlePx + visibleRect.left,
		middlePx + visibleRect.top);

            int tileSize = projection.tileSize;

            Point geoPoint = projection.toPixels(centerPoint, null);
            geoPoint.offset(visibleRect.left, visibleRect.top);
            centerPixel = geoPoint;

            float width = mapView.getWidth();
            float height = mapView.getHeight();

            // The screen corners are converted to geo points and back to pixels, so they share the
            // projection's pixel space.
            Point GEO_LT = projection.toPixels(projection.pixelToGeoPoint(0, 0, projection.getZoomLevel()), null);
            Point GEO_LB = projection.toPixels(projection.pixelToGeoPoint(0, height, projection.getZoomLevel()), null);
            Point GEO_RT = projection.toPixels(projection.pixelToGeoPoint(width, 0, projection.getZoomLevel()), null);
            Point GEO_RB = projection.toPixels(projection.pixelToGeoPoint(width, height, projection.getZoomLevel()), null);

            // Widening each corner by half a tile outward takes in tiles the corners only partly
            // cover.
            float inset = 0.5f * tileSize;

            float[] relWMPixel = new float[] {GEO_LT.x - inset, GEO_LT.y - inset,
                                              GEO_RT.x + inset, GEO_RT.y - inset,
                                              GEO_RB.x + inset, GEO_RB.y + inset,
                                              GEO_LB.x - inset, GEO_LB.y + inset};

            // Half the span between the corners, shifted by the same matrix, is the pivot of the
            // counter-rotation.
            float[] dynamicCenterPixel = new float[] {(GEO_RT.x - GEO_LT.x) / 2.0f, (GEO_LB.y - GEO_LT.y) / 2.0f};

            dynamicMatrix.mapPoints(relWMPixel);
            dynamicMatrix.mapPoints(dynamicCenterPixel);

            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(rotation * -1, dynamicCenterPixel[0], dynamicCenterPixel[1]);

            rotateMatrix.mapPoints(relWMPixel);

            // The int cast truncates toward zero, so a corner at 600 pixels with 256-pixel tiles
            // lands in tile 2.
            Point first = new Point((int) (relWMPixel[0] / tileSize), (int) (relWMPixel[1] / tileSize));
            Point second = new Point((int) (relWMPixel[2] / tileSize), (int) (relWMPixel[3] / tileSize));
            Point third = new Point((int) (relWMPixel[4] / tileSize), (int) (relWMPixel[5] / tileSize));
            Point fourth = new Point((int) (relWMPixel[6] / tileSize), (int) (relWMPixel[7] / tileSize));

            // The bounds are clamped to the valid indices 0 to 2^zoom - 1, since (tileSize <<
            // zoom) / tileSize is 2^zoom; at zoom 3 that is 0 to 7.
            int leftXTile = Math.max(Math.min(Math.min(Math.min(first.x, second.x), fourth.x), third.x), 0);
            int rightXTile = Math.min(Math.max(Math.max(Math.max(first.x, second.x), fourth.x), third.x), (projection.tileSize << zoomLevel) / projection.tileSize - 1);
            int upperYTile = Math.max(Math.min(Math.min(Math.min(first.y, second.y), fourth.y), third.y), 0);
            int lowerYTile = Math.min(Math.max(Math.max(Math.max(first.y, second.y), fourth.y), third.y), (projection.tileSize << zoomLevel) / projection.tileSize - 1);

            // The mask is one cell larger than the clamped range on each axis, and markCell drops
            // any point outside it.
            boolean[][] tileMask = new boolean[rightXTile - leftXTile + 2][lowerYTile - upperYTile + 2];

            markCell(tileMask, first.x, first.y, leftXTile, upperYTile);
            markCell(tileMask, fourth.x, fourth.y, leftXTile, upperYTile);
            markCell(tileMask, second.x, second.y, leftXTile, upperYTile);
            markCell(tileMask, third.x, third.y, leftXTile, upperYTile);

            drawLine(second.x, second.y, first.x, first.y, tileMask, leftXTile, upperYTile);
            drawLine(first.x, first.y, fourth.x, fourth.y, tileMask, leftXTile, upperYTile);
            drawLine(fourth.x, fourth.y, third.x, third.y, tileMask, leftXTile, upperYTile);
            drawLine(third.x, third.y, second.x, second.y, tileMask, leftXTile, upperYTile);

            // Fill each row between its outermost marked cells; a row without marks is filled completely
            for (int i = 0; i < tileMask.length; i++) {
                int arrLeftMost = 0;
                int arrRightMost = tileMask[i].length - 1;
                while (arrLeftMost <= arrRightMost && !tileMask[i][arrLeftMost]) {
                    arrLeftMost++;
                }
                // For a row with marks at 2 and 5, the scans stop there and cells 2 to 5 are set.
                if (arrLeftMost > arrRightMost) {
                    arrLeftMost = 0;
                }
                for (int j = arrRightMost; j >= arrLeftMost; j--) {
                    if (tileMask[i][j]) {
                        arrRightMost = j;
                        break;
                    }
                }
                while (arrLeftMost <= arrRightMost) {
                    tileMask[i][arrLeftMost] = true;
                    arrLeftMost++;
                }
            }

            ArrayList list = new ArrayList();

            // The mask's first index is x and its second is y, both offset by the clamped minimum.
            for (int x = leftXTile; x <= rightXTile; x++) {
                for (int y = upperYTile; y <= lowerYTile; y++) {
                    if (tileMask[x - leftXTile][y - upperYTile]) {
                        list.add(new SortableVersionKey(zoomLevel, x, y, ""));
                    }
                }
            }

            tiles = list;
            dirty = false;
        }

        // The sized keys are fresh copies, so the cached unsized list stays as it is for later
        // calls.
        if (!mapSize.isEmpty()) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < tiles.size(); i++) {
                SortableVersionKey temp = (SortableVersionKey) tiles.get(i);
                list.add(new SortableVersionKey(temp.major, temp.minor, temp.patch, mapSize));
            } 
            return list;
        }

        return tiles;
    }

    /**
     * Sets a cell only when the tile lies inside the mask after offsetting, so corners outside the
     * clamped range are ignored.
     */
    public static void markCell(boolean[][] tileMask, int pointX, int pointY, int leftXTile, int upperYTile) {
        if ((pointX - leftXTile >= 0) && (pointY  - upperYTile >= 0) && (pointX - leftXTile < tileMask.length) && (pointY  - upperYTile < tileMask[pointX - leftXTile].length)) {
            tileMask[pointX - leftXTile][pointY  - upperYTile] = true;
        }
    }

    /**
     * Bresenham's line algorithm over tile indices, so the outline between two corners has no
     * gaps; it marks both end points as well.
     */
    public static void drawLine(int firstX, int firstY, int secondX, int secondY, boolean[][] tileMask, int leftXTile, int upperYTile) {
        int dx = Math.abs(secondX - firstX);
	int sx = firstX < secondX ? 1 : -1;
        int dy = -1 * Math.abs(secondY - firstY);
	int sy = firstY < secondY ? 1 : -1;
	int err = dx + dy; /* error value e_xy */
 
	while (true) {
	    markCell(tileMask, firstX, firstY, leftXTile, upperYTile);
	    if (firstX == secondX && firstY == secondY) {
	 	break;
	    }
	    int err2 = 2 * err;
	    // When both conditions hold in one pass, x and y both step, which gives a diagonal move.
	    if (err2 > dy) { 
  		err += dy; 
  		firstX += sx; 
	    }
	    if (err2 < dx) { 
	    	err += dx; 
            	firstY += sy; 
	    }
        }
    }
}
