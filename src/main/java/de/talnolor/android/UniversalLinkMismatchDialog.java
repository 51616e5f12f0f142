package de.talnolor.android;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

/**
 * Shows an error alert saying the link version does not match, with an OK button that only closes
 * it; UniversalLinkHandler posts it to the UI thread.
 */
public final class UniversalLinkMismatchDialog implements Runnable {
    public final Activity activity;

    public UniversalLinkMismatchDialog(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.haf_error_caption))
                .setMessage(activity.getString(R.string.haf_universal_link_version_mismatch))
                .setPositiveButton(activity.getString(R.string.haf_ok), null).create().show();
    }
}
