package de.talnolor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.core.ClientInfoState;
import app.core.ServerClientInfoStore;
import de.talnolor.android.R;

/**
 * Shows what the server said about this app version (stored by the HCI client).
 */
public final class ClientInfoUtils {

    /**
     * Shows the stored message when its state is at least minState; a given URL gets a button that
     * opens it. onClose is called when the dialog is closed.
     */
    public static void evaluateServersideClientInfo(Context context, ClientInfoState.VersionState minState,
                                                    DialogInterface.OnClickListener onClose) {
        ClientInfoState info = ServerClientInfoStore.loadServerClientInfo(context);
        if (info.getVersionState().ordinal() < minState.ordinal()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(info.getMessage())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onClose);
        if (info.getUrl() != null) {
            builder.setNeutralButton(R.string.haf_client_info_open, (dialog, which) -> {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                if (onClose != null) {
                    onClose.onClick(dialog, which);
                }
            });
        }
        builder.show();
    }
}
