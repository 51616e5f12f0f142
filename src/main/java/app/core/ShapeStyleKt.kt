/*
 * Turns dashed and dotted strokes into dash effects with equal on and off lengths of 20 and 10;
 * any other style gets null.
 */
package app.core

import android.graphics.DashPathEffect
import de.talnolor.maps.ShapeStyle

fun ShapeStyle.toDashPathEffect(): DashPathEffect? = when (this) {
    ShapeStyle.DASHED_STROKED -> DashPathEffect(floatArrayOf(20f, 20f), 0f)
    ShapeStyle.DOTTED_STROKED -> DashPathEffect(floatArrayOf(10f, 10f), 0f)
    else -> null
}
