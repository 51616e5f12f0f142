package app.core;

import android.graphics.Paint;

/**
 * Plain holder for an index, a Paint and x/y offsets that start at zero.
 */
public final class PaintParams implements LocationInfoMarker {
    public int index;
    public Paint paint;
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
}
