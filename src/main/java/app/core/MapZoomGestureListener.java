/*
 * Handles pinch zoom on the map. onScaleBegin resets the accumulated scale and stops any fling.
 * onScale multiplies the scale per event and publishes a temporary scale and pixel offset in the
 * shared map config. onScaleEnd clears that config and applies the nearest whole zoom step. During
 * the gesture the listener keeps the geo point the map should centre on so the focus point stays
 * under the fingers, and onScaleEnd scrolls to it. The callbacks share scale, focus and
 * targetCenter, so onScaleBegin must run first.
 */
package app.core;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ScaleGestureDetector;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.utils.GeoUtils;

public final class MapZoomGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
    public float scale;
    public int focusX;
    public int focusY;
    public MapView mapView;
    public GeoPoint targetCenter;
    public MapConfig2 mapState;

    public MapZoomGestureListener(MapView mapView, MapConfig2 mapState) {
        this.mapView = mapView;
        this.mapState = mapState;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // The scale is cumulative over the gesture and its log2 is the zoom change: 2.0 adds one
        // level and 0.5 removes one.
        this.scale *= detector.getScaleFactor();
        double zoom = this.mapView.getEffectiveZoom(true);
        zoom += Math.log(this.scale) / Math.log(2.0);
        if (zoom >= this.mapView.getMinZoom() && zoom <= this.mapView.getMaxZoom()) {
            Rect tempRect = this.mapView.projection.computeViewRect(null);
            float newScale = this.scale;
            // The offset is the focus point in map pixel coordinates: the visible rect's top-left
            // plus the focus within the view.
            float newOffsetX = tempRect.left + this.focusX;
            float newOffsetY = tempRect.top + this.focusY;
            this.mapState.scale = newScale;
            this.mapState.offsetX = newOffsetX;
            this.mapState.offsetY = newOffsetY;
            this.targetCenter = this.mapView.getCenterPoint();
            // Without a current centre there is nothing to track, and false leaves this event
            // unhandled for the detector.
            if (this.targetCenter == null) {
                return false;
            } else {
                MapView mapView = this.mapView;
                GeoPoint projectionPoint = mapView.projection.pixelToGeoPoint(this.focusX, this.focusY, mapView.getEffectiveZoom(true));
                int distance = GeoUtils.distance(projectionPoint, this.targetCenter);
                double bearing = GeoUtils.bearing(projectionPoint, this.targetCenter);
                // The focus-to-centre distance shrinks by the scale along the same bearing, so
                // 1000 m at scale 2 becomes 500 m; that yields the centre that keeps the focus
                // point fixed after zooming.
                double newDistance = ((double) distance) / this.scale;
                this.targetCenter = GeoUtils.destinationPoint(projectionPoint, newDistance, (float) bearing);
                this.mapView.postInvalidate();
            }
        } else {
            // Outside the zoom range the last factor is divided back out, so the scale stays at
            // the value that was last within range.
            this.scale /= detector.getScaleFactor();
        }
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        this.scale = 1.0F;
        this.mapState.scroller.abortAnimation();
        this.focusX = (int) detector.getFocusX();
        this.focusY = (int) detector.getFocusY();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        // The preview state is cleared first so the map is drawn unscaled once the real zoom step
        // is applied.
        this.mapState.scale = 1.0F;
        this.mapState.offsetX = 0.0F;
        this.mapState.offsetY = 0.0F;
        // Rounds to whole levels: scale 1.3 gives log2 of about 0.38, which rounds to 0 and only
        // redraws, while scale 3 gives about 1.58, which rounds to 2.
        int newZoom = (int) Math.round(Math.log(this.scale) / Math.log(2.0));
        // A step that would leave the zoom range changes nothing beyond the preview already
        // cleared, and no camera change is sent.
        if (this.mapView.getEffectiveZoom(true) + newZoom >= this.mapView.getMinZoom() && this.mapView.getEffectiveZoom(true) + newZoom <= this.mapView.getMaxZoom()) {
            if (newZoom != 0) {
                MapView mapView = this.mapView;
                GeoPoint point = this.targetCenter;
                int zoom = mapView.getEffectiveZoom(true) + newZoom;
                // Zoom and scroll are skipped while the view has no size yet.
                if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                    mapView.applyZoom(zoom, false);
                    // Projects the tracked centre at the new zoom and scrolls to that pixel
                    // position.
                    Point pixels = mapView.projection.geoToPixel(point, mapView.getEffectiveZoom(true));
                    mapView.scrollTo(pixels.x, pixels.y);
                }
            } else {
                this.mapView.postInvalidate();
            }
            MapView mapView = this.mapView;
            // The camera is marked dirty and listeners are notified for both a real step and a
            // zero step.
            mapView.cameraDirty = true;
            mapView.notifyCameraChange();
        }
    }
}
