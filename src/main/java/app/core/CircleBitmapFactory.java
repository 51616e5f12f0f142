/*
 * Draws a filled, anti-aliased circle into a new square ARGB_8888 bitmap. The color comes from a
 * color resource, and the side length is the indicator diameter dimension in pixels.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

public final class CircleBitmapFactory {

    public static Bitmap createCircleBitmap(int color, Context context) {
        Resources resources = context.getResources();
        int widthAndHeight = resources.getDimensionPixelSize(R.dimen.haf_indicator_diameter);

        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        // The color argument is a color resource id, not a packed ARGB value, so it is resolved
        // into an actual color here before it goes to the paint.
        int colorValue = ContextCompat.getColor(context, color);
        circlePaint.setColor(colorValue);
        Bitmap circleBitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        // The center and the radius both use integer division. For an odd side of 15 px, the
        // circle is centered at 7,7 with radius 7, which leaves a one-pixel transparent strip
        // along the right and bottom edges.
        canvas.drawCircle((float) (widthAndHeight / 2), (float) (widthAndHeight / 2), (float) (widthAndHeight / 2), circlePaint);
        return circleBitmap;
    }
}
