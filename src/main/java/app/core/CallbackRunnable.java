/*
 * Adapts a DialogMessageQueue to Runnable: running it calls start on the queue it was given.
 */
package app.core;

public final class CallbackRunnable implements Runnable {
    public final DialogMessageQueue owner;

    public CallbackRunnable(DialogMessageQueue dialogMessageQueue) {
        this.owner = dialogMessageQueue;
    }

    @Override
    public final void run() {
        this.owner.start();
    }
}
