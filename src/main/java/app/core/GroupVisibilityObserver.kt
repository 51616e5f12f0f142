/*
 * Boolean callback that shows the wrapped Group when passed true; false leaves its visibility
 * unchanged.
 */
package app.core

import androidx.constraintlayout.widget.Group

import de.talnolor.utils.ViewUtils

class GroupVisibilityObserver(private val group: Group) : (Boolean) -> Unit {
    override fun invoke(errorVisible: Boolean) {
        if (errorVisible) {
            ViewUtils.setVisible(group, true)
        }
    }
}
