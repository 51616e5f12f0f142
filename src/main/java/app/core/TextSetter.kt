/*
 * A function object that shows the TextView with the given text, or hides it on null while leaving
 * its previous text in place.
 */
package app.core

import android.widget.TextView
import de.talnolor.utils.ViewUtils

class TextSetter(private val textView: TextView): (String?) -> Unit {
    override fun invoke(text: String?) {
        ViewUtils.setVisible(textView, text != null)
        if (text != null) {
            textView.text = text
        }
    }
}
