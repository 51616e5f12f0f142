/*
 * Shows non-null text in a view and hides the view for null.
 */
package app.core

import android.widget.TextView
import de.talnolor.utils.ViewUtils

class TextBinder(private val textView: TextView) : Function1<String?, Unit> {
    
    override fun invoke(text: String?) {
        ViewUtils.setVisible(textView, text != null)
        // A hidden view keeps its old text.
        text?.let { textView.text = it }
    }
}
