/*
 * Draws a pill with semicircular ends inside the bounds and keeps horizontal padding clear of
 * those ends.
 */
package app.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import kotlin.math.max

/**
 * Simple pill shaped drawable.
 */
class PillDrawable(context: Context) : SignetDrawable(context) {

    override fun drawShape(canvas: Canvas) {
        val b = bounds
        // For bounds 0,0 to 100,20 the radius is 10, so the flat edges span x=10 to x=90.
        val radius = (b.bottom - b.top) / 2f
        val path = Path().apply {
            moveTo(b.left + radius, b.top)
            lineTo(b.right - radius, b.top)
            val left = b.left
            // Narrowing the rect to the right-end square for a moment lets arcTo sweep that
            // semicircle from the top (270°).
            b.left = b.right - radius * 2
            arcTo(b, 270f, 180f, false)
            b.left = left
            lineTo(b.right - radius, b.bottom)
            // The left-end square closes the outline from the bottom (90°).
            b.right = b.left + radius * 2
            arcTo(b, 90f, 180f, false)
        }
        canvas.drawPath(path, paint)
    }

    override fun setContentSize(width: Int, height: Int) {
        this.contentWidth = width
        this.contentHeight = height

        // horizontal padding is at least a third of the intrinsic height
        padding.left = max(padding.left, intrinsicHeight / 3)
        padding.right = max(padding.right, intrinsicHeight / 3)
    }
}
