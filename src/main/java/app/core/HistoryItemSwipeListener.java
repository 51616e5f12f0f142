/*
 * Turns a horizontal swipe on a history row into that row's delete action.
 */
package app.core;

import android.view.View;

import de.talnolor.ui.history.view.HistoryItemView;
import de.talnolor.ui.view.HorizontalSwipeLayout;

public final class HistoryItemSwipeListener implements HorizontalSwipeLayout.SwipeListener {
    public final HistoryItemView historyItemView;

    public HistoryItemSwipeListener(HistoryItemView historyItemView) {
        this.historyItemView = historyItemView;
    }

    @Override // de.talnolor.ui.view.HorizontalSwipeLayout.SwipeListener
    public final void onSwipe(View view) {
        this.historyItemView.onDelete();
    }
}
