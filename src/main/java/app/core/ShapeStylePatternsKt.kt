/*
 * Maps a ShapeStyle to a Google Maps stroke pattern: dotted gives dots with 10-pixel gaps, and
 * dashed gives 20-pixel dashes and gaps. Other styles return null, meaning a solid stroke.
 */
@file:JvmName("ShapeStylePatternsKt")

package app.core

import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.PatternItem
import de.talnolor.maps.ShapeStyle

public fun ShapeStyle.toPatternItems(): java.util.ArrayList<PatternItem>? {
    return when (this) {
        ShapeStyle.DOTTED_STROKED -> arrayListOf(Dot(), Gap(10f))
        ShapeStyle.DASHED_STROKED -> arrayListOf(Dash(20f), Gap(20f))
        else -> null
    }
}
