/*
 * Guards file-system access with one shared coroutine mutex, which blocking Java callers acquire
 * with a timeout and must release themselves.
 */
package app.core

import android.util.Log
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout

class PlanDataImporter {

    companion object {
        private val mutex: Mutex = Mutex()

        @JvmStatic
        fun waitForFileAccess(timeout: Long): Boolean {
            // Stays false on timeout or interruption, so callers should release only after true is
            // returned.
            var waitForFileAccess = false
            try {
                Log.i("PlanDataImporter", "waiting for file system access")
                // runBlocking lets a non-coroutine thread wait, and withTimeout abandons the lock
                // attempt after timeout milliseconds.
                waitForFileAccess = runBlocking {
                    withTimeout(timeout) {
                        mutex.lock()
                        return@withTimeout true
                    }
                }
            } catch (timeoutCancellationException: TimeoutCancellationException) {
                Log.e("PlanDataImporter", "waiting for file system access timed out")
            } catch (interruptedException: InterruptedException) {
                interruptedException.printStackTrace()
                // Sets the interrupt status again so code further up the stack still sees the
                // interruption.
                Thread.currentThread().interrupt()
            }

            return waitForFileAccess
        }

        @JvmStatic
        fun releaseFileAccess() {
            // Mutex.unlock throws if the mutex is not locked, so each call must follow a
            // successful wait.
            mutex.unlock()
        }
    }
}
