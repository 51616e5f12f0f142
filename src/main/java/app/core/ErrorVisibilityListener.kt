/*
 * Callback that shows the error group when called with true; a false value leaves the group's
 * visibility unchanged.
 */
package app.core

import androidx.constraintlayout.widget.Group

import de.talnolor.utils.ViewUtils

class ErrorVisibilityListener(private val errorGroup: Group) : (Boolean) -> Unit {

    override fun invoke(errorVisible: Boolean) {
        if (errorVisible) {
            ViewUtils.setVisible(errorGroup, errorVisible)
        }
    }

}
