package app.core;

import android.content.Context;

/**
 * Creates the HTTP request task that sends a request and can cancel it.
 */
public final class ControllerFactory {

    private ControllerFactory() {
    }

    public static HttpRequestTask create(Context context) {
        return new HttpRequestTask(context);
    }
}
