/*
 * Turns a progress dialog into a suspend call. run shows the dialog and resumes the caller when it
 * is dismissed, and cancelling the coroutine dismisses the dialog on the main thread.
 */
package app.core

import android.app.ProgressDialog
import android.content.DialogInterface
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

class ProgressDialogCoroutine  (private val fragment: ConnectionOverviewFragment, private val message: String) {

    // Shows a progress dialog and suspends until it is dismissed
    suspend fun run() {
        suspendCancellableCoroutine<Unit> { continuation ->
            ProgressDialog(fragment.requireContext()).apply {
                setMessage(message)
                setOnDismissListener(ProgressDialogDismissListener(continuation))
                // Registered before show, so cancellation at any moment after the dialog exists
                // closes it.
                continuation.invokeOnCancellation(ProgressDialogCancelHandler(this))
                show()
            }
        }
    }

    class ProgressDialogDismissListener(
        private val continuation: CancellableContinuation<Unit>
    ) : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface?) {
            continuation.resume(Unit)
        }
    }

    class ProgressDialogCancelHandler(private val dialog: ProgressDialog) : (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            // The cancellation handler may run on any thread, so the dismissal is forced onto the
            // main dispatcher and blocks the cancelling thread until it finishes. The immediate
            // dispatcher skips redispatching when the handler is already on the main thread.
            runBlocking(Dispatchers.Main.immediate) {
                DialogDismisser(dialog).run()
            }
        }

    }

}
