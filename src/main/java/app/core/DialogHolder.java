package app.core;

import androidx.appcompat.app.AlertDialog;

/**
 * Holds one AlertDialog reference, which getDialog returns as null until setDialog is called.
 */
public final class DialogHolder
{
    public AlertDialog dialog;

    public DialogHolder() {
    }

    public final AlertDialog getDialog() {
        return dialog;
    }

    public final void setDialog(final AlertDialog dialog) {
        this.dialog = dialog;
    }
}
