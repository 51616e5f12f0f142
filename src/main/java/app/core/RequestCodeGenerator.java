package app.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Codes for alarm notifications (stop alerts, check-out reminders); the codes of one run follow
 * each other, and a new run starts from the clock so that codes stored earlier are not reused.
 */
public final class RequestCodeGenerator {
    private static final AtomicInteger last = new AtomicInteger((int) ((System.currentTimeMillis() / 1000) % 100_000_000));

    public static int next() {
        return last.incrementAndGet();
    }
}
