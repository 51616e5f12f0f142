/*
 * Observer that switches a constraint group between visible and gone from a Boolean value,
 * animating the change with a delayed transition on the view's parent.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.transition.TransitionManager

class PreferredStationsVisibilityObserver(private val view: View, private val group: Group?) :
    (Any?) -> Unit {
    override fun invoke(visible: Any?) {
        TransitionManager.beginDelayedTransition(view.parent as ViewGroup)
        group!!.visibility = if (visible as Boolean) View.VISIBLE else View.GONE
    }
}
