/*
 * Relays swipe state changes to a history item view, deleting the item only when it is swiped; the
 * direction argument is ignored.
 */
package app.core;

import de.talnolor.ui.history.view.HistoryItemView;

public final class HistoryItemViewListener implements StateChangeListener2
{
    public final HistoryItemView view;

    public HistoryItemViewListener(HistoryItemView view)
    {
        this.view = view;
    }

    @Override
    public void onStateChanged(boolean isSwiped, int swipeDirection)
    {
        if (isSwiped)
        {
            view.onDelete();
        }
    }
}
