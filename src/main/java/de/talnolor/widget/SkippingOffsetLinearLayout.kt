/*
 * A LinearLayout for a drawer that paints an optional inset drawable over the system bar areas and
 * can push a tagged child down below a display cutout. The window insets listener set up in init
 * stores the system bar insets in insetsRect. It turns drawing on only when those insets are
 * non-zero and a drawable exists, and draw then paints four bands from insetsRect. When a
 * threshold attribute is set, requestLayout reads the top cutout and the same insetsRect, and adds
 * top padding to the first tagged view before the layout pass.
 */
package de.talnolor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.graphics.Insets
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.intersects

class SkippingOffsetLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, R.style.HaCon_NavigationView) {

    // **********
    // drawer inset styling stuff
    // **********

    private val insetsRect = Rect()

    // cache Rect to avoid allocations on draw()
    private val drawRect = Rect()

    /**
     * The inset drawable to draw above the system windows.
     */
    private var insetForeground: Drawable? = null

    /**
     * Null when the attribute is missing or negative, which turns off the cutout padding in
     * requestLayout; otherwise the share of the tagged view's height that is left under the top
     * inset after padding.
     */
    private var insetTopThreshold: Float? = null

    // We need to hook into the window insets propagation to get the window top inset.
    init {
        val attributes = R.styleable.SkippingOffsetLinearLayout
        val a = context.obtainStyledAttributes(attrs, attributes, 0, 0)

        insetForeground = a.getDrawable(R.styleable.SkippingOffsetLinearLayout_insetForeground)

        insetTopThreshold = a.getFloat(R.styleable.SkippingOffsetLinearLayout_insetTopThreshold, -1f).takeIf { it >= 0f }

        a.recycle()

        // Drawing stays off until applyWindowInsets finds non-zero insets and a drawable, so draw
        // is skipped before insets arrive.
        setWillNotDraw(true)

        ViewCompat.setOnApplyWindowInsetsListener(
            this
        ) { view: View, insets: WindowInsetsCompat -> applyWindowInsets(this, view, insets) }
    }

    /**
     * Stores the system bar insets and schedules a redraw.
     */
    private fun applyWindowInsets(
        thisReference: SkippingOffsetLinearLayout,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        thisReference.insetsRect.set(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom)

        // If there are no insets or no inset drawable, we don't need to draw anything
        thisReference.setWillNotDraw(systemInsets == Insets.NONE || thisReference.insetForeground == null)
        ViewCompat.postInvalidateOnAnimation(thisReference)
        // CONSUMED stops the insets from being passed on to the children, so they do not apply the
        // system bar insets a second time.
        return WindowInsetsCompat.CONSUMED
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        insetForeground?.let { insetForeground ->
            val width = width
            val height = height
            val sc = canvas.save()
            // Cancels the scroll offset so the bands stay at the view's visible edges while the
            // content scrolls.
            canvas.translate(scrollX.toFloat(), scrollY.toFloat())

            // Top
            drawRect[0, 0, width] = insetsRect.top
            insetForeground.bounds = drawRect
            insetForeground.draw(canvas)

            // Bottom
            drawRect[0, height - insetsRect.bottom, width] = height
            insetForeground.bounds = drawRect
            insetForeground.draw(canvas)

            // Left
            drawRect[0, insetsRect.top, insetsRect.left] = height - insetsRect.bottom
            insetForeground.bounds = drawRect
            insetForeground.draw(canvas)

            // Right
            drawRect[width - insetsRect.right, insetsRect.top, width] = height - insetsRect.bottom
            insetForeground.bounds = drawRect
            insetForeground.draw(canvas)
            canvas.restoreToCount(sc)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registering this view as the drawable's callback lets the drawable ask for redraws; it
        // is cleared on detach so the drawable keeps no reference to a detached view.
        insetForeground?.callback = this
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        insetForeground?.callback = null
    }

    override fun requestLayout() {
        // On Android 10+ the cutout top value might be greater than the inset drawn by applyWindowInsets
        insetTopThreshold?.let { threshold ->
            var windowCutout: Rect?
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                windowCutout = null
            } else {
                // The top cutout rectangle is read only on Android 10 and newer; a missing display
                // or cutout leaves it null and skips the adjustment.
                windowCutout = this.display?.cutout?.boundingRectTop
            }
            windowCutout?.let { cutoutTop ->
                ViewUtils.findViewsByTag(this, "haf_padding_top_inset").firstOrNull {
                    it.paddingTop == 0
                }?.let { firstView ->
                    // Check whether the drawer is visible and on a screen edge with a notch
                    val drawerLocation = IntArray(2).also {
                        getLocationOnScreen(it)
                    }
                    val drawerIsLeft = GravityCompat.getAbsoluteGravity(
                        (layoutParams as? DrawerLayout.LayoutParams)?.gravity ?: GravityCompat.START, layoutDirection
                    ) == Gravity.LEFT
                    val drawerPosition = Rect(drawerLocation[0], drawerLocation[1], width + drawerLocation[0], height + drawerLocation[1])
                    // The on-screen rectangle is shifted by the left or right edge, chosen by the
                    // drawer's absolute gravity, before it is tested against the cutout; if they
                    // do not overlap, the layout goes ahead unchanged.
                    drawerPosition.offset(if (drawerIsLeft) -left else right, 0)
                    if (!cutoutTop.intersects(drawerPosition)) {
                        super.requestLayout()
                        return
                    }

                    val firstViewPositionInWindow = IntArray(2).also { firstView.getLocationInWindow(it) }
                    // Null when the view's top already lies at or below the top inset, so no
                    // padding is added.
                    val offsetHeight = (insetsRect.top - firstViewPositionInWindow[1]).takeIf { it > 0 }

                    // Example: a top inset of 80 and a view top at 20 in the window give an offset
                    // of 60; with a height of 100 and a threshold of 0.5, 0.6 >= 0.5 holds, so the
                    // top padding becomes 60 - 50 = 10.
                    if (offsetHeight != null && offsetHeight.toFloat() / firstView.height >= threshold) {
                        val noInsetOffset = offsetHeight - (threshold * firstView.height).toInt()

                        firstView.setPadding(firstView.paddingLeft, noInsetOffset, firstView.paddingRight, firstView.paddingBottom)
                        // A fixed height grows by the same amount so the padding does not squeeze
                        // the content; MATCH_PARENT and WRAP_CONTENT are negative and are left
                        // alone.
                        if (firstView.layoutParams.height >= 0) {
                            firstView.layoutParams.height += noInsetOffset
                        }
                    }
                }
            }
        }

        super.requestLayout()
    }
}
