/*
 * Builds the enlarged "selected" versions of map marker bitmaps and supplies small helpers for
 * marker colours, sizes and bounds. Live-map markers get a filled halo circle behind them.
 * Ordinary pins get a glow in the halo colour, shaped like the pin's own outline and placed around
 * it according to its anchor. The LocationParams overload chooses one of three paths: an async
 * marker renderer, a badged favourite drawable, or the pin glow. Halo scale, colour and alpha come
 * from resources on every call, so changing those resources changes every highlight.
 */
package de.talnolor.maps.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import de.talnolor.android.R
import de.talnolor.data.GeoRect
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.utils.LocationResourceProvider
import app.core.MapMarkerFactory
import app.core.StopIconSize
import kotlin.math.min
import kotlinx.coroutines.runBlocking
import de.talnolor.utils.obtainResourceIdFromAttribute

fun createSelectedLivemapBitmap(context: Context, sourceBitmap: Bitmap): Bitmap {
    val res = context.resources
    val haloScaleValue = TypedValue()
    res.getValue(R.dimen.haf_livemap_marker_halo_scalefactor, haloScaleValue, true)
    val haloColor = ContextCompat.getColor(context, R.color.haf_livemap_marker_halo)
    val haloAlpha = res.getInteger(R.integer.haf_livemap_marker_halo_alpha)
    // The scale factor is read as a raw float. For a 40x40 source and factor 1.5, the output is
    // 60x60, the circle radius is 30 and the source is drawn at (10,10).
    val haloWidth = (sourceBitmap.width * haloScaleValue.float).toInt()
    val haloHeight = (sourceBitmap.height * haloScaleValue.float).toInt()
    val haloPaint = Paint().apply {
        isAntiAlias = true
        color = haloColor
        alpha = haloAlpha
    }
    val output = createBitmap(haloWidth, haloHeight)
    output.density = sourceBitmap.density
    val canvas = Canvas(output)
    canvas.drawCircle(haloWidth / 2f, haloHeight / 2f, min(haloWidth, haloHeight) / 2f, haloPaint)
    // The offsets centre the source on the halo. With a factor below 1 they become negative and
    // the source is clipped at the edges.
    canvas.drawBitmap(sourceBitmap, (haloWidth - sourceBitmap.width) / 2f, (haloHeight - sourceBitmap.height) / 2f, null)
    return output
}

/**
 * The returned bitmap is larger than the source by the glow scale factor, and the source stays at
 * its original size inside it. The anchors decide where the extra space goes: 0 puts it all
 * right/below, 1 puts it all left/above.
 */
fun createSelectedBitmap(
    context: Context,
    sourceBitmap: Bitmap,
    horizontalAnchor: Float = 0.5f,
    verticalAnchor: Float = 0.5f
): Bitmap {
    val res = context.resources
    val glowScaleValue = TypedValue()
    res.getValue(R.dimen.haf_map_marker_halo_scalefactor, glowScaleValue, true)
    val haloColor = ContextCompat.getColor(context, R.color.haf_map_marker_halo)
    val haloAlpha = res.getInteger(R.integer.haf_map_marker_halo_alpha)

    // Erzeuge den Schein (wir skalieren das Bild auf eine größere Fläche und ersetzen alle nicht-
    // transparenten Pixel durch die Halo-Farbe). Wir gehen bisher davon aus, dass die Pins immer
    // durchsichtige Ränder besitzen und kompakt sind.
    val glowWidth = (sourceBitmap.width * glowScaleValue.float).toInt()
    val glowHeight = (sourceBitmap.height * glowScaleValue.float).toInt()
    var glowPin = sourceBitmap.scale(glowWidth, glowHeight, true)
    val glowCanvas = Canvas(glowPin)
    val glowPaint = Paint().apply {
        isAntiAlias = true
        colorFilter = PorterDuffColorFilter(haloColor, PorterDuff.Mode.SRC_ATOP)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    // The colour filter turns every pixel into the halo colour, and SRC_IN keeps it only where the
    // pin already had alpha. This leaves a single-colour silhouette of the pin, which serves as
    // the glow.
    glowCanvas.drawBitmap(glowPin, 0f, 0f, glowPaint)

    // Lege das Halo und die Bitmap über das Original
    val targetBitmap = createBitmap(glowWidth, glowHeight)
    targetBitmap.density = sourceBitmap.density
    val canvas = Canvas(targetBitmap)
    val targetPaint: Paint
    val xDiff = (glowPin.width - sourceBitmap.width).toFloat()
    val yDiff = (glowPin.height - sourceBitmap.height).toFloat()
    // The right and bottom edges below subtract the remaining space, so the rect always has the
    // source's exact size. Example: a 40x60 source at factor 1.5 gives 60x90, so xDiff=20 and
    // yDiff=30. With anchors (0.5, 1.0) the rect is (10,30,50,90), and the glow extends only above
    // and to the sides.
    val left = horizontalAnchor * xDiff
    val top = verticalAnchor * yDiff
    val rect = RectF(
        left,
        top,
        glowCanvas.width - (xDiff - left),
        glowCanvas.height - (yDiff - top)
    )
    targetPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        // The halo alpha applies only to the glow layer. The source bitmap is drawn afterwards
        // with full opacity.
        alpha = haloAlpha
    }
    canvas.drawBitmap(glowPin, 0f, 0f, targetPaint)
    canvas.drawBitmap(sourceBitmap, null, rect, null)

    // recycle derived bitmap
    glowPin.recycle()

    return targetBitmap
}

/**
 * A non-null markerAppearance takes priority and returns immediately. Otherwise a bitmap comes
 * from the params or from decoding a non-zero resource id. The result is null when a non-favourite
 * has neither.
 */
fun createSelectedBitmap(context: Context, locationParams: LocationParams): Bitmap? {
    locationParams.markerAppearance?.let {
        // runBlocking holds the calling thread until the marker image has been rendered.
        return runBlocking { MapMarkerFactory.renderMarkerAsync(context, it).getImage() }
    }

    val screenSelectedBitmap: Bitmap? = locationParams.bitmap
        ?: if (locationParams.resource != 0) BitmapFactory.decodeResource(context.resources, locationParams.resource) else null
    return when (locationParams.type) {
        LocationParamsType.FAVORITE -> {
            val size = context.resources.getDimensionPixelSize(
                locationParams.markerAppearance?.style?.markerSize?.iconDimen
                    ?: R.dimen.haf_map_marker_favorite_diameter
            )
            val anchorX = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_selected_anchor_x)
            val anchorY = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_selected_anchor_y)
            de.talnolor.utils.createScaledBadgedBitmap(
                LocationResourceProvider(context, locationParams.location).getMapDrawable(),
                ContextCompat.getDrawable(context, context.applicationContext.obtainResourceIdFromAttribute(R.attr.mapFavoriteMarker)),
                size,
                anchorX,
                anchorY,
                locationParams.anchor.x,
                locationParams.anchor.y,
                true,
                PorterDuffColorFilter(haloColor(context), PorterDuff.Mode.SRC_IN)
            )
        }

        else -> screenSelectedBitmap?.let {
            createSelectedBitmap(
                context,
                it,
                locationParams.anchor.x,
                locationParams.anchor.y
            )
        }
    }
}

/**
 * The alpha of the chosen colour is always replaced by the resource integer, which must be 0–255.
 * Example: base 0xFF0000FF with alpha 128 gives 0x800000FF.
 */
fun haloColor(context: Context, @ColorInt baseColor: Int? = null): Int {
    return ColorUtils.setAlphaComponent(
        baseColor ?: ContextCompat.getColor(context, R.color.haf_map_marker_halo),
        context.resources.getInteger(R.integer.haf_map_marker_halo_alpha)
    )
}

@get:DimenRes
val StopIconSize.iconDimen: Int
    get() {
        // The when has no else branch, so adding a StopIconSize constant forces this mapping to be
        // updated before the code compiles.
        return when (this) {
            StopIconSize.NORMAL, StopIconSize.SMALL_PRIMARY, StopIconSize.SELECTED, StopIconSize.HIDDEN -> {
                // HCI versions below 157 use the default marker diameter
                if (de.talnolor.utils.hciVersionCode < 157.0) {
                    R.dimen.haf_map_marker_default_diameter
                } else {
                    R.dimen.haf_map_marker_size_normal
                }
            }

            StopIconSize.SMALLER, StopIconSize.SMALL -> {
                R.dimen.haf_map_marker_size_small
            }

            StopIconSize.LARGER, StopIconSize.LARGE -> {
                R.dimen.haf_map_marker_size_large
            }

            StopIconSize.DOT -> {
                R.dimen.haf_map_marker_size_dot
            }
        }
    }

/**
 * A null receiver yields null. Otherwise the box's min/max values are passed in GeoRect's order:
 * minLat, minLon, maxLat, maxLon.
 */
val BoundingBox?.geoRect: GeoRect?
    get() = this?.let {
        GeoRect(
            it.minLatitude,
            it.minLongitude,
            it.maxLatitude,
            it.maxLongitude
        )
    }
