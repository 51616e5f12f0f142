package app.core.util.coroutines

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs the submitted actions one after another, never two at once.
 */
class ActionChannel<T> {
    private val mutex = Mutex()

    suspend fun submit(action: suspend () -> T): T = mutex.withLock { action() }
}
