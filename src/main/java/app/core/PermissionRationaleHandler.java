/*
 * Explains denied permissions before they are requested again. isActionEnabled and onAction pick
 * the same set: each permission in the results that is not granted and for which the system says a
 * rationale should be shown. onAction turns the location, contacts and storage entries of that set
 * into one dialog text. It calls the callback with true once the dialog is dismissed, or at once
 * when none of those three kinds is in the set.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRationaleHandler implements PermissionAction {

    public Activity activity;

    public PermissionRationaleHandler(final AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isActionEnabled(PermissionCheckResultMap permissionCheckResults) {
        // denied, requestable
        final List<String> askPermission = new ArrayList<>();
        for (String perm : permissionCheckResults.keySet()) {
            if (!permissionCheckResults.isGranted(perm) && ActivityCompat.shouldShowRequestPermissionRationale(activity, perm))
                askPermission.add(perm);
        }
        // True when at least one such permission exists. onAction can still find none of the kinds
        // it has text for.
        return !askPermission.isEmpty();
    }

    @Override
    public void onAction(PermissionCheckResultMap permissionCheckResults, BooleanCallback2 callback) {
        // denied, requestable
        final List<String> askPermission = new ArrayList<>();
        for (String perm : permissionCheckResults.keySet()) {
            if (!permissionCheckResults.isGranted(perm) && ActivityCompat.shouldShowRequestPermissionRationale(activity, perm))
                askPermission.add(perm);
        }

        // The OK button has no listener of its own. Closing the dialog by any means runs the
        // dismiss listener, which reports true.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setPositiveButton(R.string.haf_ok, null)
                .setOnDismissListener(new RationaleDismissListener(callback))
                .setTitle(R.string.haf_permission_appstart_rationale_title);

        // build a popup containing the explanations for the rationale
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (askPermission.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            sb.append(Html.fromHtml("<b>" + activity.getText(R.string.haf_permission_location_rationale_title) + ":</b> "));
            sb.append(activity.getText(R.string.haf_permission_location_rationale));
        }
        if (askPermission.contains(Manifest.permission.READ_CONTACTS)) {
            // Blank lines go only between sections, never before the first one.
            if (sb.length() > 0)
                sb.append(Html.fromHtml("<br><br>"));
            sb.append(Html.fromHtml("<b>" + activity.getText(R.string.haf_permission_contacts_rationale_title) + ":</b> "));
            sb.append(activity.getText(R.string.haf_permission_contacts_rationale));
        }
        // Read and write storage share one section, which is shown once even when both are in the
        // set.
        if (askPermission.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || askPermission.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (sb.length() > 0)
                sb.append(Html.fromHtml("<br><br>"));
            sb.append(Html.fromHtml("<b>" + activity.getText(R.string.haf_permission_external_storage_rationale_title) + ":</b> "));
            sb.append(activity.getText(R.string.haf_permission_external_storage_plandata_rationale));
        }

        // Permissions outside these three kinds add no text, so a set made up only of them ends
        // here without a dialog.
        if (sb.length() == 0) {
            // nothing to show to the user -> just call the final callback
            callback.onChanged(true);
            return;
        }

        builder.setMessage(sb);
        builder.create().show();
    }
}
