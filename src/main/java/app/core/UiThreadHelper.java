package app.core;

import de.talnolor.utils.AppUtils;

public final class UiThreadHelper {

    /**
     * Passes the error to the given callback in the UI thread and waits until the call is completed.
     *
     * @param callback the callback to notify
     * @param error    a RequestError
     */
    public static void runOnUiThreadSync(final InputResultLauncher.SearchCallbackHandler callback, final RequestError error) {
        // Blocks the caller until onError has returned, so its effects are in place when this
        // method returns.
        AppUtils.runOnUiThreadAndWait(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
