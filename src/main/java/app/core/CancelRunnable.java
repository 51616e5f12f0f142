/*
 * Runnable that, when run, treats its held task as a tariff request task and tells that task's
 * listener it was cancelled.
 */
package app.core;

/**
 * Runnable for cancel callbacks
 */
public final class CancelRunnable implements Runnable {
    public final CancelableBackgroundTask mTask;

    public CancelRunnable(CancelableBackgroundTask task) {
        mTask = task;
    }

    @Override
    public void run() {
        ((TariffRepository.TariffRequestTask) mTask).listener.onCancel();
    }
}
