/*
 * Extends RecyclerView so that it switches between itself and a separate empty view as its
 * adapter's item count changes. setAdapter moves one observer from the old adapter to the new one
 * and runs it at once, so the visibility matches the new data right away. Full changes, insertions
 * and removals all re-evaluate through onChanged. updateEmptyView shows the empty view, and
 * optionally hides the list, while the empty view is enabled and the adapter has no items.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewWithEmptyView extends RecyclerView {
    public View emptyView;
    public boolean hideWhenEmpty = true;
    public boolean emptyViewEnabled = true;
    /**
     * Set to true when the adapter reports zero items.
     */
    public boolean hasData;

    public final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public final void onChanged() {
            Adapter adapter = getAdapter();
            // Without an adapter or an empty view nothing happens, so an empty view set after the
            // adapter takes effect only on the next data change.
            if (adapter != null && emptyView != null) {
                hasData = adapter.getItemCount() == 0;
                updateEmptyView();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public RecyclerViewWithEmptyView(Context context) {
        super(context);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            // Detaching the observer stops the old adapter from driving this view's visibility.
            oldAdapter.unregisterAdapterDataObserver(observer);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        // Runs once right away, because registering the observer does not report the current item
        // count.
        observer.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setEmptyViewEnabled(boolean enabled) {
        // The views are re-evaluated only when the setting actually changes.
        if (emptyViewEnabled != enabled) {
            emptyViewEnabled = enabled;
            updateEmptyView();
        }
    }

    public void setHideRecyclerViewWhenEmpty(boolean hide) {
        hideWhenEmpty = hide;
    }

    private void updateEmptyView() {
        if (emptyViewEnabled && hasData) {
            emptyView.setVisibility(View.VISIBLE);
            // With hideWhenEmpty false, the list stays visible alongside the empty view.
            if (hideWhenEmpty) {
                setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            // In every other case the list is made visible again, even if an earlier empty state
            // had hidden it.
            setVisibility(View.VISIBLE);
        }
    }
}
