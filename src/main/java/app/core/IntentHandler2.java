package app.core;

import android.content.Intent;

/**
 * With a single method, implementations can be given as lambdas.
 */
public interface IntentHandler2 {

    /**
     * Handles the given intent.
     *
     * @param intent intent with data to handle
     */
    void handleIntent(Intent intent);
}
