/*
 * ViewPager whose size follows the page held in currentView instead of the usual measurement. The
 * caller must update currentView when the shown page changes; each change triggers a new layout,
 * and while it is null the pager measures as a plain ViewPager.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.max
import kotlin.math.min

class DynamicHeightViewPager : ViewPager {
    var currentView: View? = null
        set(value) {
            // Only a different view requests layout, so setting the same page again costs nothing.
            if (field != value) {
                field = value
                requestLayout()
            }
        }


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        currentView?.run {
            val horizontalPadding = this@DynamicHeightViewPager.paddingEnd + this@DynamicHeightViewPager.paddingStart
            val verticalPadding = this@DynamicHeightViewPager.paddingTop + this@DynamicHeightViewPager.paddingBottom
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            // The page is measured first inside the pager's size minus its padding, never below 0,
            // so its measured size is known for the step below.
            measure(MeasureSpec.makeMeasureSpec(max(MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding, 0), widthMode),
                    MeasureSpec.makeMeasureSpec(max(MeasureSpec.getSize(heightMeasureSpec) - verticalPadding, 0), heightMode))
            // The pager wraps the page plus padding, capped at the given size when a height limit is given. Example: limit 800,
            // padding 16+16, page 300 gives 332.
            val unboundedHeight = heightMode == MeasureSpec.UNSPECIFIED
            // An unbounded height is turned into EXACTLY so the base measure keeps the height
            // taken from the page.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(min(measuredWidth + horizontalPadding, MeasureSpec.getSize(widthMeasureSpec)), widthMode),
                    MeasureSpec.makeMeasureSpec(if (unboundedHeight) measuredHeight + verticalPadding else min(measuredHeight + verticalPadding, MeasureSpec.getSize(heightMeasureSpec)),
                            if (unboundedHeight) MeasureSpec.EXACTLY else heightMode))
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
