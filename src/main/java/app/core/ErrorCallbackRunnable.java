package app.core;

/**
 * Passes an error to a callback object when run.
 */
public final class ErrorCallbackRunnable implements Runnable {

    public final CancelableBackgroundTask callback;
    public final Exception error;

    /**
     * Constructor
     * 
     * @param callback The callback object.
     * @param error The error object.
     */
    public ErrorCallbackRunnable(CancelableBackgroundTask callback, Exception error) {
        // callback must not be null, or run() throws. It runs on whichever thread executes this
        // runnable.
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        this.callback.onError(this.error);
    }
}
