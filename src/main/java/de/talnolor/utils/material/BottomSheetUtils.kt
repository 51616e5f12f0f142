@file:JvmName("BottomSheetUtils")

package de.talnolor.utils.material

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Sets the content view of this BottomSheetDialog and sets the peek height of its BottomSheetBehavior to match the
 * height of the contentView. The contentView is measured unconstrained to get its height.
 */
fun BottomSheetDialog.setContentViewAndAdjustHeight(contentView: View) {
    // The sheet container exists only after setContentView has wrapped the view, so the parent
    // lookup must come after this call.
    setContentView(contentView)
    // BottomSheetBehavior.from throws if this parent has no BottomSheetBehavior in its layout
    // params.
    val bottomSheet = contentView.parent as View
    val behavior = BottomSheetBehavior.from(bottomSheet)
    // UNSPECIFIED lets the view take its full desired height, so the peek height shows all of the
    // content.
    val viewWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    val viewHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    contentView.measure(viewWidth, viewHeight)
    behavior.peekHeight = contentView.measuredHeight
}
