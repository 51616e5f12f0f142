/*
 * Cancelling the dialog this listener is attached to calls cancel() on the given
 * ConnectionAboTracker.
 */
package app.core

import android.content.DialogInterface

class ReloaderCancelListener(private val reloader: ConnectionAboTracker) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        reloader.cancel()
    }
}
