/*
 * Builds a legend of colored cells labelled with minute ranges between a prefix and a suffix
 * label, and can swap the legend for a progress bar while loading. Construction inflates the
 * layout, looks up the child views, which may be absent, and builds the cells. setMaxDuration
 * stores a new upper bound and rebuilds them. onMeasure sizes the view from the measured heights
 * of the header, the cell row and the divider, capped by the height the parent offers.
 */
package de.talnolor.maps.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.widget.TextViewCompat
import com.google.android.flexbox.FlexboxLayout
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import kotlin.math.max
import kotlin.math.min

class ReachabilityLegendView : LinearLayout {

    /**
     * Indexed by cell position, so cellCount must not exceed the five entries here.
     */
    private val cellColors = intArrayOf(
        Color.parseColor("#FF8BFD8C"),
        Color.parseColor("#FF8DFBFB"),
        Color.parseColor("#FFFDFE8F"),
        Color.parseColor("#FFFCCE87"),
        Color.parseColor("#FFFB9F8F")
    )

    /**
     * GradientDrawable reads these as x/y pairs for top-left, top-right, bottom-right and
     * bottom-left. topCornerRadii rounds the two left corners and bottomCornerRadii the two right
     * ones, so the first and last cell close off each end of the row.
     */
    private val topCornerRadii: FloatArray
    private val bottomCornerRadii: FloatArray

    /**
     * Nullable because findViewById returns null when the layout lacks the id; every use goes
     * through a null check or a safe call.
     */
    private val loadingBar: ProgressBar?
    private val headerView: TextView?
    private val contentLayout: FlexboxLayout?
    private val divider: View?

    private var maxDuration: Int = 20
    /**
     * Declared above init so that it and maxDuration are already set when init calls
     * populateCells. Moved below init, cellCount would still be 0 there and maxDuration /
     * cellCount would throw on division by zero.
     */
    private val cellCount: Int = 5

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Kotlin runs this block after the superclass constructor in every secondary constructor, so
     * resources and context are available here.
     */
    init {
        val cellCornerRadius: Float = resources.getDimension(R.dimen.haf_reachability_cell_radius)
        topCornerRadii = floatArrayOf(
            cellCornerRadius, cellCornerRadius,
            0f, 0f,
            0f, 0f,
            cellCornerRadius, cellCornerRadius
        )
        bottomCornerRadii = floatArrayOf(
            0f, 0f,
            cellCornerRadius, cellCornerRadius,
            cellCornerRadius, cellCornerRadius,
            0f, 0f
        )

        // attachToRoot is true, so the inflated children sit directly in this LinearLayout and
        // root is this view itself.
        val root = LayoutInflater.from(context).inflate(R.layout.haf_view_reachability_legend, this, true)
        orientation = VERTICAL

        loadingBar = root.findViewById(R.id.progress_map_reachability_loading)
        headerView = root.findViewById(R.id.text_map_reachability_legend_header)
        contentLayout = root.findViewById(R.id.text_map_reachability_legend_content)
        divider = root.findViewById(R.id.divider)

        populateCells()
    }

    /**
     * Update the reachability legend cells and texts.
     */
    fun populateCells() {
        // Cleared first so a rebuild from setMaxDuration replaces the cells instead of appending a
        // second set.
        contentLayout?.removeAllViews()

        contentLayout?.let {
            val labelStart = TextView(context)
            labelStart.setText(R.string.haf_map_reachable_minutes_prefix)
            val startParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            startParams.marginEnd = labelStart.resources.getDimension(R.dimen.haf_tiny).toInt()
            labelStart.setLayoutParams(startParams)
            TextViewCompat.setTextAppearance(labelStart, R.style.HaCon_Text_Flyout_Reachability_SubText)
            it.addView(labelStart)
        }

        // Integer division: the default 20 / 5 = 4 gives 0–4, 4–8, up to 16–20, while maxDuration
        // 23 also gives a span of 4, so the last upper bound is 20.
        val cellSpan: Int = maxDuration / cellCount
        for (i in 0 until cellCount) {
            // Inflated with attachToRoot false, so the cell gets the flexbox's layout params but
            // is added only in the branch below.
            val cell: TextView = LayoutInflater.from(context)
                .inflate(R.layout.haf_view_reachability_legend_cell, contentLayout, false) as TextView

            val lower = i * cellSpan
            val upper = (i + 1) * cellSpan
            cell.text = context.getString(R.string.haf_reachability_cell_text_placeholder, lower, upper)

            val drawable = GradientDrawable()
            // Cells between the first and the last get no radii and stay square.
            if (i == 0) {
                drawable.cornerRadii = topCornerRadii
            } else if (i == cellCount - 1) {
                drawable.cornerRadii = bottomCornerRadii
            }
            drawable.setColor(cellColors[i])
            cell.background = drawable
            // Every cell except the last goes straight into the flexbox.
            if (i != cellCount - 1 && contentLayout != null) {
                contentLayout!!.addView(cell)
            } else if (contentLayout != null) {
                // The last cell and the suffix share one horizontal container, so the flexbox
                // places them as a single item and cannot wrap the suffix onto its own line.
                val cellContainer = LinearLayout(context)
                cellContainer.orientation = HORIZONTAL
                val labelEnd = TextView(context)
                labelEnd.setText(R.string.haf_map_reachable_minutes_suffix)
                val endParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                endParams.marginStart = labelEnd.getResources().getDimension(R.dimen.haf_tiny).toInt()
                labelEnd.setLayoutParams(endParams)
                TextViewCompat.setTextAppearance(labelEnd, R.style.HaCon_Text_Flyout_Reachability_SubText)
                cellContainer.addView(cell)
                cellContainer.addView(labelEnd)
                contentLayout!!.addView(cellContainer)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var desiredHeight = 0
        // loadingBar is not part of this sum, so the height follows the legend content even while
        // the progress bar is shown.
        desiredHeight += measureChildHeight(headerView, widthMeasureSpec)
        desiredHeight += measureChildHeight(contentLayout, widthMeasureSpec)
        desiredHeight += measureChildHeight(divider, widthMeasureSpec)

        // Limit the max height by the given size
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // For example, 40 + 60 + 1 = 101 with minimumHeight 0 gives 80 when 80 is offered, and 101
        // when 200 is offered.
        val actualHeight = min(heightSize, max(minimumHeight, desiredHeight))
        // EXACTLY makes LinearLayout lay out its children within exactly this height.
        val actualHeightMeasureSpec = MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.EXACTLY)

        super.onMeasure(widthMeasureSpec, actualHeightMeasureSpec)
    }

    /**
     * Measures the height of the target view for a given drawn width. If this view is null, 0 is returned.
     * The result includes the views top and bottom margins (if present).
     */
    private fun measureChildHeight(v: View?, measureSpec: Int): Int {
        if (v == null) {
            return 0
        }

        val measureSize = MeasureSpec.getSize(measureSpec)
        val measureMode = MeasureSpec.getMode(measureSpec)

        // Leave space for margins
        var childWidth = measureSize - ((v.layoutParams as? MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0)
        childWidth -= (v.layoutParams as? MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0

        val childWidthMeasureSpec: Int = MeasureSpec.makeMeasureSpec(childWidth, measureMode)
        // UNSPECIFIED lets the child report its natural height, whatever height the parent offers.
        val childHeightMeasureSpec: Int = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        v.measure(childWidthMeasureSpec, childHeightMeasureSpec)

        var height: Int = v.measuredHeight
        // Margins are added so the sum in onMeasure includes the spacing around each child.
        height += (v.layoutParams as? MarginLayoutParams)?.topMargin.let { it ?: 0 }
        height += (v.layoutParams as? MarginLayoutParams)?.bottomMargin.let { it ?: 0 }

        return height
    }

    fun setLoading(showLoading: Boolean) {
        // The divider keeps its visibility in both states.
        ViewUtils.setVisible(loadingBar, showLoading)
        ViewUtils.setVisible(headerView, !showLoading)
        ViewUtils.setVisible(contentLayout, !showLoading)
    }

    fun setMaxDuration(maxDuration: Int) {
        // The cells and their labels are rebuilt at once from the new bound.
        this.maxDuration = maxDuration
        populateCells()
    }
}
