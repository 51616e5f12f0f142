package app.core;

import android.content.DialogInterface;

/**
 * A forwarder from dialog button to a {@link StateChangeListener2}
 * This class supports onCancel
 * It only supports standard positive/negative answer.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    public final StateChangeListener2 listener;
    public final int resultCode;

    public DialogButtonListener(StateChangeListener2 listener) {
        this.listener = listener;
        // This constructor always reports result code 0.
        resultCode = 0;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Listeners without CancelableListener receive false, as for any non-positive button.
        if (listener instanceof CancelableListener) {
            ((CancelableListener) listener).onCancel();
        } else {
            // cancel is reported like the neutral button
            onClick(dialogInterface, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    /**
     * Reports whether the positive button was pressed, together with the result code.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button other than positive, including neutral, reports false.
        listener.onStateChanged(which == DialogInterface.BUTTON_POSITIVE, resultCode);
    }
}
