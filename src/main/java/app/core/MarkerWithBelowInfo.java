/*
 * Map marker whose own bitmap can be swapped after creation and which can draw an extra info area
 * below the icon. The icon passed to the constructor goes to the parent overlay, while infoIcon
 * becomes this class's bitmap. draw paints the bitmap, then the below-info drawer, then the
 * parent's drawing.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;

/**
 * A marker that has a changeable icon Bitmap and an info area drawn below the main icon
 */
public final class MarkerWithBelowInfo extends InfoWindowOverlay {

    public Bitmap bitmap;
    public LiveMapMarkerInfoBelowDrawer belowInfoDrawer;

    public MarkerWithBelowInfo(Context context, GeoPoint geoPoint, String infoText, Bitmap icon, Bitmap infoIcon) {
        super(context, geoPoint, infoText, icon);
        this.bitmap = infoIcon;
    }

    @Override
    public final void onInfoDrawerChanged(LiveMapMarkerInfoBelowDrawer liveMapMarkerInfoBelowDrawer) {
        belowInfoDrawer = liveMapMarkerInfoBelowDrawer;
    }

    @Override
    public final void onIconChanged(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void draw(Canvas c, MapView mapView) {
        Point point = mapView.projection.toPixels(location, null);

        if (bitmap != null) {
            // The anchor fractions place the bitmap relative to the projected point, e.g. anchorX
            // 0.5 with a 40-pixel width shifts it 20 pixels left.
            float offsetX = point.x - (anchorX * bitmap.getWidth());
            float offsetY = point.y - (anchorY * bitmap.getHeight());
            matrix.setTranslate(offsetX, offsetY);
            // The turn uses the inherited scaleFactor value as degrees, around the projected
            // point.
            matrix.postRotate(scaleFactor, point.x, point.y);

            c.drawBitmap(bitmap, matrix, bitmapPaint);
        }

        if(belowInfoDrawer != null) {
            // This rotation is passed only to pick the vertical offset below the marker.
            final float rotation = mapView.viewState.mapRotation + scaleFactor + 45f;
            Point offset = new Point(0, belowInfoDrawer.getOffsetBelowMarker(rotation));
            // The canvas is moved to the marker and rotated against the map rotation, so the info
            // area stays upright; restore undoes both before the parent draws.
            c.save();
            c.translate(point.x, point.y);
            c.rotate(-mapView.viewState.mapRotation);
            belowInfoDrawer.draw(c, offset);
            c.restore();
        }

        super.draw(c, mapView);
    }

}
