/*
 * Draws a filled circle in the given color into a new square ARGB bitmap with sides of size
 * pixels, making a fresh bitmap on each load call.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

class CircleBitmapLoader(private val context: Context, private val size: Int, private val color: Int) {
    fun load(): Bitmap {
        val output = Bitmap.createBitmap(context.resources.displayMetrics, size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val circleCenterX = canvas.width / 2f
        val circleCenterY = canvas.height / 2f
        // The radius is half the side, so the circle touches all four edges: size 40 gives radius
        // 20 centred at (20, 20).
        val circleRadius = size / 2f

        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.FILL

        canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, paint)
        return output
    }
}
