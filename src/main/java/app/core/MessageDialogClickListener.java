/*
 * Opens a dialog for a tapped message. It reads the entry at the tapped position from the list's
 * adapter, uses the entry's head as the title and renders its text as HTML.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.ui.view.CustomListView;

/**
 * Shows the clicked message of a message list in a dialog.
 */
public final class MessageDialogClickListener implements CustomListView.OnItemClickListener {
    private final Context context;

    public MessageDialogClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        CustomListAdapter adapter = ((CustomListView) parent).getAdapter();
        // Taps on lists backed by any other adapter are ignored.
        if (!(adapter instanceof JourneyListAdapter)) {
            return;
        }
        MessageEntry message = ((JourneyListAdapter<?>) adapter).items.get(position);
        // Falls back to the lead when the message has no full text; with neither, the dialog shows
        // only its title.
        String text = message.getText() != null ? message.getText() : message.getLead();
        new AlertDialog.Builder(context)
                .setTitle(message.getHead())
                .setMessage(text != null ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
