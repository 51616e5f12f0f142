@file:JvmName("GraphicUtils")

package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.google.android.material.color.MaterialColors

import de.talnolor.android.R

import java.io.ByteArrayOutputStream
import java.util.Locale

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Misses are cached as 0 too, so a missing name costs one getIdentifier lookup per process.
 */
private val resIdCache = HashMap<String, Int>()

/**
 * Decides if two drawables are identical. This is done by comparing their
 * ConstantState and if it is null or not equal, by comparing the drawables
 * rendering result to a bitmap.
 *
 * @param drawableA The first drawable to compare
 * @param drawableB The second drawable to compare.
 */
fun areDrawablesIdentical(drawableA: Drawable, drawableB: Drawable): Boolean {
    val ca = drawableA.constantState
    val cb = drawableB.constantState
    // ConstantState equality is trusted only when non-null; otherwise both are rendered and
    // compared pixel by pixel.
    return ca != null && ca == cb || drawableA.toBitmap().sameAs(drawableB.toBitmap())
}

fun makeColorLighter(color: Int): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    // Saturation is capped at 0.1, brightness is fixed at 0.9 and alpha at 127. For example, pure
    // red becomes a half-transparent pale pink with the same hue.
    hsv[1] = min(0.1f, hsv[1])
    hsv[2] = 0.9f
    return Color.HSVToColor(127, hsv)
}

/**
 * Loads the drawable with the given resource id and converts it to a bitmap.
 * Returns null if the context is null or the drawable cannot be loaded.
 */
fun Context?.getBitmapOrNull(resId: Int): Bitmap? =
    if (this != null) ContextCompat.getDrawable(this, resId).toBitmapOrNull() else null

/**
 * Finds a drawable resource with a given resource name and returns it.
 * If the resource cannot be found, null is returned.
 *
 * @param resName The raw name of the resource
 */
fun Context.getDrawableByName(resName: String?): Drawable? {
    val res = getDrawableResByName(resName)
    return if (res != 0) {
        ContextCompat.getDrawable(this, res)
    } else null
}

/**
 * Finds a drawable resource with a given resource id and returns it.
 */
fun Context.getDrawableOrNull(resource: Int): Drawable? {
    if (resource == 0) return null
    return ContextCompat.getDrawable(this, resource)
}

/**
 * Finds a drawable resource with a given resource name and returns the id.
 * If the resource cannot be found, 0 is returned.
 *
 * @param resName The raw name of the resource
 */
fun Context.getDrawableResByName(resName: String?): Int {
    var res: Int
    if (resName == null) {
        return 0
    } else if (resIdCache[resName].also { res = it ?: 0 } == null) {
        res = resources.getIdentifier(resName, "drawable", packageName)
        resIdCache[resName] = res
    }
    return res
}

fun Context.getIconResIdByName(name: String?, defaultIconId: Int): Int {
    if (name == null || name.isEmpty()) {
        return defaultIconId
    }
    // Resource names are lower case, and Locale.ROOT keeps the case mapping independent of the
    // device language.
    val normalizedIconName = name.lowercase(Locale.ROOT)
    val iconId = getDrawableResByName(normalizedIconName)
    return if (iconId != 0) {
        // if there is no icon with the specified name, ignore it and use the default icon
        iconId
    } else {
        defaultIconId
    }
}

/**
 * Returns a bitmap scaled to [desiredWidth].
 */
fun Context.getScaledBitmapOrNull(resourceId: Int, desiredWidth: Int): Bitmap? {
    val drawable = getDrawableOrNull(resourceId)
    // BitmapFactory cannot decode vector resources, so these are rendered instead.
    if (drawable is VectorDrawableCompat || drawable is VectorDrawable) {
        val bitmap = drawable.invalidateVectorCache().toBitmapOrNull()
        return bitmap?.scale(desiredWidth)
    }

    val bounds = BitmapFactory.Options()
    bounds.inJustDecodeBounds = true

    bounds.inDensity = resources.displayMetrics.densityDpi
    BitmapFactory.decodeResource(resources, resourceId, bounds)

    var inSampleSize = 1
    var newWidth = bounds.outWidth
    // Halves while the next step would still exceed desiredWidth. For example, 1000 wide with
    // desiredWidth 200 gives inSampleSize 4 and a 250-wide decode, which is then scaled down to
    // 200.
    while (newWidth / 2 > desiredWidth) {
        newWidth /= 2
        inSampleSize *= 2
    }

    // the same options are reused for the actual decoding
    bounds.inJustDecodeBounds = false
    bounds.inDither = false
    bounds.inSampleSize = inSampleSize
    // Density scaling is disabled so the decoded width matches the one computed above.
    bounds.inScaled = false
    bounds.inPreferredConfig = Bitmap.Config.ARGB_8888

    val preparedDrawable = BitmapFactory.decodeResource(resources, resourceId, bounds)

    return try {
        preparedDrawable.scale(desiredWidth)
    } finally {
        // The intermediate decode is recycled once the scaled result exists.
        preparedDrawable?.recycle()
    }
}

fun Rect.intersects(other: Rect): Boolean {
    return intersects(other.left, other.top, other.right, other.bottom)
}

/**
 * Shared 1x1 target; drawing onto it only makes the drawable build its cached rendering, so access
 * is synchronized.
 */
private val scratchCanvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))

/**
 * Renders a drawable to force it to be cached
 */
@JvmOverloads
fun <T : Drawable?> T.invalidateVectorCache(force: Boolean = false): T {
    // Null and non-VectorDrawable instances are returned untouched unless force is set.
    if (this == null || !(force || this is VectorDrawable)) {
        return this
    }
    val oldBounds = copyBounds()
    // Adding a zero colour leaves the rendered pixels as they were.
    setTint(0)
    setTintMode(PorterDuff.Mode.ADD)
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)

    synchronized(scratchCanvas) {
        // Save and restore leave the shared canvas unchanged for the next caller.
        val saveCount = scratchCanvas.save()
        draw(scratchCanvas)
        scratchCanvas.restoreToCount(saveCount)
    }

    setBounds(oldBounds)
    return this
}

fun ImageView?.invalidateVectorCache() {
    if (this == null) return
    // Forced because the view may hold a VectorDrawableCompat, which the type check alone would
    // skip.
    val drawable = drawable.invalidateVectorCache(true)
    setImageDrawable(drawable)
}

/**
 * Creates a round bitmap showing the given text
 */
fun makeBitmapFromText(context: Context, text: String, width: Int, height: Int, strokeWidth: Float): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Radius is half the shorter side, and the circle is centred at (radius, radius). For example,
    // 100x60 gives a circle of radius 30 centred at (30, 30).
    val radius = (min(width, height) / 2).toFloat()
    val paint = Paint()
    paint.style = Paint.Style.FILL
    paint.color = 0xff999999.toInt() // background
    canvas.drawCircle(radius, radius, radius, paint)
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = strokeWidth
    paint.color = MaterialColors.getColor(context, R.attr.colorPrimary, 0) // Border
    // The circle is inset by half the stroke so the border is not clipped at the bitmap edge.
    canvas.drawCircle(radius, radius, radius - strokeWidth / 2, paint)
    paint.style = Paint.Style.FILL
    paint.color = 0xffffffff.toInt() // text color
    paint.typeface = Typeface.DEFAULT
    paint.textSize = radius.toFloat()
    val r = Rect()
    canvas.getClipBounds(r)
    val cHeight = r.height()
    val cWidth = r.width()
    paint.textAlign = Paint.Align.LEFT
    paint.getTextBounds(text, 0, text.length, r)
    // getTextBounds measures from the baseline origin, so left and bottom are subtracted to centre
    // the inked box rather than the origin.
    val x = cWidth / 2f - r.width() / 2f - r.left
    val y = cHeight / 2f + r.height() / 2f - r.bottom
    canvas.drawText(text, x, y, paint)

    return bitmap
}

/**
 * Masks an existing bitmap with a given drawable
 */
fun Bitmap.mask(mask: Drawable?): Bitmap {
    if (mask == null) {
        return this
    }
    val maskBitmap = mask.toBitmap()
    // The result takes the mask's size and density, not the source bitmap's.
    val newBitmap = Bitmap.createBitmap(maskBitmap.width, maskBitmap.height, Bitmap.Config.ARGB_8888)
    newBitmap.density = maskBitmap.density
    val mCanvas = Canvas(newBitmap)

    val minMeasure = width.coerceAtMost(height)

    // The source is centre-cropped to a square, rounded by +0.5. For example, 200x100 uses the
    // source rect (50, 0, 150, 100).
    mCanvas.drawBitmap(this,
        Rect(
            ((width - minMeasure).toDouble() / 2 + 0.5).toInt(),
            ((height - minMeasure).toDouble() / 2 + 0.5).toInt(),
            ((width - minMeasure).toDouble() / 2 + 0.5).toInt() + minMeasure,
            ((height - minMeasure).toDouble() / 2 + 0.5).toInt() + minMeasure),
        Rect(0, 0, maskBitmap.width, maskBitmap.height),
        null)

    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    mPaint.color = -0x10000
    // DST_IN keeps the copied pixels only where the mask has alpha; the paint is fully opaque, so
    // the mask's alpha applies unchanged.
    mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    mCanvas.drawBitmap(maskBitmap, 0f, 0f, mPaint)

    return newBitmap
}

fun Bitmap.rotate(angle: Float): Bitmap {
    val matrix = Matrix().apply { postRotate(angle) }
    return Bitmap.createBitmap(
        this,
        0, 0, this.width, this.height,
        matrix, true
    )
}

/**
 * Scales a [Bitmap] while keeping its aspect ratio
 */
fun Bitmap?.scale(desiredWidth: Int): Bitmap? {
    if (this == null) return null
    // One factor for both axes. For example, width 400 with desiredWidth 100 gives 0.25, so
    // 400x300 becomes 100x75.
    val scale = desiredWidth.toFloat() / this.width.toFloat()
    val matrix = Matrix()
    matrix.postScale(scale, scale)
    var newBitmap = Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)

    // createBitmap may return a non-mutable bitmap, so we convert it to a mutable one here
    if (!newBitmap.isMutable) {
        newBitmap = newBitmap.copy(newBitmap.config ?: Bitmap.Config.ARGB_8888, true)
    }

    return newBitmap
}

/**
 * Scale a [Bitmap] while keeping its aspect ratio making sure it will always fit within the given max bounds
 */
fun Bitmap.scaleDownKeepingRatio(maxWidth: Float, maxHeight: Float): Bitmap {
    // The result only ever shrinks. For example, 300x200 into 150x150 gives factor 2 and a 150x100
    // result; sizes are truncated.
    val scaleFactor = max(width / maxWidth, height / maxHeight)

    return if (scaleFactor > 1) {
        Bitmap.createScaledBitmap(this, (width / scaleFactor).toInt(), (height / scaleFactor).toInt(), true)
    } else {
        this
    }
}

/**
 * Converts a [Drawable] to a [Bitmap]
 */
fun Drawable.toBitmap(): Bitmap {
    if (this is BitmapDrawable) {
        // Callers receive the drawable's own bitmap instance, not a rendering.
        return this.bitmap
    }

    // Drawables without an intrinsic size report zero or negative values and are rendered at 1
    // pixel.
    val w = if (intrinsicWidth <= 0) 1 else intrinsicWidth
    val h = if (intrinsicHeight <= 0) 1 else intrinsicHeight

    val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bm)
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)

    return bm
}

fun Drawable?.toBitmapOrNull(): Bitmap? {
    if (this == null) {
        return null
    }
    return toBitmap()
}

fun List<Drawable>.toBitmaps(): List<Bitmap> {
    val list = ArrayList<Bitmap>()
    for (item in this) {
        list += item.toBitmap()
    }
    return list
}

fun Bitmap.toByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument has no effect.
    compress(Bitmap.CompressFormat.PNG, 100, stream)
    return stream.toByteArray()
}

fun calculateInSampleSize(
    options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    // Raw height and width of image
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    // For example, 2000x1000 with a requested 300x300 gives 2, a 1000x500 decode; both sides stay
    // at or above the request.
    if (height > reqHeight || width > reqWidth) {

        val halfHeight = height / 2
        val halfWidth = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight
            && halfWidth / inSampleSize >= reqWidth
        ) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

fun rgbSetAlpha(rgbColor: Int, newOpacity: Double): Int {
    // Opacity 0..1 maps to alpha 0..255, truncated: 0.5 gives 0x7F. Values outside that range wrap
    // through the 0xFF mask.
    return ((rgbColor and 0xFFFFFF) or
        (((255 * newOpacity).toInt() and 0xFF) shl 24))
}

fun Drawable.toScaledBitmap(desiredWidth: Int): Bitmap? =
    toBitmap().scale(desiredWidth)

/**
 * wie createScaledBadgedBitmap, nur mit Text als Badge
 */
fun createScaledLabeledBitmap(srcDrawable: Drawable?, label: CharSequence, desiredWidth: Int, textPaint: TextPaint,
                              textTopMargin: Float, anchorY: Float): Bitmap? {
    if (srcDrawable == null) return null
    // anchorY = 1 would divide by zero when computing topHeight.
    require(anchorY != 1f) { "AnchoreY = 1 is not allowed for labeled icons" }
    val bitmapWidth = min(desiredWidth, srcDrawable.intrinsicWidth)
    // The icon is never upscaled; intrinsicWidth must be positive for this division.
    val bitmapHeight = bitmapWidth * srcDrawable.intrinsicHeight / srcDrawable.intrinsicWidth
    val staticLayout = StaticLayout.Builder.obtain(label, 0, label.length, textPaint, desiredWidth).build()
    val badgeHeight = staticLayout.height
    val textYOffset = (bitmapHeight + badgeHeight + textTopMargin).toInt()
    // Space above the icon and the label area below are split in the ratio anchorY : (1 -
    // anchorY). With 0.5 they are equal, so the icon sits at the vertical middle.
    val topHeight = ((textYOffset - bitmapHeight) * anchorY / (1 - anchorY)).toInt()
    var bitmap = Bitmap.createBitmap(desiredWidth, textYOffset + topHeight, Bitmap.Config.ARGB_8888)
    var canvas = Canvas(bitmap)
    val centerX = desiredWidth / 2
    canvas.translate(0f, (topHeight).toFloat())
    canvas.save()
    canvas.translate((desiredWidth - bitmapWidth) / 2f, 0f)
    srcDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
    srcDrawable.draw(canvas)
    canvas.restore()
    textPaint.style = Paint.Style.FILL
    // x is the horizontal centre, so the label is centred only if textPaint uses
    // Paint.Align.CENTER.
    canvas.drawText(label, 0, label.length, centerX.toFloat(), bitmapHeight + textTopMargin + badgeHeight / 2f, textPaint)
    return bitmap
}

/**
 * Scales a srcDrawable to the desired size and adds a badgeDrawable to its bottom-right corner for example
 * @param srcDrawable The drawable to be scaled
 * @param badgeDrawable The drawable to be used as badge
 * @param desiredWidth The desired width of the srcDrawable in the resulting bitmap
 * @param badgeAnchorX The x offset to where the badge should be placed relative to srcDrawable (can be negative)
 * @param badgeAnchorY The y offset to where the badge should be placed relative to srcDrawable (can be negative)
 */
fun createScaledBadgedBitmap(
    srcDrawable: Drawable?, badgeDrawable: Drawable?, desiredWidth: Int, badgeAnchorX: Int,
    badgeAnchorY: Int, anchorX: Float, anchorY: Float, selected: Boolean,
    selectionHighlightColorFilter: ColorFilter?
): Bitmap? {
    if (badgeDrawable == null || srcDrawable == null) return null
    val desiredHeight = srcDrawable.intrinsicHeight * desiredWidth / srcDrawable.intrinsicWidth
    // Selection adds a quarter of desiredWidth on every side. For example, 40 wide gives a padding
    // of 10 and a 60-wide highlight.
    val selectionPadding = (if (selected) desiredWidth * 0.25 else 0.0).toInt()
    val selectionPaddingF = selectionPadding.toFloat()
    // in case the anchor is out of the bounds of the bitmap, expand the borders of the bitmap in the given direction
    val expandLeft = max(0, ((2 - anchorX) * selectionPaddingF).roundToInt())
    val expandTop = max(0, ((2 - anchorY) * selectionPaddingF).roundToInt())
    val expandRight = max(0, ((anchorX - 2) * selectionPaddingF).roundToInt())
    val expandBottom = max(0, ((anchorY - 2) * selectionPaddingF).roundToInt())
    val selectionPaddingPixels = selectionPadding * 2
    val scaledDrawableWidth = desiredWidth + selectionPaddingPixels
    val scaledDrawableHeight = desiredHeight + selectionPaddingPixels
    val badgeWidth = badgeDrawable.intrinsicWidth
    val badgeHeight = badgeDrawable.intrinsicHeight
    val newWidth =
        if (badgeAnchorX < 0) max(scaledDrawableWidth - badgeAnchorX, badgeWidth) else max(scaledDrawableWidth, badgeAnchorX + badgeWidth)
    val newHeight =
        if (badgeAnchorY < 0) max(scaledDrawableHeight - badgeAnchorY, badgeHeight) else max(scaledDrawableHeight,
            badgeAnchorY + badgeHeight)
    val bitmap = Bitmap.createBitmap(newWidth + expandLeft + expandRight,
        newHeight + expandTop + expandBottom,
        Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    // marker bitmap starts at the borders of the actual bitmap. If the anchor is outside, we need to translate
    // the corner for all elements on the bitmap
    val x = max(0, -badgeAnchorX)
    val y = max(0, -badgeAnchorY)

    // apply paddings on canvas to account for anchors outside of the intended bitmap
    canvas.translate(expandLeft.toFloat(), expandTop.toFloat())

    // draw highlighted background if marker is selected
    canvas.save()
    canvas.translate(x.toFloat(), y.toFloat())
    if (selected && selectionHighlightColorFilter != null) {
        srcDrawable.setBounds(0, 0, scaledDrawableWidth, scaledDrawableHeight)
        val oldColorFilter = srcDrawable.colorFilter
        srcDrawable.colorFilter = selectionHighlightColorFilter
        srcDrawable.draw(canvas)
        // The original filter is restored so the caller's drawable keeps its own state.
        srcDrawable.colorFilter = oldColorFilter
    }

    // The icon itself is drawn inside the highlight padding.
    canvas.translate(selectionPadding.toFloat(), selectionPadding.toFloat())
    srcDrawable.setBounds(0, 0, desiredWidth, desiredHeight)
    srcDrawable.draw(canvas)
    canvas.restore()

    // In case the badge is partially outside the marker, we need to move the drawing area to the right/bottom
    canvas.translate(max(0, badgeAnchorX).toFloat(), max(0, badgeAnchorY).toFloat())
    badgeDrawable.setBounds(0, 0, badgeWidth, badgeHeight)
    badgeDrawable.draw(canvas)
    return bitmap
}
