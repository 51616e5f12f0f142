package app.core;

import de.talnolor.data.request.CancelableTask;

public final class TaskRunner {
    public CancelableTask currentTask;

    /**
     * Cancel current task if there is one and then run the given task on a new thread.
     *
     * @param newTask the new task to start
     */
    public synchronized void start(CancelableTask newTask) {
        // The method already holds this lock, so this block re-enters the same monitor.
        synchronized (this) {
            if (currentTask != null) {
                currentTask.cancel();
            }
        }

        currentTask = newTask;
        (new Thread(currentTask)).start();
    }
}
