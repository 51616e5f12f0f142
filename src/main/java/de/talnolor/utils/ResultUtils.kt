/*
 * Bridges Kotlin Result values to Java callbacks and limits which exceptions become failures:
 * notifyJava turns a Result into one callback call, and the two run helpers convert only chosen
 * exceptions while any other exception propagates.
 */
package de.talnolor.utils

import kotlinx.coroutines.runBlocking

fun <T> Result<T>.notifyJava(callback: JavaResultCallback<T>) {
    exceptionOrNull().let {
        if (it == null) {
            callback.onSuccess(getOrNull() as T)
        } else {
            callback.onFailure(it)
        }
    }
}

/**
 * Similar to [runCatching] but catches and reports a [InterruptedException].
 */
fun <T> runBlockingCatchingInterruption(block: suspend () -> Result<T>): Result<T> {
    return try {
        runBlocking { block() }
    } catch (e: InterruptedException) {
        // restore interruption status of the current thread
        Thread.currentThread().interrupt()
        Result.failure(e)
    }
}

fun <R> runCatchingPartially(
    vararg exceptions: Class<out Throwable>,
    block: () -> R
): Result<R> {
    return runCatching(block).apply {
        exceptionOrNull()?.let {
            // Subclasses of a listed class also match; with no classes listed, every caught
            // throwable is rethrown.
            if (!exceptions.any { exception ->
                    exception.isAssignableFrom(it::class.java)
                }) {
                throw it
            }
        }
    }
}
