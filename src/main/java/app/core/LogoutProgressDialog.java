/*
 * A progress dialog shown while logging out that cannot be closed by the user. Each show() starts
 * a background thread that runs AcceptAndDismissRunnable with this dialog.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import de.talnolor.android.R;

public final class LogoutProgressDialog extends ProgressDialog {
    public LogoutProgressDialog(Context context) {
        super(context);
        // Neither back nor a tap outside closes the dialog, so it stays up until code dismisses
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setMessage(this.getContext().getString(R.string.haf_process_logout));
    }

    @Override
    public final void show() {
        super.show();
        // The thread starts after super.show(), so the dialog is already on screen when the
        // runnable begins.
        new Thread(new AcceptAndDismissRunnable(this)).start();
    }

}
