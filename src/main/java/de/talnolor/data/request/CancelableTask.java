package de.talnolor.data.request;

/**
 * A task that can be canceled; the task itself checks isCanceled() as it runs.
 */
public abstract class CancelableTask implements Runnable {

    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
