/*
 * A lifecycle contract with start, stop, pause and resume calls and an isRunning query.
 */
package app.core;

public interface MapLifecycle {
    void start();
    void stop();
    boolean isRunning();
    void pause();
    void resume();
}
