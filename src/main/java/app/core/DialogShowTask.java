/*
 * Builds a dialog from the stored builder, registers it on the host handler as its wait dialog,
 * then shows it.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.UniversalLinkHandler;

public final class DialogShowTask implements Runnable {

    public final UniversalLinkHandler host;
    public final AlertDialog.Builder dialogBuilder;

    public DialogShowTask(UniversalLinkHandler host, AlertDialog.Builder dialogBuilder) {
        this.host = host;
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void run() {
        UniversalLinkHandler.setWaitDialog(host, dialogBuilder.create());
        // Reads the dialog back from the host, so the one shown is the one just stored.
        UniversalLinkHandler.getWaitDialog(host).show();
    }

}
