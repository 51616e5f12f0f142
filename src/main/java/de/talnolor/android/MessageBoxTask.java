/*
 * Runs as a Runnable that shows a modal dialog. Its OK button, under a shared lock object, sets a
 * static flag on JNICallback and wakes every thread waiting on that lock.
 */
package de.talnolor.android;

import android.app.AlertDialog;

/**
 * Shows a message of the native kernel; acknowledging it sets JNICallback.messageBoxAcknowledged
 * and wakes the waiting caller.
 */
final class MessageBoxTask implements Runnable {
    private final String caption;
    private final String text;
    /**
     * The lock shared with the waiting thread; the waiter and this task must synchronise on the
     * same object.
     */
    private final Object monitor;

    MessageBoxTask(String caption, String text, Object monitor) {
        this.caption = caption;
        this.text = text;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // Dialogs need a thread with a Looper, normally the UI thread, so this Runnable is meant
        // to run there. Because setCancelable is false, only OK releases the waiter.
        new AlertDialog.Builder(JNICallback.appContext)
                .setTitle(caption)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // notifyAll must be called while holding the monitor, or it throws
                    // IllegalMonitorStateException. Setting the flag inside the same block lets a
                    // woken waiter see it.
                    synchronized (monitor) {
                        JNICallback.messageBoxAcknowledged = true;
                        monitor.notifyAll();
                    }
                })
                .show();
    }
}
