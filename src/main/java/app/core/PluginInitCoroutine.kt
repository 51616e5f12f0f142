package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * Prepares all tasks with the activity, one after another.
 */
fun StartupTasks.initPlugins(): suspend CoroutineScope.() -> Unit = {
    (taskList + taskQueue).forEach { task ->
        task.onPrepare(activity)
    }
}
