/*
 * Forwards each received text, null included, to a ComplexButton's summary.
 */
package app.core

import de.talnolor.ui.view.ComplexButton

class SummaryTextSetter(val summaryView: ComplexButton) : (CharSequence?) -> Unit {

    override fun invoke(text: CharSequence?) {
        summaryView.setSummaryText(text)
    }
}
