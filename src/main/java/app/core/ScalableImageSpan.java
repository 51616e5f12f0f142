/*
 * Provides an image span that draws its drawable either as a square of a fixed size or at its
 * intrinsic size, centered vertically within the line. Both draw and getSize reuse the drawable
 * through a weak reference and fetch it again from getDrawable once it has been collected. getSize
 * copies the paint's font metrics, so the image does not change the line height.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class ScalableImageSpan extends ImageSpan {
    /**
     * A value of -1 or any non-positive value means the drawable's own dimensions are used. A
     * positive value forces a size-by-size square.
     */
    public int size = -1;
    /**
     * Weak, so the cached drawable can be collected; both methods fetch it again and rewrap it
     * when the reference is cleared.
     */
    public WeakReference<Drawable> weakDrawable;

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable;
        WeakReference<Drawable> weakReference = this.weakDrawable;
        if (weakReference == null) {
            drawable = null;
        } else {
            drawable = weakReference.get();
        }
        if (drawable == null) {
            drawable = getDrawable();
            this.weakDrawable = new WeakReference<>(drawable);
        }
        canvas.save();
        int height = this.size;
        if (height <= 0) {
            height = drawable.getIntrinsicHeight();
        }
        // Center the drawable vertically within the line
        int offsetY = ((bottom - top) / 2) + top + (-(height / 2));
        int iconSize = this.size;
        if (iconSize > 0) {
            // The square is used even when the drawable's aspect ratio differs.
            drawable.setBounds(0, 0, iconSize, iconSize);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        canvas.translate(x, (float) offsetY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable;
        // Metrics come from the paint rather than the image, so line spacing follows the text.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            fontMetricsInt.ascent = paintMetrics.ascent;
            fontMetricsInt.descent = paintMetrics.descent;
            fontMetricsInt.top = paintMetrics.top;
            fontMetricsInt.bottom = paintMetrics.bottom;
        }
        int currentSize = this.size;
        if (currentSize > 0) {
            return currentSize;
        }
        WeakReference<Drawable> weakReference = this.weakDrawable;
        if (weakReference == null) {
            drawable = null;
        } else {
            drawable = weakReference.get();
        }
        if (drawable == null) {
            drawable = getDrawable();
            this.weakDrawable = new WeakReference<>(drawable);
        }
        // The width is the drawable's current right bound, which draw sets to the intrinsic width
        // when size is not positive.
        return drawable.getBounds().right;
    }

    public ScalableImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }
}
