/*
 * Shows an Android alert dialog as a suspending call, and runs a block while holding a
 * ReentrantLock. alert moves to the main dispatcher and builds the dialog. It suspends until a
 * button listener, the cancel listener or coroutine cancellation ends the wait, and returns the
 * DialogResult that matches. The top-level runLocking passes its work to the extension.
 */
@file:JvmName("CoroutineUtilsKt")

package de.talnolor.utils.concurrency

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.utils.Text
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun alert(
    context: Context,
    title: Text? = null,
    message: Text? = null,
    dialogView: View? = null,
    positiveButton: Text? = null,
    neutralButton: Text? = null,
    negativeButton: Text? = null,
    cancelable: Boolean = true
): DialogResult = withContext(Dispatchers.Main.immediate) {
    // Each listener resumes the same continuation with its own DialogResult. A button passed as
    // null adds no button and no way to get that result.
    suspendCancellableCoroutine { continuation ->
        val builder = AlertDialog.Builder(context)
            .setTitle(title?.get(context))
            .setMessage(message?.get(context))

        dialogView?.let { builder.setView(it) }

        positiveButton?.let {
            builder.setPositiveButton(it.get(context)) { _, _ ->
                continuation.resume(DialogResult.POSITIVE)
            }
        }

        neutralButton?.let {
            builder.setNeutralButton(it.get(context)) { _, _ ->
                continuation.resume(DialogResult.NEUTRAL)
            }
        }

        negativeButton?.let {
            builder.setNegativeButton(it.get(context)) { _, _ ->
                continuation.resume(DialogResult.NEGATIVE)
            }
        }

        // The cancel listener only fires for back or outside-touch cancels when cancelable is
        // true. With no buttons and cancelable false, the call stays suspended until the coroutine
        // is cancelled.
        val dialog = builder.setCancelable(cancelable)
            .setOnCancelListener {
                continuation.resume(DialogResult.CANCELLED)
            }
            .show()

        // The cancellation handler can run on any thread, so dismissal is forced onto the main
        // dispatcher.
        continuation.invokeOnCancellation {
            runBlocking(Dispatchers.Main.immediate) {
                dialog.dismiss()
            }
        }
    }
}

/**
 * Both functions would compile to the same static JVM signature (ReentrantLock, Function0), so
 * this one gets a distinct JVM name.
 */
@JvmName("runLockingWith")
fun runLocking(lock: ReentrantLock, block: () -> Unit) = lock.runLocking(block)

fun ReentrantLock.runLocking(block: () -> Unit) {
    // The lock is taken before the try, so unlock runs only once the lock is held. Because the
    // lock is reentrant, nested calls on one thread do not block.
    lock()
    // Unlock is reached on failure too, and any Throwable from block is passed on to the
    // caller.
    try {
        block()
    } finally {
        unlock()
    }
}
