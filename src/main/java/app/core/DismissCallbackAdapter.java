/*
 * Bridges Android's dialog dismiss listener to a ReviewPromptManager.DismissCallback, forwarding
 * each dismissal to it.
 */
package app.core;

import android.content.DialogInterface;

/**
 * Delegates onDismiss to a DismissCallback.
 */
public final class DismissCallbackAdapter implements DialogInterface.OnDismissListener {

    public final ReviewPromptManager.DismissCallback callback;

    public DismissCallbackAdapter(ReviewPromptManager.DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A null callback is allowed, and dismissals are then ignored.
        if (callback != null) {
            callback.onDismiss();
        }
    }
}
