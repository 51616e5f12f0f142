/*
 * Function object that passes text, null included, to the view's setDescriptionText.
 */
package app.core

import de.talnolor.ui.view.OptionDescriptionView

class OptionDescriptionTextSetter(private val view: OptionDescriptionView) : (CharSequence?) -> Unit {
    override fun invoke(text: CharSequence?) {
        view.setDescriptionText(text)
    }
}
