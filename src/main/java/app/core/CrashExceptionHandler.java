package app.core;

import de.talnolor.android.CrashReporter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Hands the stack trace of an uncaught exception to the crash reporter, then to the handler that
 * was installed before.
 */
public final class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final CrashReporter reporter;
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashExceptionHandler(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        reporter.sendCrashReport(trace.toString());
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
