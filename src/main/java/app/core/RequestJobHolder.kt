/*
 * Runs an execution phase followed by a pause phase as coroutines and keeps at most one such pair
 * alive. launch stores both phases so that restart or trigger can run them again.
 */
package app.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RequestJobHolder {

    var pauseJob: Job? = null
    var executionJob: Job? = null
    private var phases: Pair<suspend () -> Unit, suspend () -> Unit>? = null

    /** Whether phases were launched, so they can run again. */
    fun isStarted(): Boolean = phases != null

    /** Runs the last launched phases again from the start. */
    fun restart() {
        phases?.let { (execution, pause) -> launch(execution, pause) }
    }

    fun trigger() = restart()

    fun isActive(): Boolean {
        // True once a pause phase has been launched, until cancelAll clears both jobs.
        return pauseJob != null && executionJob != null
    }

    fun cancelAll() {
        executionJob?.cancel()
        pauseJob?.cancel()
        executionJob = null
        pauseJob = null
    }

    fun cancelPauseJob() {
        pauseJob?.cancel()
    }

    fun launch(executionPhase : suspend () -> Unit, pausePhase : suspend () -> Unit, scope : CoroutineScope = GlobalScope, dispatcher : CoroutineDispatcher = Dispatchers.Default) {
        // only allow one request job
        cancelAll()
        phases = executionPhase to pausePhase

        // launch request in execution job
        executionJob = scope.launch(dispatcher, CoroutineStart.LAZY) {
            try {
                executionPhase.invoke()
            } finally {
                // A run cancelled by a newer launch no longer matches executionJob, so it starts
                // no stale pause phase. The pause phase runs as a child of the execution
                // coroutine.
                if (executionJob === coroutineContext[Job]) pauseJob = this.launch {
                    pausePhase.invoke()
                }
            }
        }
        executionJob?.start()
    }

}
