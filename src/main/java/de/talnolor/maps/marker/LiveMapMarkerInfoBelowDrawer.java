package de.talnolor.maps.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import de.talnolor.android.R;
import de.talnolor.maps.NearbyJourneyParams;

/**
 * Draws the label shown below a live map marker: the train number (info bit 1) of the marker's
 * journey.
 */
public final class LiveMapMarkerInfoBelowDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private String text;
    private boolean changed = true;

    private LiveMapMarkerInfoBelowDrawer(Context context) {
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(context.getResources().getDimension(R.dimen.haf_map_infowindow_textsize));
        padding = context.getResources().getDimension(R.dimen.haf_map_infowindow_padding);
    }

    /**
     * The drawer for [marker] with the infos in [infoMask], reusing [current]; null when no info
     * is to be shown.
     */
    public static LiveMapMarkerInfoBelowDrawer getInstance(MapMarker marker, int infoMask, Context context,
                                                           LiveMapMarkerInfoBelowDrawer current) {
        NearbyJourneyParams params = marker.getJourneyParams();
        String name = (infoMask & 1) != 0 && params != null ? params.getJourney().getName() : null;
        if (name == null || name.isEmpty()) {
            return null;
        }
        LiveMapMarkerInfoBelowDrawer drawer = current != null ? current : new LiveMapMarkerInfoBelowDrawer(context);
        if (!name.equals(drawer.text)) {
            drawer.text = name;
            drawer.changed = true;
        }
        return drawer;
    }

    public boolean hasInfoChanged() {
        return changed;
    }

    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }

    /**
     * The vertical anchor that puts the label below the marker; a marker pointing down (angle
     * around 180) leaves more room above the label.
     */
    public float getAnchorYBelowMarker(float angle) {
        double down = Math.cos(Math.toRadians(angle));
        return (float) (-1.0 - Math.max(0.0, -down) * 0.5);
    }

    public Bitmap generateBitmap(boolean first) {
        if (isEmpty()) {
            return null;
        }
        changed = false;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text) + 2 * padding);
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * padding);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(0, 0, width, height, padding, padding, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, padding, padding - metrics.ascent, paint);
        return bitmap;
    }
}
