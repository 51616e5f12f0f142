/*
 * A function-typed observer that shows the dialog on true and dismisses it on false.
 */
package app.core

import androidx.appcompat.app.AlertDialog

class LoadingDialogObserver(private val dialog: AlertDialog) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        if (isLoading) {
            dialog.show()
        } else {
            dialog.dismiss()
        }
    }
}
