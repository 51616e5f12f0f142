package app.core;

/**
 * Running this throws a NullPointerException only when the wrapped task is null.
 */
public final class ClassCheckRunnable implements Runnable {

    public final CancelableBackgroundTask owner;

    public ClassCheckRunnable(CancelableBackgroundTask wrapped) {
        this.owner = wrapped;
    }

    @Override
    public final void run() {
        // only dereferences the owner, failing if it is missing
        owner.getClass();
    }

}
