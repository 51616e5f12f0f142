/*
 * Shows a rationale dialog for fine location access when Android asks for one. isActionEnabled
 * holds only for an Activity context for which ActivityCompat reports that a rationale should be
 * shown. onAction then shows the dialog and, once it is dismissed, reports true to the callback.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

public class LocationPermissionRationale implements PermissionAction {

    public Context context;

    public LocationPermissionRationale(Context context) {
        this.context = context;
    }

    @Override
    public final boolean isActionEnabled(PermissionCheckResultMap checkResultMap) {
        // A plain Context cannot be asked about a rationale, so any non-Activity context disables
        // the action.
        if (context instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return false;
    }

    @Override
    public void onAction(PermissionCheckResultMap checkResultMap, final BooleanCallback2 callback) {
        // The dialog is built inside runOnUiThread because Android views may only be touched on
        // the main thread.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.haf_permission_location_rationale_title)
                        .setMessage(R.string.haf_permission_location_rationale)
                        .setPositiveButton(R.string.haf_ok, null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Fires on every dismissal, whether by the OK button, whose null
                                // listener only closes the dialog, or by back or an outside tap,
                                // so the callback always receives true.
                                callback.onChanged(true);
                            }
                        })
                        .show();
            }
        });
    }
}
