/*
 * Resolves an observed Text with the fragment's context and passes the string, or null when the
 * value is null, to setTextAndVisibility on the footer view.
 */
package app.core

import android.widget.TextView
import de.talnolor.utils.Text
import de.talnolor.utils.setTextAndVisibility

class FooterTextObserver(
    private val footerView: TextView,
    private val fragment: TicketWebFragment2,
) : Function1<Any?, Unit> {
    override fun invoke(textOrNull: Any?) {
        val text = textOrNull as Text?
        val textString = text?.get(fragment.requireContext())
        footerView.setTextAndVisibility(textString)
    }
}
