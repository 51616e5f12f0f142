/*
 * Catches uncaught exceptions and builds a text report of the throwable, its stack frames and its
 * direct cause. It sends the report to the crash reporter, then hands the exception on to the
 * handler that was the default when this object was built.
 */
package app.core;

public final class StackTraceExceptionHandler implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler defaultHandler;
    public de.talnolor.android.CrashReporter crashReporter;

    public StackTraceExceptionHandler(de.talnolor.android.CrashReporter crashReporter) {
        // Captured at construction, so it is the default handler in place before this one is
        // installed.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.crashReporter = crashReporter;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        StringBuilder sb = new StringBuilder("--- STACKTRACE BEGIN ---\n");
        sb.append(th.toString()).append("\n");

        for (StackTraceElement stackTraceElement : th.getStackTrace()) {
            sb.append("    at ").append(stackTraceElement.toString()).append("\n");
        }

        // Only one level of cause is written. Deeper causes and suppressed exceptions are left
        // out.
        Throwable cause = th.getCause();
        if (cause != null) {
            sb.append("Caused by: ").append(cause.toString()).append("\n");
            for (final StackTraceElement stackTraceElement : cause.getStackTrace()) {
                sb.append("    at ").append(stackTraceElement.toString()).append("\n");
            }
        }

        sb.append("--- STACKTRACE END ---\n\n");
        this.crashReporter.sendCrashReport(sb.toString());
        // Runs after the report is sent, so the earlier handler still gets the exception.
        this.defaultHandler.uncaughtException(thread, th);
    }
}
