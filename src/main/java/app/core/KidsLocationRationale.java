/*
 * Location permission rationale that shows a dialog explaining why location is needed and reports
 * back once the user closes it. The dialog is built on the UI thread, and its dismissal is the
 * only path to the callback.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

public final class KidsLocationRationale extends LocationPermissionRationale {
    public Context context2;
    public KidsLocationRationale(Context context2) {
        super(context2);
        this.context2 = context2;
    }

    @Override
    public final void onAction(final PermissionCheckResultMap permissions, final BooleanCallback2 callback) {
        // Dialogs must be shown from the main thread, so the builder runs inside
        // AppUtils.runOnUiThread.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                new AlertDialog.Builder(KidsLocationRationale.this.context2)
                        .setTitle(R.string.haf_permission_location_rationale_title)
                        .setMessage(R.string.haf_kids_location_permission)
                        // Without further configuration, the OK button just dismisses the dialog.
                        .setPositiveButton(R.string.haf_ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialogInterface) {
                                // Fires once per dismissal; the caller continues as if the
                                // rationale had been accepted.
                                callback.onChanged(true);
                            }
                        })
                        .show();
            }
        });
    }
}
