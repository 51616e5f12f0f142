/*
 * Observer that shows or hides a title and subtitle view together, skipping null values so their
 * visibility is left unchanged.
 */
package app.core

import android.widget.TextView
import de.talnolor.utils.ViewUtils

class LockNumberObserver(private val titleView: TextView, private val subtitleView: TextView) : (Boolean?) -> Unit {
    override fun invoke(visible: Boolean?) {
        val isVisible = visible ?: return
        ViewUtils.setVisible(titleView, isVisible)
        ViewUtils.setVisible(subtitleView, isVisible)
    }
}
