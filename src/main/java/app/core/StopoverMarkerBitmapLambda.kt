/*
 * Suspend lambda of two arguments that draws a stopover map marker. It makes a square bitmap whose
 * side is the stopover diameter dimension, then draws a filled circle with an outline in the given
 * color. invoke builds a fresh instance through create and runs its body at once. The body has no
 * suspension point, so it returns the bitmap directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import de.talnolor.android.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class StopoverMarkerBitmapLambda(
    private val androidContext: Context,
    private val color: Int,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    override fun invoke(
        scope: Any?,
        continuation: Any?,
    ): Any? {

        // The scope is passed to create only to satisfy its signature; create ignores it and binds
        // the new copy to the given continuation.
        return (create(scope as CoroutineScope, continuation as Continuation<*>) as StopoverMarkerBitmapLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend( result: Result<Any?>): Any? {
        // Rethrows a failed result before any drawing is done.
        result.getOrThrow()
        val dimensionPixelSize = androidContext.getResources()
            .getDimensionPixelSize(R.dimen.haf_map_marker_stopover_diameter)
        val bitmap =
            Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The side is a rounded whole-pixel size, while the outline width stays a float.
        val diameter = dimensionPixelSize.toFloat()
        val center = diameter / 2.0f
        val dimension = androidContext.getResources().getDimension(R.dimen.haf_map_marker_stopover_outline)
        val fillPaint = Paint(1)
        fillPaint.setColor(-1)
        fillPaint.setStyle(Paint.Style.FILL)
        val strokePaint = Paint(1)
        strokePaint.setStrokeWidth(dimension)
        strokePaint.setStyle(Paint.Style.STROKE)
        // The radius leaves room for half the stroke. Example: a diameter of 40 and an outline of
        // 4 give a radius of 18, and the stroke then spans 16 to 20, which ends exactly at the
        // bitmap edge.
        canvas.drawCircle(center, center, (diameter - dimension) / 2.0f, fillPaint)
        strokePaint.setColor(color)
        // Drawn after the fill with the same radius, so the outline covers the fill's outer rim.
        canvas.drawCircle(center, center, (diameter - dimension) / 2.0f, strokePaint)
        return bitmap
    }

    /**
     * Copies the context and color into the new instance. The value argument is not used.
     */
    override fun create(value: Any?,  completion: Continuation<*>): Continuation<Unit> {
        return StopoverMarkerBitmapLambda(androidContext, color, completion) as Continuation<Unit>
    }
}
