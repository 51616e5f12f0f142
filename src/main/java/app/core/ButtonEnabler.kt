/*
 * Enables the button when the received pair is non-null, and otherwise disables it.
 */
package app.core

import android.widget.Button

internal class ButtonEnabler(val button: Button) : Function1<Pair<*, *>?, Unit> {

    override fun invoke(p: Pair<*, *>?) {
        button.isEnabled = p != null
    }
}
