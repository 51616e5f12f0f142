/*
 * Keeps a scrollable child usable inside a ViewPager2 by deciding, per touch, whether ancestors
 * may intercept the gesture. On ACTION_DOWN the host forbids interception. Once a move passes the
 * touch slop, it allows interception again for gestures across the pager's axis. For gestures
 * along the axis, it allows interception only when the child cannot scroll further that way. Only
 * the first child is checked, and each event still goes through the FrameLayout's default
 * interception.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue

/**
 * Layout for preventing scroll-gesture-conflicts between nested scrollables
 */
class NestedScrollableHost @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var touchSlop = 0
    private var initialX = 0f
    private var initialY = 0f

    /**
     * Walks up the parent chain to the nearest ViewPager2; null when there is none, which turns
     * off all handling below.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // Finger movement and content scrolling run opposite: a positive delta (finger moving
        // right or down) asks whether the child can scroll back toward its start (direction -1).
        val direction = -Math.signum(delta).toInt()
        return when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> getChild(0)?.canScrollHorizontally(direction)
                ?: false
            ViewPager2.ORIENTATION_VERTICAL -> getChild(0)?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun getChild(position: Int) =
        if (childCount > position) getChildAt(position) else null

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }

    private fun handleInterceptTouchEvent(e: MotionEvent) {
        // Without a ViewPager2 ancestor, events pass through untouched.
        val orientation = parentViewPager?.orientation ?: return

        // Early return if child can't scroll in same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return
        }

        if (e.action == MotionEvent.ACTION_DOWN) {
            initialX = e.x
            initialY = e.y
            // Claims the whole gesture up front; the move handling below may hand it back to the
            // parents.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - initialX
            val dy = e.y - initialY
            val isVpHorizontal =
                orientation == ViewPager2.ORIENTATION_HORIZONTAL

            // movement along the pager's axis counts only half
            val scaledDx = dx * if (isVpHorizontal) .5f else 1f
            val scaledDy = dy * if (isVpHorizontal) 1f else .5f
            if (scaledDx.absoluteValue > touchSlop || scaledDy.absoluteValue > touchSlop) {
                // True exactly when the dominant axis differs from the pager's. For example, a
                // horizontal pager with dx=40 and dy=30 scales to 20 and 30, so the gesture is
                // treated as perpendicular.
                if (isVpHorizontal == (scaledDy.absoluteValue > scaledDx.absoluteValue)) {
                    // Gesture is perpendicular, allow all parents to intercept
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Gesture is parallel, allow parents to intercept only when the child can't be scrolled
                    val canChildScroll = canChildScroll(
                        orientation, if (isVpHorizontal) dx else dy
                    )
                    parent.requestDisallowInterceptTouchEvent(canChildScroll)
                }
            }
        }
    }
}
