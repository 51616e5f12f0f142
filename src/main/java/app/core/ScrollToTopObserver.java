/*
 * Watches a list adapter and scrolls the flyout's list back to the top whenever items are inserted
 * at position 0, so newly added head entries come into view. Nothing happens when the recycler
 * view or its layout manager is missing.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToTopObserver extends RecyclerView.AdapterDataObserver {
    public final NearbyHistoryFlyout flyout;

    public ScrollToTopObserver(NearbyHistoryFlyout nearbyHistoryFlyout) {
        this.flyout = nearbyHistoryFlyout;
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        // Insertions further down the list leave the scroll position unchanged.
        if (positionStart == 0) {
            RecyclerView recyclerView = this.flyout.getRecyclerView();
            if (recyclerView != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPosition(0);
                }
            }
        }
    }
}
