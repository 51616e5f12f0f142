/*
 * Opens the context menu of the wrapped history item on a long press, and returns true to mark the
 * long click as consumed.
 */
package app.core;

import android.view.View;

import de.talnolor.ui.history.view.HistoryItemView;

public final class HistoryItemLongClickListener implements View.OnLongClickListener {

    public final HistoryItemView historyItemView;

    public HistoryItemLongClickListener(HistoryItemView historyItemView) {
        this.historyItemView = historyItemView;
    }

    @Override
    public final boolean onLongClick(View v) {
        HistoryItemView.showContextMenu(historyItemView);
        return true;
    }
}
