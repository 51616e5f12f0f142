/*
 * Function object that renders a non-null HTML string into the wrapped TextView; a null input
 * leaves the view unchanged.
 */
package app.core

import android.widget.TextView

import de.talnolor.utils.WebContentUtils

class TextViewHtmlSetter(val textView: TextView) : Function1<String?, Unit> {

    override fun invoke(html: String?) {
        html?.let { text ->
            WebContentUtils.setHtmlText(textView, text)
        }
    }
}
