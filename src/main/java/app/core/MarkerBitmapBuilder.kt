/*
 * Builds a round map marker bitmap by compositing a scaled icon inside a scaled outline drawable.
 * The highlighted style uses a different, possibly larger outline, drawn on top of the icon and
 * centred around the marker diameter; the normal style draws the outline first as a background. It
 * returns null only when the outline cannot be loaded; a missing icon still yields the bare
 * outline.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.utils.obtainResourceIdFromAttribute
import de.talnolor.utils.getScaledBitmapOrNull

class MarkerBitmapBuilder(
	private val mIconRes: Int, private val mContext: Context, private val isHighlighted: Boolean) {
	fun build(): Bitmap? {
		// Highlighting applies only when both the global config switch and this builder's flag are
		// set.
		val useHighlight = MainConfig.getInstance().isMapRouteLocationMarkerOnTop && isHighlighted
		val markerWidth = mContext.getResources()
			.getDimensionPixelSize(R.dimen.haf_map_marker_start_diameter)
		val markerOutline = mContext.getResources()
			.getDimensionPixelSize(R.dimen.haf_map_marker_start_outline)
		val outlineResAttr =
			if (useHighlight) R.attr.mapProdMarkerA else R.attr.mapLocationMarkerStartBlanko
		val outlineResId = mContext.applicationContext.obtainResourceIdFromAttribute(outlineResAttr)
		val outlineScaleSize = if (useHighlight) mContext.getResources()
			.getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter) else markerWidth
		val outlineBitmap = mContext.getScaledBitmapOrNull(outlineResId, outlineScaleSize)
			?: return null

		// The icon fills the marker minus the outline on both sides; for example a 40 px marker
		// with a 4 px outline gives a 32 px icon.
		val iconSize = markerWidth - markerOutline * 2
		val iconBitmap = mContext.getScaledBitmapOrNull(mIconRes, iconSize)
		// With highlight, the outline bitmap can be larger than the marker diameter, so the icon
		// is inset by half the difference on each side; for example a 60 px outline and 40 px
		// marker give a 10 px extra inset.
		val outlineIconRatio = if (useHighlight) (outlineBitmap!!.getWidth() - markerWidth) / 2.0f else 0.0f
		val outlineIconMarginRatio =
			if (useHighlight) (outlineBitmap.getHeight() - markerWidth) / 2.0f else 0.0f
		val iconRect = RectF(markerOutline + outlineIconRatio,
			markerOutline + outlineIconMarginRatio,
			(outlineBitmap?.getWidth()?: 0) - markerOutline - outlineIconRatio,
			(outlineBitmap?.getHeight()?: 0) - markerOutline - outlineIconMarginRatio)

		// Falls back to ARGB_8888 when the outline reports no config, so the canvas always has a
		// bitmap format.
		val iconBaseBitmap = Bitmap.createBitmap(outlineBitmap!!.getWidth(), outlineBitmap.getHeight(), outlineBitmap.getConfig() ?: Bitmap.Config.ARGB_8888)
		val canvas = Canvas(iconBaseBitmap)
		// Draw order decides layering: the normal outline goes beneath the icon, the highlighted
		// outline is painted over it.
		if (!useHighlight) {
			canvas.drawBitmap(outlineBitmap, 0f, 0f, null)
		}
		if (iconBitmap != null) {
			canvas.drawBitmap(iconBitmap, null, iconRect, Paint(Paint.ANTI_ALIAS_FLAG))
		}
		if (useHighlight) {
			canvas.drawBitmap(outlineBitmap, 0f, 0f, null)
		}
		return iconBaseBitmap
	}
}
