/*
 * Adapts an ActivityTask into a StartupTaskRunner, kept only for existing tasks.
 */
package app.core

@Deprecated("Do not use this for new tasks, subclass SuspendingStartUpTask directly instead")
fun ActivityTask.asStartUpTask() = StartupTaskRunner(this)
