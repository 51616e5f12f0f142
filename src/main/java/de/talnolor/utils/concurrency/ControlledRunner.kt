package de.talnolor.utils.concurrency

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield

/**
 * Runs one block at a time: a new block either cancels the running one, joins it, or waits for it.
 */
class ControlledRunner<T> {
    private val activeTask = AtomicReference<Deferred<T>?>(null)
    private val mutex = Mutex()

    /** Cancels the block that is running, if any, then runs this one. */
    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        activeTask.get()?.cancelAndJoin()
        return coroutineScope {
            val newTask = async(start = CoroutineStart.LAZY) { block() }
            newTask.invokeOnCompletion { activeTask.compareAndSet(newTask, null) }
            while (true) {
                if (!activeTask.compareAndSet(null, newTask)) {
                    activeTask.get()?.cancelAndJoin()
                    yield()
                } else {
                    break
                }
            }
            newTask.await()
        }
    }

    /** Returns the result of the block that is running, or runs this one when none is. */
    suspend fun joinPreviousOrRun(block: suspend () -> T): T = coroutineScope {
        while (true) {
            activeTask.get()?.let { return@coroutineScope it.await() }
            val newTask = async(start = CoroutineStart.LAZY) { block() }
            newTask.invokeOnCompletion { activeTask.compareAndSet(newTask, null) }
            if (activeTask.compareAndSet(null, newTask)) return@coroutineScope newTask.await()
            newTask.cancel()
        }
        @Suppress("UNREACHABLE_CODE")
        throw IllegalStateException()
    }

    /** Runs this block after the ones queued before it have finished. */
    suspend fun waitForPreviousThenRun(block: suspend () -> T): T = mutex.withLock { block() }

    /** Cancels the block that is running, if any. */
    fun cancel() {
        activeTask.getAndSet(null)?.cancel()
    }
}
