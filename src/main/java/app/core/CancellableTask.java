/*
 * Background task that builds a request controller from the context and cancels that controller
 * before the base task's own cancellation.
 */
package app.core;

import android.content.Context;

public abstract class CancellableTask<T> extends CancelableBackgroundTask<T> {
    public HttpRequestTask requestManager;

    public CancellableTask(Context context) {
        requestManager = ControllerFactory.create(context);
    }

    @Override
    public final void cancel() {
        requestManager.cancel();
        super.cancel();
    }
}
