/*
 * Shows the error group when passed true; false is ignored, so this listener never hides it.
 */
package app.core

import androidx.constraintlayout.widget.Group
import de.talnolor.utils.setVisible

class ErrorVisibilityListener2(private val errorGroup: Group) : Function1<Boolean, Unit> {
    override fun invoke(visible: Boolean) {
        if (visible) errorGroup.setVisible(true)
    }
}
