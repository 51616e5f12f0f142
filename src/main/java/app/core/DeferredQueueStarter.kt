package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class DeferredQueueStarter(private val job: Job, private val owner: StartupTasks) {
    suspend operator fun invoke() {
        // Tasks start only after this job has finished.
        job.join()
        withContext(Dispatchers.Default) {
            // Run every listed task in its own coroutine; each one queues its follow-up tasks when done
            val deferrals = owner.taskList.map { task ->
                async {
                    task.onFinish(owner.activity)
                    owner.taskQueue.addAll(task.getTasks())
                }
            }
            // Work through the queue one task at a time; once it is drained, wait for the parallel tasks
            if (owner.taskQueue.isEmpty())
                deferrals.awaitAll()
            while (owner.taskQueue.isNotEmpty()) {
                val nextTask = owner.taskQueue.remove()
                nextTask.onFinish(owner.activity)
                owner.taskQueue.addAll(nextTask.getTasks())
                if (owner.taskQueue.isEmpty())
                    // Waits for the parallel tasks once the queue drains, so their follow-ups can
                    // refill it and keep the loop going.
                    deferrals.awaitAll()
            }
        }
        owner.callback.onStartupTasksFinished()
    }
}
