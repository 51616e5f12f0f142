package app.core;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares the oldSize nodes at index in the snapshot taken before a change with the newSize nodes
 * now at index in the adapter's items, using the adapter's item and content checks.
 */
public final class DiffCallback extends DiffUtil.Callback {
    private final int oldSize;
    private final int newSize;
    private final int index;
    private final TreeAdapter<?> adapter;
    private final List<TreeAdapter.Node> oldItems;

    public DiffCallback(int oldSize, int newSize, int index, TreeAdapter<?> adapter, List<TreeAdapter.Node> oldItems) {
        this.oldSize = oldSize;
        this.newSize = newSize;
        this.index = index;
        this.adapter = adapter;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldSize;
    }

    @Override
    public int getNewListSize() {
        return newSize;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return adapter.areItemsTheSame(oldItems.get(index + oldItemPosition), adapter.items.get(index + newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return adapter.areContentsTheSame(oldItems.get(index + oldItemPosition), adapter.items.get(index + newItemPosition));
    }
}
