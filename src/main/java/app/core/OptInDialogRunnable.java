/*
 * Task that builds the non-cancelable opt-in alert dialog on the host's activity. OptInDialogTask
 * creates the dialog's body view for that dialog.
 */
package app.core;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;

/**
 * Runnable that shows the opt-in dialog if the activity is still available.
 */
public final class OptInDialogRunnable implements Runnable {

    public final OptInDialogTask host;

    public OptInDialogRunnable(OptInDialogTask host) {
        this.host = host;
    }

    @Override
    public final void run() {
        AppCompatActivity activity = host.getActivity();
        // Does nothing when the host reports no activity, so no dialog is built without one.
        if (activity != null) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.haf_optin_title)
                    .create();
            // The dialog is created first so the view factory can receive it. The view is set
            // before show.
            View view = OptInDialogTask.createDialogView(host, activity, dialog);
            dialog.setView(view);
            dialog.show();
        }
    }
}
