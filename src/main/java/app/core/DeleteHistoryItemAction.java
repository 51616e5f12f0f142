package app.core;

import de.talnolor.ui.history.view.HistoryItemView;

/**
 * Deletes the history item shown by the view once the user confirms.
 */
public final class DeleteHistoryItemAction implements StateChangeListener2 {
    public final HistoryItemView<?> itemView;

    public DeleteHistoryItemAction(HistoryItemView<?> itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onStateChanged(boolean confirmed, int handle) {
        if (confirmed) {
            itemView.onDelete();
        }
    }
}
