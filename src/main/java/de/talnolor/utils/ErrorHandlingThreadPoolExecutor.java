/*
 * Runs tasks on a standard thread pool and calls the subclass hook onTaskFailed for each task that
 * ended with a throwable, whether it was thrown directly or held inside a Future.
 */
package de.talnolor.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor implementation that provides a callback method for all failed tasks.
 */
public abstract class ErrorHandlingThreadPoolExecutor extends ThreadPoolExecutor {

    public ErrorHandlingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * Called whenever a task has failed due to an exception.
     */
    public abstract void onTaskFailed();

    @Override
    public final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        // A task from submit is a Future that keeps its exception, so t arrives null here; get
        // rethrows that exception, and a cancelled task's CancellationException counts as a
        // failure too.
        if (t == null && r instanceof Future) {
            try {
                Future<?> future = (Future<?>) r;
                if (future.isDone()) {
                    future.get();
                }
            } catch (Exception e) {
                t = e;
            }
        }

        if (t != null) {
            onTaskFailed();
        }
    }

}
