package app.core;

import java.util.concurrent.ThreadFactory;

/**
 * A thread factory that creates new threads with normal priority
 */
public final class PriorityThreadFactory implements ThreadFactory {

    /**
     * Creates a thread for the given runnable with normal priority
     */
    @Override
    public Thread newThread(Runnable runnable) {
        // A new Thread inherits the creating thread's priority, so the priority is set explicitly
        // below.
        Thread thread = new Thread(runnable);

        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
