/*
 * Runs an activity task on its own thread and suspends until that task dispatches follow-up tasks.
 * Those tasks are then queued on this runner as startup tasks.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class StartupTaskRunner(val startupTask: ActivityTask) : PrioritizedTaskQueue(startupTask.priority) {
    override suspend fun onFinish(activity: AppCompatActivity) {
        // Set before the thread starts, so the task can use it.
        startupTask.activity = activity
        // Resumes on the task's dispatch; cancelling the coroutine interrupts the worker thread.
        suspendCancellableCoroutine<Unit> { cont ->
            startupTask.callback = object : VarargsDispatcher<ActivityTask> {
                override fun dispatch(vararg vp: ActivityTask) {
                    vp.forEach { this@StartupTaskRunner.addTask(it.asStartUpTask()) }
                    cont.resume(Unit)
                }
            }
            Thread(startupTask).apply {
                cont.invokeOnCancellation { interrupt() }
                start()
            }
        }
    }
}
