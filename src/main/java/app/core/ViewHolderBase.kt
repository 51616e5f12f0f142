/*
 * Holds a view with an optional callback and label, plus empty bind hooks.
 */
package app.core

import android.view.View

open class ViewHolderBase(val view: View) {
    var callback: (() -> Unit)? = null
    open val label: String?
        get() = null

    open fun onBind() = Unit
    open fun onUnbind() = Unit
}
