/*
 * Builds a yes/no AlertDialog once, at construction, and routes the positive button, the negative
 * button and cancelling to one DialogButtonListener that wraps the given StateChangeListener2. The
 * int constructors resolve string resources through the context and delegate to the String
 * constructor, filling in default title and yes/no resources where omitted; show() only displays
 * the prebuilt dialog.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public final class ConfirmDialog {

    public AlertDialog dialog;

    public ConfirmDialog(Context context, StateChangeListener2 resultListener, int message) {
        this(context, resultListener, R.string.haf_warning, message, R.string.haf_yes, R.string.haf_no);
    }

    public final void show() {
        dialog.show();
    }

    public ConfirmDialog(Context context, StateChangeListener2 resultListener, int title, int message) {
        this(context, resultListener, title, message, R.string.haf_yes, R.string.haf_no);
    }

    /**
     * A single listener instance serves both buttons and the cancel event.
     */
    public ConfirmDialog(Context context, StateChangeListener2 resultListener, String title, String message, String buttonYes, String buttonNo) {
        DialogButtonListener buttonListener = new DialogButtonListener(resultListener);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonYes, buttonListener)
                .setNegativeButton(buttonNo, buttonListener)
                .setOnCancelListener(buttonListener)
                .create();
    }

    public ConfirmDialog(Context context, StateChangeListener2 resultListener, int title, int message, int buttonYes, int buttonNo) {
        // Each id must be a valid string resource, since Context.getString throws
        // Resources.NotFoundException otherwise.
        this(context, resultListener, context.getString(title), context.getString(message), context.getString(buttonYes), context.getString(buttonNo));
    }

}
