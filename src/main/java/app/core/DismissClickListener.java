/*
 * Handles a click that confirms the opt-in, closes the dialog and then lets OptInDialogTask go on
 * with its next queued task, in that order.
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {

    public final OptInDialogTask owner;
    public final AlertDialog dialog;

    public DismissClickListener(OptInDialogTask owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        OptInDialogTask.confirmOptIn(owner);
        dialog.dismiss();
        // Passes an empty task array, so no extra tasks are queued here.
        OptInDialogTask.enqueueNext(owner, new ActivityTask[0]);
    }
}
