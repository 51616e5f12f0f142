/*
 * Closes the given progress dialog when run is called.
 */
package app.core

import android.app.ProgressDialog

class DialogDismisser(
    dialog: ProgressDialog
) {
    private val dialog = dialog

    public suspend fun run() {
        dialog.dismiss()
    }
}
