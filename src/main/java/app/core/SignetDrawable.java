/*
 * Drawable that paints a rounded rectangle filling its bounds and, when a border color is set, a
 * stroked outline on top of it. Padding, corner radius and border width come from dimension
 * resources. The intrinsic size is the padding plus a content size set by the caller, and
 * getPadding reports the same padding. draw() prepares the shared Paint and bounds before each
 * pass and hands them to drawShape.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import de.talnolor.android.R;

public class SignetDrawable extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final float cornerRadius;
    public final Rect padding = new Rect();

    public final RectF bounds = new RectF();
    /**
     * Set through setContentSize and zero until then, so at first the intrinsic size is just the
     * padding.
     */
    public int contentWidth = 0;
    public int contentHeight = 0;

    /**
     * 0 means no border is drawn.
     */
    public int borderColor = 0;
    public int borderSize = 1;

    public int alpha = 255;
    public ColorFilter colorFilter;

    @Override
    public final int getOpacity() {
        // Reported as translucent because the rounded corners and alpha leave some pixels partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public SignetDrawable(Context context) {
        Resources resources = context.getResources();

        padding.left = resources.getDimensionPixelSize(R.dimen.haf_signet_padding_left);
        padding.right = resources.getDimensionPixelSize(R.dimen.haf_signet_padding_right);
        padding.top = resources.getDimensionPixelSize(R.dimen.haf_signet_padding_top);
        padding.bottom = resources.getDimensionPixelSize(R.dimen.haf_signet_padding_bottom);

        cornerRadius = resources.getDimensionPixelSize(R.dimen.haf_signet_radius);
        borderSize = resources.getDimensionPixelSize(R.dimen.haf_signet_border_size);
    }

    public void setContentSize(int contentWidth, int contentHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
    }

    @Override
    public final void draw(Canvas canvas) {
        // fill drawable
        {
            paint.setStyle(Paint.Style.FILL);
            // The fill uses whatever color the paint holds; a new Paint is black.
            paint.setColorFilter(colorFilter);
            paint.setAlpha(alpha);
            bounds.set(getBounds());

            drawShape(canvas);
        }

        // draw border
        if (borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderSize);
            paint.setColorFilter(null);
            int fillColor = paint.getColor();
            // setColor also replaces the paint's alpha with the color's own, so the drawable alpha
            // has to be applied again on the next line.
            paint.setColor(borderColor);
            paint.setAlpha(alpha);
            bounds.set(getBounds());
            // The stroke is centred on the path, so insetting by half its width keeps it inside
            // the bounds; integer division means a 3 px border is inset by 1.
            bounds.inset(borderSize/2, borderSize/2);

            drawShape(canvas);
            // Restoring the fill color keeps the next fill pass from being drawn in the border
            // color.
            paint.setColor(fillColor);
        }
    }

    /**
     * Reads bounds and paint as draw prepared them; a subclass can override this to draw another
     * outline.
     */
    public void drawShape(Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
        // Only stored and applied on the next draw; no invalidation is requested here.
        this.alpha = alpha;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public final int getAlpha() {
        return alpha;
    }

    @Override
    public final ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public final int getIntrinsicWidth() {
        return padding.left + contentWidth + padding.right;
    }

    @Override
    public final int getIntrinsicHeight() {
        return padding.top + contentHeight + padding.bottom;
    }

    @Override
    public final boolean getPadding(Rect padding) {
        padding.set(this.padding);
        return true;
    }

}
