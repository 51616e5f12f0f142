package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

/**
 * Abstract base class for fragments with alert dialogs.
 */
public abstract class AlertDialogHost extends ViewBindingAdapters {

    public Handler handler;

    public AlertDialog dialog;

    public AlertDialogHost() {
        // Posting to the main looper lets dialog calls come from any thread and run in order.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Show a dialog with a loading animation.
     */
    public final void showLoadingDialog(final DialogInterface.OnCancelListener onCancelListener) {
        // Only one dialog is tracked, so a new one replaces whatever is open.
        handler.post(() -> {
            // close the old dialog, if it is still open or not fully initialized yet
            if (dialog != null) {
                dialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setCancelable(true)
                    .setOnCancelListener(onCancelListener);
            dialog = builder.show();
            // AlertDialog installs its layout on first show, so the content is replaced only after
            // show().
            dialog.setContentView(R.layout.haf_load_view);
        });
    }

    /**
     * Dismiss loading dialog.
     */
    public final void dismissLoadingDialog() {
        handler.post(() -> {
            if (dialog != null) {
                dialog.dismiss();
                // Cleared so a later show does not dismiss a closed dialog again.
                dialog = null;
            }
        });
    }

    /**
     * Show a dialog with a message.
     */
    public final void showMessageDialog(final Context context, final String message, final ReloaderCancelListener onCancelListener) {
        handler.post(() -> {
            // close the old dialog, if it is still open or not fully initialized yet
            if (dialog != null) {
                dialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message).setCancelable(true)
                    .setOnCancelListener(onCancelListener);
            // Kept so the next show or dismiss closes it.
            dialog = builder.show();
        });
    }

}
