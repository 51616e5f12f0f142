/*
 * Runs the block through BackgroundRunner's shared runner and casts its result back to T.
 */
package app.core

import kotlinx.coroutines.coroutineScope

@Suppress("UNCHECKED_CAST")
suspend fun <T : Any> controlledRunCoroutine(block: suspend () -> T): T = coroutineScope {
    BackgroundRunner.sharedRunner().waitForPreviousThenRun { block() } as T
}
