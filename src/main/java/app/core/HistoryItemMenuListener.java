/*
 * Handles only the delete entry of a history item's popup menu, wrapping a delete action for the
 * item view in a confirmation dialog that shows the delete-confirm string.
 */
package app.core;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import de.talnolor.android.R;
import de.talnolor.ui.history.view.HistoryItemView;

/**
 * Handles the popup menu of a history item; deleting asks for confirmation first.
 */
public final class HistoryItemMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final HistoryItemView itemView;

    public HistoryItemMenuListener(HistoryItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.button_delete_history_item) {
            DeleteHistoryItemAction deleteAction = new DeleteHistoryItemAction(itemView);
            new ConfirmDialog(itemView.getContext(), deleteAction, R.string.haf_delete_history_item_confirm).show();
            return true;
        }
        // Returning false marks any other menu item as not consumed, leaving it to other handling.
        return false;
    }
}
