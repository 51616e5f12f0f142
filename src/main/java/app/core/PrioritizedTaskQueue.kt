package app.core

import androidx.appcompat.app.AppCompatActivity

/**
 * Manages a queue containing [StartupTaskRunner]s.
 */
abstract class PrioritizedTaskQueue(priority: JobType) : PrioritizedItem(priority) {

    private val tasks = arrayListOf<StartupTaskRunner>()

    /**
     * Adds another task to the queue.
     */
    fun addTask(task: StartupTaskRunner) {
        tasks.add(task)
    }

    /**
     * Returns the task queue.
     */
    internal fun getTasks(): ArrayList<StartupTaskRunner> {
        // Returns the live list, not a copy, so callers' changes affect the queue itself.
        return tasks
    }

    /**
     * Both hooks do nothing by default. Subclasses override only what they need.
     */
    open suspend fun onPrepare(activity:AppCompatActivity){}

    open suspend fun onFinish(activity:AppCompatActivity){}
}
