/*
 * Shows a confirmation dialog on the main thread and feeds the user's choice into a producer
 * channel: the positive button sends true and the negative sends false.
 */
package app.core

import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class ConfirmDialogProducer(
    private val host: LocationPickerController,
    private val message: CharSequence,
    private val positiveButtonText: Int,
    private val negativeButtonText: Int,
) {
    suspend fun ProducerScope<Boolean>.produceDialog() {
        withContext(Dispatchers.Main) {
            AlertDialog.Builder(host.context)
                .setMessage(message)
                .setPositiveButton(positiveButtonText) { _, _ ->
                    trySend(true)
                }
                .setNegativeButton(negativeButtonText) { _, _ ->
                    trySend(false)
                }
                .setOnCancelListener {
                    channel.close()
                }
                .show()
        }
        // Keeps the producer suspended until the channel closes, here by cancelling the dialog, so
        // the button callbacks can still send after withContext returns.
        awaitClose()
    }
}
