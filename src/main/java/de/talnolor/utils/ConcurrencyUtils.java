package de.talnolor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ConcurrencyUtils {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private ConcurrencyUtils() {
    }

    /** Runs the task on a pooled background thread. */
    public static void runOnBackgroundThread(Runnable task) {
        BACKGROUND.execute(task);
    }
}
