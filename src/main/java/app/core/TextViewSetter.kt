/*
 * Sets a text view's text and hides the view for null text. A null view is ignored.
 */
package app.core

import android.widget.TextView
import de.talnolor.utils.ViewUtils

class TextViewSetter(
    private val textView: TextView?
) : (String?) -> Unit {
    override fun invoke(text: String?) {
        textView?.let {
            ViewUtils.setTextAndVisible(it, text, text != null)
        }
    }
}
