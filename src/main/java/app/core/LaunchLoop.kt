package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs loopBody once, then repeatedly runs jobBody and loopBody until the scope is no longer
 * active.
 */
internal class LaunchLoop(
        private val loopBody: suspend () -> Unit,
        private val runner: RequestJobHolder,
        private val jobBody: suspend () -> Unit)
{
    suspend fun run(scope: CoroutineScope) {
        // execute one iteration immediately
        if (!scope.isActive) {
            return
        }
        loopBody()

        // and then in a loop...
        while (true) {
            // start a background job
            runner.pauseJob = scope.launch {
                jobBody()
            }

            // wait for it to complete
            runner.pauseJob?.join()

            // check if we are still active
            if (!scope.isActive) {
                return
            }

            // execute another iteration
            loopBody()
        }
    }
}
