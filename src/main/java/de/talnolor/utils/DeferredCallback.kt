package de.talnolor.utils

/**
 * Receives the result of an awaited deferred value (see awaitDeferred).
 */
fun interface DeferredCallback<T> {
    fun run(result: T)
}
