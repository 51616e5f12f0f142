package app.core;

import android.graphics.Paint;

/**
 * A pointer triangle: its paint, base width and height.
 */
public final class PaintedMarker implements CallbackMarker {
    public Paint paint;

    public float width;

    public float height;

    /** The gap the pointer needs: its height. */
    public final float getSize() {
        return height;
    }
}
