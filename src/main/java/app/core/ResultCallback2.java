/*
 * Receives IntentHandler2 results and a separate finished signal.
 */
package app.core;

public interface ResultCallback2 {
    void onResult(IntentHandler2 result);

    void onFinished();
}
