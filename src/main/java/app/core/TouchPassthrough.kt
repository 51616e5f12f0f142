package app.core

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

/**
 * Check if a View can be seen through. This is true for views that have the
 * view-tag [R.id.tag_pass_touches_through] (or contain such a view) and whose
 * bounds on screen contain the touch.
 *
 * @param view  View to check
 * @param event MotionEvent of the touch
 * @return Whether the view passes touches through to lower components
 */
fun isTouchPassedThrough(view: View, event: MotionEvent): Boolean {

    //Recursively check children
    if (view is ViewGroup) {
        // Children are searched depth-first; one marked descendant under the touch is enough.
        for (i in 0 until view.childCount) {
            val passedThrough = isTouchPassedThrough(view.getChildAt(i), event)
            if (passedThrough) return true
        }
    }

    //Read pass-through marker from tag
    val partThrough = view.getTag(R.id.tag_pass_touches_through)

    // Only the tag's presence matters, not its value.
    if (partThrough != null) {
        val x = IntArray(2).also { view.getLocationOnScreen(it) }
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()

        // Bounds are exclusive: at x=100 with width 50, rawX 101 to 149 counts, 100 and 150 do
        // not.
        return rawX > x[0] && rawX < x[0] + view.width
                && rawY > x[1] && rawY < x[1] + view.height
    }

    return false
}
