package app.core

import android.widget.TextView
import de.talnolor.utils.ViewUtils

class TextSetter(private val textView: TextView): (String?) -> Unit {
    /**
     * Null hides the view but keeps its previous text.
     */
    override fun invoke(p1: String?) {
        ViewUtils.setVisible(textView, p1 != null)
        if (p1 != null) {
            textView.text = p1
        }
    }
}
