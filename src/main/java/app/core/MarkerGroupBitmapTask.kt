/*
 * Renders one combined map marker for a group of stops as a bitmap with an anchor point. render
 * inflates a group layout and renders each drawable separately through MapMarkerFactory. It shows
 * up to four of those icons plus a dots image, then measures and draws the view into an ARGB_8888
 * bitmap. It can overlay a favourite badge and finishes by computing where the marker tip sits.
 * The class keeps no mutable state, and each call inflates a fresh view.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import de.talnolor.android.R
import de.talnolor.maps.LocationParamsType

internal class MarkerGroupBitmapTask(
    private val context: Context,
    private val marker: StyledMarkerAppearance,
    private val selected: Boolean,
) {
    /**
     * Returns null, meaning no group bitmap, for a single drawable or the DOT and SMALL sizes. An
     * empty drawables list is not caught here and continues with an empty icon row.
     */
    suspend fun render(): AnchoredBitmap? {
        if (marker.drawables.size == 1
            || marker.style.markerSize == StopIconSize.DOT
            || marker.style.markerSize == StopIconSize.SMALL
        ) {
            return null
        }

        val markerView: View = View.inflate(context, R.layout.haf_view_group_marker_layout, null)

        // Background
        val backgroundRes = if (selected) R.drawable.haf_map_group_marker_selected else R.drawable.haf_map_group_marker
        // The selected flag only switches the background drawable; the icons are the same either
        // way.
        markerView.findViewById<View>(R.id.haf_map_marker_group_background)!!.setBackgroundResource(backgroundRes)

        // Small products icons
        val iconsContainerLayout = markerView.findViewById<LinearLayout>(R.id.haf_map_marker_group_product_list)!!
        // Every drawable is rendered even though at most four are shown; for example, six
        // drawables render six bitmaps, of which four plus the dots view are added.
        val markerViewList: MutableList<ImageView> = ArrayList(marker.drawables.size)
        for (markerData: StyledMarkerAppearance.DrawableAppearance in marker.drawables) {
            val markerImage = ImageView(context)
            // Each icon gets an appearance holding only this drawable and a copy of the group's
            // style, so the factory draws one product icon rather than the whole group.
            val appearance = StyledMarkerAppearance(
                listOf(markerData),
                MapMarkerStyleConfig.copyWith(marker.style),
                marker.markerType
            )
            // The factory result's image is set straight onto the ImageView.
            markerImage.setImageBitmap(MapMarkerFactory.renderMarkerAsync(context, appearance).getImage())
            markerViewList.add(markerImage)
        }
        // The dots appear only above four icons; exactly four are all shown without dots.
        if (markerViewList.size > 4) {
            for (i in markerViewList.subList(0, 4)) {
                iconsContainerLayout.addView(i)
            }
            // add "..." view
            val dotsView = ImageView(context)
            // Any other size sets resource 0.
            val dotsRes = when (marker.style.markerSize) {
                StopIconSize.NORMAL, StopIconSize.HIDDEN -> R.drawable.haf_map_marker_group_normal_dots
                StopIconSize.LARGE -> R.drawable.haf_map_marker_group_large_dots
                else -> 0
            }
            dotsView.setImageResource(dotsRes)
            iconsContainerLayout.addView(dotsView)
        } else {
            for (i in markerViewList) {
                iconsContainerLayout.addView(i)
            }
        }

        // measure view size
        markerView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // create bitmap for the whole view
        val markerProductSize = context.resources.getDimensionPixelSize(
            when (marker.style.markerSize) {
                // Uses the same mapping as the dots image; any other size passes 0 to
                // getDimensionPixelSize.
                StopIconSize.NORMAL, StopIconSize.HIDDEN -> R.dimen.haf_map_marker_badge_inset_normal
                StopIconSize.LARGE -> R.dimen.haf_map_marker_badge_inset_large
                else -> 0
            }
        )
        val favSize = context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_favorite_diameter)
        // With UNSPECIFIED specs the view measures to its natural content size, and the bitmap
        // takes exactly that size; Bitmap.createBitmap throws if either dimension is 0.
        val bitmap = Bitmap.createBitmap(markerView.measuredWidth, markerView.measuredHeight, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)
        // Layout has to run before draw so the children get their positions; the view is placed at
        // the origin at its measured size.
        markerView.layout(0, 0, markerView.measuredWidth, markerView.measuredHeight)
            .also { markerView.draw(c) }
        // in case of a favorite, draw the favorite badge
        if (marker.markerType == LocationParamsType.FAVORITE) {
            // The badge is drawn onto the same canvas after the view, so it sits on top of it.
            // With favSize 24 and width 100, the last two arguments are 22 and 76.
            MapMarkerFactory.drawFavoriteBadge(
                context,
                c,
                markerProductSize,
                favSize,
                (favSize / 2) + 10,
                markerView.measuredWidth - favSize,
            )
        }

        // Anchor point offset
        val tipAnchorOffset = context.resources.getInteger(R.integer.haf_map_offset_bubble_tip)
        // anchorY is a fraction of the bitmap height; for example, height 120, bottom 120 and
        // offset 10 give 110 / 120. X is always centred.
        val bottomOfVisibleMarker = markerView.bottom - tipAnchorOffset
        // Because layout placed the view at 0, its bottom equals the bitmap and canvas height. The
        // integer resource is subtracted as raw pixels.
        val anchorY = bottomOfVisibleMarker / c.height.toFloat()
        val anchorPointF = PointF(0.5f, anchorY)

        return AnchoredBitmap(bitmap, anchorPointF)
    }
}
