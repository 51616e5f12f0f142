package de.talnolor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

/**
 * utility for alert dialogs
 */
public class DialogUtils {

    /**
     * Shows a dialog with a given message, that might contain clickable content. The dialog will have a negative button
     * to dismiss it.
     *
     * @param context       The context to use.
     * @param title         The title of the dialog.
     * @param htmlStringRes The content of the dialog to show.
     */
    public static void showDialogWithClickableContent(Context context, CharSequence title, CharSequence htmlStringRes) {
        // Inflated without a parent, so layout parameters on the layout's root element are
        // ignored.
        ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_dialog_clickable_text, null);
        TextView textView = contentLayout.findViewById(R.id.clickable_textview_dialog);
        textView.setText(htmlStringRes);
        // Links respond to taps only if the given text already carries URL spans. No HTML is
        // parsed here.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentLayout)
                .setTitle(title)
                .setNegativeButton(R.string.haf_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
