/*
 * Renders map marker bitmaps off the main thread and returns them with an anchor given as a
 * fraction of the bitmap size. renderMarkerAsync is the main path. Cluster markers go to
 * renderClusterBitmap. Markers in PROD overlay mode first try renderHaloMarkerAsync. All other
 * markers are drawn from their drawable onto a square canvas sized from dimension resources, with
 * an optional tinted halo behind the icon and a favorite badge on top. The remaining suspend
 * functions each run an existing loader or builder on Dispatchers.Default for drawing or on
 * Dispatchers.IO for loading.
 */
package app.core

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.createBitmap
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.utils.iconDimen
import de.talnolor.maps.utils.haloColor
import de.talnolor.utils.ProductResourceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import de.talnolor.utils.obtainResourceIdFromAttribute

object MapMarkerFactory {

    val defaultConfig = MapMarkerStyleConfig(0, StopIconSize.NORMAL, Environment2.NONE, SelectionMode.OFF, null)

    suspend fun renderBitmapAsync(context: Context, size: Int, backgroundColor: Int): Bitmap {
        // CircleBitmapLoader.load runs on Dispatchers.Default, so the calling thread is not
        // blocked while drawing.
        return withContext(Dispatchers.Default) { CircleBitmapLoader(context, size, backgroundColor).load() }
    }

    suspend fun renderMarkerAsync(context: Context, hs: StyledMarkerAppearance): AnchoredBitmap {
        return withContext(Dispatchers.Default) {

            // Clusters use their own rounded-rectangle layout and skip all icon sizing below.
            if (hs.markerType == LocationParamsType.CLUSTER) {
                return@withContext renderClusterBitmap(context, hs)
            }

            // Get halo variant if any (may be null).
            if (hs.style.overlayMode == Environment2.PROD) {
                // The selected flag is passed as progHalo; a null result falls through to the
                // plain drawing path below.
                val progHaloVariant: AnchoredBitmap? = renderHaloMarkerAsync(context, hs, hs.selected)
                if (progHaloVariant != null) return@withContext progHaloVariant
            }

            // Side of the icon itself in pixels, taken from the style's size; for example, 40 px
            // gives 10 px of halo padding per side when selected.
            val markerSize = context.resources.getDimensionPixelSize(hs.style.markerSize.iconDimen)
            // Extra space on each side of the icon for the selection halo.
            val haloPadding = if (hs.selected) (markerSize * 0.25f).toInt() else 0

            val isFavoriteémoji = hs.markerType == LocationParamsType.FAVORITE
            val allowPadding = hs.applyAccessibilityPadding

            // The badge overhangs the icon by badgesize minus this inset, so the bitmap adds that
            // overhang twice to keep the icon centred; SELECTED uses the same inset as NORMAL.
            val withoutBadge =
                    context.resources.getDimensionPixelSize(
                            when (hs.style.markerSize) {
                                StopIconSize.DOT -> R.dimen.haf_map_marker_badge_inset_dot
                                StopIconSize.SMALL, StopIconSize.SMALLER -> R.dimen.haf_map_marker_badge_inset_small
                                StopIconSize.NORMAL, StopIconSize.SMALL_PRIMARY, StopIconSize.HIDDEN -> R.dimen.haf_map_marker_badge_inset_normal
                                StopIconSize.LARGE, StopIconSize.LARGER -> R.dimen.haf_map_marker_badge_inset_large
                                StopIconSize.SELECTED -> R.dimen.haf_map_marker_badge_inset_normal
                            }
                    )
            val badgesize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter)
            // Minimum bitmap side, applied only when accessibility padding is on.
            val bitmapSize44 = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_click_area_size)

            // Without padding, the size is the icon plus any badge overhang; with padding, it is
            // at least bitmapSize44 and grows to fit halo and badge. Example: marker 40, badge 16,
            // inset 6, selected, click area 48 gives max(48, 40 + 20 + 20) = 80.
            fun getBitmapSize(isFavoriteémoji: Boolean, allowPadding: Boolean): Int {
                return when {
                    allowPadding.not() && isFavoriteémoji ->
                        markerSize + (badgesize - withoutBadge) * 2

                    allowPadding.not() -> markerSize
                    isFavoriteémoji ->
                        kotlin.math.max(
                                bitmapSize44,
                                markerSize + (badgesize - withoutBadge) * 2 + haloPadding * 2
                        )

                    else -> kotlin.math.max(bitmapSize44, markerSize + haloPadding * 2)
                }
            }

            val bitmapSize = getBitmapSize(isFavoriteémoji, allowPadding)
            // The new bitmap starts fully transparent, so only the halo, icon and badge pixels are
            // visible.
            val markerBitmap = createBitmap(bitmapSize, bitmapSize)

            val canvas = Canvas(markerBitmap)

            // A null resource id or an unloadable drawable aborts rendering with
            // Resources.NotFoundException.
            val drawable = hs.drawableResource?.let { ContextCompat.getDrawable(context, it) }
                    ?: throw Resources.NotFoundException()

            if (hs.selected) {
                // Draw the halo behind the icon, enlarged by the halo padding on each side.
                Rect(0, 0, markerSize + haloPadding * 2, markerSize + haloPadding * 2).apply {
                    // Centres the halo; for example, a 60 px halo in an 80 px canvas is moved to
                    // (10, 10).
                    offsetTo((canvas.width - width()) / 2, (canvas.height - height()) / 2)
                    drawable.bounds = this

                    // SRC_IN keeps the icon's shape but paints it entirely in the halo colour, so
                    // the halo is an enlarged silhouette of the icon.
                    drawable.colorFilter =
                            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                                    haloColor(context),
                                    BlendModeCompat.SRC_IN
                            )

                    drawable.draw(canvas)
                    // The same drawable is drawn again for the icon, so the tint must be removed
                    // first or the icon would also come out in the halo colour.
                    drawable.colorFilter = null
                }
            }

            Rect(0, 0, markerSize, markerSize).apply {
                // Centred the same way as the halo, so the icon sits in the middle of it.
                offsetTo((canvas.width - width()) / 2, (canvas.height - height()) / 2)
                drawable.bounds = this
                // DOT icons are tinted with the marker's background colour, or with the primary
                // colour when none is set.
                if (hs.style.markerSize == StopIconSize.DOT) {
                    drawable.colorFilter =
                            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                                    hs.backgroundColor
                                            ?: ContextCompat.getColor(
                                                    context,
                                                    R.color.haf_primary
                                            ),
                                    BlendModeCompat.SRC_IN
                            )
                }
                drawable.draw(canvas)
                drawable.colorFilter = null

                if (isFavoriteémoji) {
                    // The badge is positioned from the drawn icon's top-right corner; the inset
                    // and the diameter are passed in that order.
                    drawFavoriteBadge(
                            context,
                            canvas,
                            withoutBadge,
                            badgesize,
                            drawable.bounds.top,
                            drawable.bounds.right
                    )
                }
            }

            // The anchor is the icon centre as a fraction of the bitmap; for example, a 40 px icon
            // in an 81 px bitmap has its centre at 40, giving 40/81 ≈ 0.49 rather than exactly
            // 0.5.
            val anchorX = drawable.bounds.centerX().toFloat() / canvas.width
            val anchorY = drawable.bounds.centerY().toFloat() / canvas.height

            return@withContext AnchoredBitmap(markerBitmap, PointF(anchorX, anchorY))
        }
    }


    suspend fun renderHaloMarkerAsync(
            context: Context,
            hs: StyledMarkerAppearance,
            progHalo: Boolean,
    ): AnchoredBitmap? {
        // MarkerGroupBitmapTask renders on Dispatchers.Default; a null result means no halo
        // variant was produced.
        return withContext(Dispatchers.Default) { MarkerGroupBitmapTask(context, hs, progHalo).render() }
    }


    /**
     * Draws the cluster count on a rounded rectangle that widens with the text, adds a halo
     * rectangle behind it when selected, and places the icon at the top-left. It runs on the
     * caller's thread, which is Dispatchers.Default when called from renderMarkerAsync.
     */
    fun renderClusterBitmap(context: Context, hs: StyledMarkerAppearance): AnchoredBitmap {
        val textPaint =
                Paint().also {
                    it.color = hs.foregroundColor ?: Color.WHITE
                    it.textSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_text_size).toFloat()
                }

        // Measures the count text so the shape can widen to fit it and the text can be centred
        // vertically.
        val textBounds = Rect().also { textPaint.getTextBounds(hs.clusterSize.toString(), 0, hs.clusterSize.toString().length, it) }

        val paint = Paint().apply { color = hs.backgroundColor ?: context.getColor(R.color.haf_map_cluster_fallback) }

        // Falls back to a generic POI drawable; if the drawable is still null, the icon is
        // skipped.
        val icon =
                ContextCompat.getDrawable(
                        context,
                        hs.drawableResource ?: R.drawable.haf_loc_poi
                )
        val iconSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_size_large)
        icon?.bounds = Rect(0, 0, iconSize, iconSize)

        val haloSize =
                if (hs.selected) context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_halo_size) else 0

        // Size of the cluster shape without the halo
        val clusterWidth = textBounds.width() + context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_width)
        val clusterHeight = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_height)

        // Example: text 20 px wide, base width 50, height 40 and halo 4 give a 78 × 48 bitmap.
        val bitmapSize =
                clusterWidth + haloSize * 2 to
                        clusterHeight + haloSize * 2

        val bitmap = createBitmap(bitmapSize.first, bitmapSize.second)
        // cy is the full bitmap height, so cy / 2 below is the vertical centre including the halo.
        val cy = bitmapSize.second

        Canvas(bitmap).apply {
            if (hs.selected) {
                val haloColor =
                        Paint().also {
                            it.color = haloColor(context, hs.backgroundColor)
                        }
                // When selected, the halo fills the entire bitmap behind the inner shape.
                drawRoundRect(
                        0f,
                        0f,
                        bitmapSize.first.toFloat(),
                        bitmapSize.second.toFloat(),
                        100f,
                        100f,
                        haloColor
                )
            }

            // The inner shape is inset by the offset dimension inside the halo frame on every
            // side; the right and bottom edges subtract the offset from the unhaloed size and then
            // add the halo.
            val offset =
                    context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_offset) + haloSize
            drawRoundRect(
                    offset.toFloat(),
                    offset.toFloat(),
                    (clusterWidth -
                            context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_offset) +
                            haloSize)
                            .toFloat(),
                    (clusterHeight -
                            context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_cluster_offset) +
                            haloSize)
                            .toFloat(),
                    100f,
                    100f,
                    paint
            )

            // The baseline sits half the text height below the centre, which places the digits
            // roughly centred vertically.
            drawText(
                    hs.clusterSize.toString(),
                    (context.resources.getDimensionPixelSize (R.dimen.haf_map_marker_cluster_text_start) +
                            haloSize)
                            .toFloat(),
                    cy / 2f + textBounds.height() / 2,
                    textPaint
            )

            icon?.let { ico ->
                if (hs.selected) {
                    // Shifts the icon by the halo width so it stays aligned with the inner shape
                    // instead of the halo's corner.
                    ico.bounds.offset(haloSize, haloSize)
                }
                ico.draw(this)
            }
        }

        // The bitmap is symmetric around the shape, so it is anchored at its centre.
        return AnchoredBitmap(bitmap, PointF(0.5f, 0.5f))
    }

    /**
     * Draws a square badge of side badgeOffset, starting badgeSize px left of right and rising
     * badgeOffset − badgeSize px above top. Example: with 6 and 16, the badge spans right−6 to
     * right+10 and top−10 to top+6. Draws nothing if the attribute's drawable cannot be loaded.
     */
    fun drawFavoriteBadge(
            context: Context,
            canvas: Canvas,
            badgeSize: Int,
            badgeOffset: Int,
            top: Int,
            right: Int
    ) {

        ContextCompat.getDrawable(
                context,
                context.applicationContext.obtainResourceIdFromAttribute(R.attr.mapFavoriteMarker)
        )
                ?.let { badge ->
                    badge.bounds =
                            Rect(0, 0, badgeOffset, badgeOffset).apply {
                                offsetTo(right - badgeSize, top - (badgeOffset - badgeSize))
                            }
                    badge.draw(canvas)
                }
    }


    suspend fun loadLocationIconAsync(iconSize: Int, context: Context, smartLocation: SmartLocation) =
            withContext(Dispatchers.IO) { LocationIconBitmapLoader(smartLocation, context, iconSize).loadBitmap() }


    suspend fun loadProductIconAsync(
            context: Context,
            locationType: LocationParamsType,
            productResourceProvider: ProductResourceProvider,
            highlight: Boolean,
    ) = withContext(Dispatchers.IO) { LocationMarkerBitmapLoader(context, locationType, productResourceProvider, highlight).load() }

    suspend fun loadMarkerIconAsync(context: Context, iconRes: Int, highlight: Boolean) =
            withContext(Dispatchers.IO) { MarkerBitmapBuilder(iconRes, context, highlight).build() }

    suspend fun renderBadgeAsync(context: Context, markerSize: Int) =
            withContext(Dispatchers.Default) { StopoverMarkerBitmapLambda(context, markerSize, null).invokeSuspend(Result.success(Unit)) as Bitmap? }
}
