/*
 * Turns touches on a map view into animations and drag callbacks. A down event at or right of the
 * left margin may enable the crosshair and clear the map selection; if no touch is active, it also
 * plays the registered touch animations and reports a drag start. An up or cancel reports the
 * offset from the stored down event to the drag listeners. Each animation group is built from a
 * set of AnimatorFactory objects and played together as one AnimatorSet. expandAnimator is shared
 * by expand and collapse, and touchAnimator by touch and release, so each new set first ends the
 * one still running. mapViewModel must be assigned before the first touch arrives.
 */
package app.core

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel

class MapTouchHandler(context: Context) : View.OnTouchListener {
    /**
     * Only the value 1 makes a down event enable the crosshair; nothing in this class changes it.
     */
    var tapState = 1
    /**
     * Set to 1 from a down event until its up or cancel, and 2 otherwise; starting at 2 lets the
     * first down play the touch animations.
     */
    var touchState = 2
    var expandAnimator: AnimatorSet? = null
    var touchAnimator: AnimatorSet? = null
    /**
     * Origin for the drag offsets reported on release; it is set on each handled down event and
     * cleared on up or cancel.
     */
    var downEvent: MotionEvent? = null
    /**
     * Set only by a down event that started touch animations, so resetTouchAnimation plays the
     * release animations at most once for each such touch.
     */
    var pendingReset = false
    /**
     * Width in pixels of the strip at the left edge whose down events are refused.
     */
    val margin = context.resources.getDimensionPixelSize(R.dimen.haf_request_map_maximize_margin_left)

    val maximizeListeners = HashSet<MaximizeListener>()
    val dragListeners = HashSet<DragListener>()

    val expandViews = HashSet<AnimatorFactory>()
    val collapseViews = HashSet<AnimatorFactory>()
    val touchViews = HashSet<AnimatorFactory>()
    val releaseViews = HashSet<AnimatorFactory>()

    lateinit var mapViewModel: MapViewModel

    interface MaximizeListener {
        fun onStateChanged(state: Int)
    }

    interface DragListener {
        /**
         *
         * @param x the distance in pixels moved in x-direction since the touch began
         * @param y the distance in pixels moved in y-direction since the touch began
         * @param releaseEvent 1 when the touch began, 2 when it was released
         */
        fun onDrag(x: Float, y: Float, releaseEvent: Int)
    }

    /**
     * end() jumps a running expand or collapse set to its final values before the collapse set
     * replaces it. With animated false the 1 ms duration makes the views snap to their collapsed
     * state.
     */
    fun animateCollapse(animated: Boolean) {
        if (expandAnimator != null) {
            expandAnimator?.end()
        }
        val animators = HashSet<Animator>(collapseViews.size)
        for (a in collapseViews) {
            animators.add(a.createAnimator())
        }

        expandAnimator = AnimatorSet().apply {
            playTogether(animators)
            interpolator = LinearOutSlowInInterpolator()
            if (!animated) {
                duration = 1L
            }
        }
        expandAnimator?.start()
    }

    /**
     * Mirrors animateCollapse with the expand factories and a fast-out-slow-in curve; both methods
     * share expandAnimator, so whichever runs last wins.
     */
    fun animateExpand(animated: Boolean) {
        if (expandAnimator != null) {
            expandAnimator?.end()
        }
        val animators = HashSet<Animator>(expandViews.size)
        for (a in expandViews) {
            animators.add(a.createAnimator())
        }

        expandAnimator = AnimatorSet().apply {
            playTogether(animators)
            interpolator = FastOutSlowInInterpolator()
            if (!animated) {
                duration = 1L
            }
        }
        expandAnimator?.start()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        // Only down events are checked; returning false there leaves the gesture to the view's own
        // handling, e.g. a down at x=10 with margin 48 is refused.
        if(event.action == MotionEvent.ACTION_DOWN) {
            if(event.x < margin)
                // touches on the left margin are not handled
                return false
        }

        return when (event.action) {

            MotionEvent.ACTION_DOWN -> {

                if (tapState == 1) {
                    mapViewModel.setCrosshairEnabled(true)
                }
                // The flag defaults to true, so the selection is cleared on each handled down
                // unless the config turns it off.
                if (AppConfig.getInstance().getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true)) {
                    mapViewModel.select(null)
                    mapViewModel.resetSelection()
                }
                // A second down without an up in between skips the animations and the drag start,
                // so listeners see one start per touch.
                if (touchState != 1) {
                    pendingReset = true
                    if (touchAnimator != null) {
                        touchAnimator?.end()
                    }

                    val fingerAnimations = HashSet<Animator>(touchViews.size)
                    for (a in touchViews) {
                        fingerAnimations.add(a.createAnimator())
                    }

                    touchAnimator = AnimatorSet().apply {
                        playTogether(fingerAnimations)
                        interpolator = FastOutSlowInInterpolator()
                    }
                    touchAnimator?.start()

                    for (listener in dragListeners) {
                        listener.onDrag(0f, 0f, 1)
                    }
                }
                // obtain() takes a copy because the framework reuses the event object it passes
                // in.
                downEvent = MotionEvent.obtain(event)
                touchState = 1
                true
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {

                // Only an active touch reports a release, so a second up or a cancel after an up
                // stays silent.
                if (touchState != 2) {
                    // For example, a down at x=100 and an up at x=160 give dx=60; without a stored
                    // down event the offset is 0.
                    val dx = if (downEvent != null) event.x - downEvent!!.x else 0f
                    val dy = if (downEvent != null) event.y - downEvent!!.y else 0f

                    for (dragListener in dragListeners) {
                        dragListener.onDrag(dx, dy, 2)
                    }
                }

                if (downEvent != null) {
                    downEvent = null
                }

                touchState = 2
                true
            }
            else -> false
        }
    }

    fun addMaximizeListener(listener: MaximizeListener) {
        maximizeListeners.add(listener)
    }

    fun addDragListener(listener: DragListener) {
        dragListeners.add(listener)
    }

    /**
     * Plays the release animations if the touch animations were started.
     */
    fun resetTouchAnimation() {
        // Clearing the flag first makes repeated calls after one touch do nothing.
        if (pendingReset) {
            pendingReset = false
            if (touchAnimator != null) {
                touchAnimator?.end()
            }

            val animations = HashSet<Animator>(releaseViews.size)
            for (releaseView in releaseViews) {
                animations.add(releaseView.createAnimator())
            }

            touchAnimator = AnimatorSet().apply {
                playTogether(animations)
                interpolator = LinearOutSlowInInterpolator()
            }

            touchAnimator?.start()
        }
    }
}
