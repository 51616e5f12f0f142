/*
 * Forwards list-diff callbacks to a TreeAdapter, adding a fixed offset to each position so that
 * changes in a sub-list land at the right adapter rows. Counts and payloads pass through
 * unchanged.
 */
package app.core;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * A ListUpdateCallback implementation that can update a subsection of a RecyclerView adapter.
 */
public final class OffsetListUpdateCallback implements ListUpdateCallback {
    public final TreeAdapter adapter;
    public final int offset;


    public OffsetListUpdateCallback(TreeAdapter adapter, int offset) {
        this.adapter = adapter;
        this.offset = offset;
    }


    @Override
    public void onChanged(int position, int count, Object payload) {
        adapter.notifyItemRangeChanged(position + offset, count, payload);
    }

    @Override
    public void onInserted(int position, int count) {
        // For example, with offset 3, onInserted(0, 2) notifies an insert of 2 rows at position 3.
        adapter.notifyItemRangeInserted(position + offset, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // Both ends of a move are shifted by the same offset.
        adapter.notifyItemMoved(fromPosition + offset, toPosition + offset);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position + offset, count);
    }
}
