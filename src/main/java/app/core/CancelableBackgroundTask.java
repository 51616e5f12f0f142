package app.core;

import de.talnolor.data.request.CancelableTask;
import de.talnolor.utils.AppUtils;

/**
 * A task that does some expensive background computations and hands the outcome
 * to the UI thread. Preparation, result or error delivery, cancelation and the final
 * step are each run in the UI thread.
 * <p>
 * Extend this class and implement {@link #doInBackground()} if you need a
 * simple way to do background work and to be notified about the results in the UI thread.
 */
public abstract class CancelableBackgroundTask<T> extends CancelableTask {

    /**
     *  Runs the actual operation.  This method runs in a
     *          background thread. It may not call any UI operations.
     *
     * @return the task result.
     */
    public abstract TariffData doInBackground();

    /**
     * Called when an error occurs.
     *
     * @param e
     *            The exception.
     */
    public abstract void onError(Exception e);

    @Override
    public final void run() {
		// Preparation runs on the UI thread and blocks until it is done, so it can cancel before
		// background work starts.
		AppUtils.runOnUiThreadAndWait(new OfflineCancelTask(this));

        if (!isCanceled()) {
            try {
                TariffData result = doInBackground();

                // Second cancel checkpoint.
                if (!isCanceled()) {
                    AppUtils.runOnUiThreadAndWait(new ResultDelivery(this, result));
                }
            } catch (Exception e) {
                // An error is dropped if the task was cancelled meanwhile.
                if (!isCanceled()) {
                    AppUtils.runOnUiThreadAndWait(new ErrorCallbackRunnable(this, e));
                }
            }

            // Checked again, so a cancellation during doInBackground or during delivery still runs
            // the cancel callback.
            if (isCanceled()) {
                AppUtils.runOnUiThreadAndWait(new CancelRunnable(this));
            }

        }

		// The final step always runs, even if the task was cancelled before it started.
		AppUtils.runOnUiThreadAndWait(new ClassCheckRunnable(this));
    }
}
