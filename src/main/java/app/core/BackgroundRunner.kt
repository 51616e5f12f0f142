package app.core

import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object BackgroundRunner {
    /**
     * One ControlledRunner is shared by every caller of this object.
     */
    @JvmStatic
    val sharedRunner = ControlledRunner<Any?>()

    /**
     * Executes the given suspend [block] on the `Default` dispatcher.
     */
    @JvmStatic
    suspend fun <T> runOnDefault(block: suspend () -> T): T =
        withContext(Dispatchers.Default) {
            // The result is returned to the caller's own context once block completes.
            block()
        }
}
