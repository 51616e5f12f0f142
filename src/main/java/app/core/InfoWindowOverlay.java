/*
 * Map overlay that draws a marker bitmap at a geographic point and, in the top drawing pass, a
 * speech-bubble label with the title above it. Both passes project the location into the shared
 * pixelPoint and counter-rotate by the map rotation so marker and bubble stay upright on a rotated
 * map. The bubble outline and its bounds are built once around the origin, after initPaints has
 * measured the title, and drawing and touch testing shift them to the current pixel position and
 * back. setVisible controls only the bubble, and onTouchEvent claims taps on the marker that miss
 * the visible bubble.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;

public class InfoWindowOverlay extends MapOverlay {

    public boolean bubbleVisible = false;
    public final Point pixelPoint = new Point();
    public GeoPoint location;
    public Context context;
    public String title;
    public Bitmap icon;
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public Matrix matrix = new Matrix();
    public float bubbleWidth;
    public float bubbleHeight;
    public float padding;
    public int bitmapHeight;
    public Path bubblePath;
    public RectF bubbleBounds;
    public int touchSlop;
    public Paint bitmapPaint;
    public Paint textPaint;
    public Paint bubbleFillPaint;
    public Paint borderPaint;

    public float scaleFactor;

    @Override
    public void draw(Canvas canvas, MapView mapView) {
        if (icon == null) {
            return;
        }

        mapView.projection.toPixels(location, pixelPoint);
        // Puts the anchor fraction of the bitmap on the point; with the default 0.5 a 40x40 icon
        // at pixel (100, 200) is drawn from (80, 180), then rotated around the point.
        matrix.setTranslate(pixelPoint.x - anchorX * (float) icon.getWidth(), pixelPoint.y - anchorY * (float) icon.getHeight());
        matrix.postRotate(-mapView.viewState.rotation, pixelPoint.x, pixelPoint.y);
        canvas.drawBitmap(icon, matrix, bitmapPaint);
    }

    @Override
    public final void drawTop(Canvas canvas, MapView mapView) {
        if (icon == null) {
            return;
        }

        mapView.projection.toPixels(location, pixelPoint);

        if (title != null) {
            if (bubbleVisible) {
                canvas.save();
                canvas.rotate(-mapView.viewState.rotation, pixelPoint.x, pixelPoint.y);
                // The path lives around the origin and is reused every frame, so it is shifted to
                // the marker point for drawing and shifted back right after; leaving out the
                // reverse offset would move it further on every frame.
                bubblePath.offset(pixelPoint.x, pixelPoint.y);
                canvas.drawPath(bubblePath, bubbleFillPaint);
                canvas.drawPath(bubblePath, borderPaint);
                bubblePath.offset(-pixelPoint.x, -pixelPoint.y);

                // Text starts one padding in from the bubble's left edge, with its baseline one
                // padding above the bubble's lower edge, which lies three quarters of the bitmap
                // height above the point.
                canvas.drawText(title, pixelPoint.x - bubbleWidth / 2f + padding, pixelPoint.y - (bitmapHeight / 4f * 3f) - padding, textPaint);
                canvas.restore();
            }
        }
    }

    public InfoWindowOverlay(Context context, GeoPoint location, String title, Bitmap icon) {
        this.context = context;
        this.location = location;
        this.title = title;
        this.icon = icon;
        // initPaints must run before initBubblePath, because it sets padding, bubbleWidth and
        // bubbleHeight that the path reads; it also needs context and title assigned first.
        initPaints();
        initBubblePath();
    }

    public final void initPaints() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        padding = context.getResources().getDimension(R.dimen.haf_map_infowindow_padding);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.haf_map_infowindow_textsize));
        textPaint.setColor(Color.BLACK);
        if (title != null) {
            Rect textBounds = new Rect();
            textPaint.getTextBounds(title, 0, title.length(), textBounds);
            // Bubble size is the measured title size plus padding on both sides; a 60x20 text with
            // padding 8 gives 76x36. Without a title both stay 0.
            bubbleWidth = textBounds.right - textBounds.left + 2f * padding;
            bubbleHeight = (float) textBounds.bottom - (float) textBounds.top + 2f * padding;
        }

        Paint.FontMetrics textFontMetrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(textFontMetrics);

        bubbleFillPaint = new Paint();
        bubbleFillPaint.setColor(Color.WHITE);
        bubbleFillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.haf_map_infowindow_border_width));
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public final void initBubblePath() {
        bubblePath = new Path();
        // Without a title or icon the path stays empty and bubbleBounds stays null, which
        // onTouchEvent checks before using it.
        if (title == null || icon == null) {
            return;
        }

        bitmapHeight = icon.getHeight();
        // The outline starts at a pointer tip half the bitmap height above the point, goes to a
        // base a quarter of the icon width to each side at three quarters of the bitmap height,
        // and frames a bubbleWidth by bubbleHeight box above that base. For a 40x40 icon and a
        // 76x36 bubble: tip at y -20, base from x -10 to 10 at y -30, box from x -38 to 38 between
        // y -30 and -66.
        bubblePath.moveTo(0, -bitmapHeight / 2f);
        bubblePath.lineTo(-(float) icon.getWidth() / 4f, -(float) bitmapHeight / 4f * 3f);
        bubblePath.lineTo(-bubbleWidth / 2f, -(float) bitmapHeight / 4f * 3f);
        bubblePath.lineTo(-bubbleWidth / 2f, -(float) bitmapHeight / 4f * 3f - bubbleHeight);
        bubblePath.lineTo(bubbleWidth / 2f, -(float) bitmapHeight / 4f * 3f - bubbleHeight);
        bubblePath.lineTo(bubbleWidth / 2f, -(float) bitmapHeight / 4f * 3f);
        bubblePath.lineTo((float) icon.getWidth() / 4f, -(float) bitmapHeight / 4f * 3f);
        bubblePath.close();

        bubbleBounds = new RectF();

        bubblePath.computeBounds(bubbleBounds, true);
    }

    public void onIconChanged(Bitmap icon) {

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event, MapView mapView) {
        // Multi-touch events, and overlays without an icon, never claim a touch.
        if (event.getPointerCount() != 1 || icon == null) {
            return false;
        }

        boolean clickOnBubble = false;
        boolean clickOnIcon = false;

        Point locationPoint = mapView.projection.toPixels(location, null);

        PointF clickPoint = new PointF(event.getX(), event.getY());

        if (bubbleVisible && bubbleBounds != null) {
            // Same shift-and-restore as for the path, so the stored bounds stay relative to the
            // marker point between calls.
            bubbleBounds.offset(locationPoint.x, locationPoint.y);
            clickOnBubble = bubbleBounds.contains((int) clickPoint.x, (int) clickPoint.y);

            bubbleBounds.offset(-locationPoint.x, -locationPoint.y);
        }

        float touchSlopNoDpi = touchSlop;
        // The hit box is the icon centred on the point and widened by the touch slop on every
        // side; a 40 pixel wide icon with a slop of 16 accepts x from 36 left to 36 right of the
        // point.
        RectF iconBounds = new RectF(
                locationPoint.x - icon.getWidth() / 2f - touchSlopNoDpi,
                locationPoint.y - icon.getHeight() / 2f - touchSlopNoDpi,
                locationPoint.x + icon.getWidth() / 2f + touchSlopNoDpi,
                locationPoint.y + icon.getHeight() / 2f + touchSlopNoDpi
        );
        clickOnIcon = iconBounds.contains(clickPoint.x, clickPoint.y);

        // Only a tap on the icon itself counts, not one on the info bubble
        return !clickOnBubble && clickOnIcon;
    }

    @Override
    public final void setVisible(boolean visible) {
        this.bubbleVisible = visible;
    }

    public void onInfoDrawerChanged(LiveMapMarkerInfoBelowDrawer liveMapMarkerInfoBelowDrawer) {

    }
}
