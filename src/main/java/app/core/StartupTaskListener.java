package app.core;

/**
 * Told when the start-up tasks have run.
 */
public interface StartupTaskListener {
    void onStartupTasksFinished();
}
