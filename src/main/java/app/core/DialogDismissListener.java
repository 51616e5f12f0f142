package app.core;

import android.app.Dialog;

import de.talnolor.reviews.view.SmartReviewView;

/**
 * Closes the review dialog once the review prompt has finished (state 8 of SmartReviewView).
 */
public final class DialogDismissListener implements SmartReviewView.StateChangedListener {
    private static final int STATE_FINISHED = 8;

    private final Dialog dialog;

    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(int newState) {
        if (newState == STATE_FINISHED) {
            dialog.dismiss();
        }
    }
}
