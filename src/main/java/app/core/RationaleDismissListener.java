/*
 * Reports true to the callback each time the dialog closes, however it was dismissed.
 */
package app.core;

import android.content.DialogInterface;

public final class RationaleDismissListener implements DialogInterface.OnDismissListener {
    public final BooleanCallback2 callback;

    public RationaleDismissListener(BooleanCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback.onChanged(true);
    }
}
