package de.talnolor.data.history;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes history changes one after another on a background thread.
 */
public final class HistoryStorageThread {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HistoryStorageThread() {
    }

    public static void storeHistory(Runnable task) {
        executor.execute(task);
    }
}
