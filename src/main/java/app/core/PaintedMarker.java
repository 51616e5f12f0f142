package app.core;

import android.graphics.Paint;

/**
 * getSize returns the size field, which is 0 until assigned.
 */
public final class PaintedMarker implements CallbackMarker {
    public Paint paint;

    public float offset;

    /**
     * the size of this marker
     */
    public float size;

    @Override
    public final float getSize() {
        return size;
    }
}
