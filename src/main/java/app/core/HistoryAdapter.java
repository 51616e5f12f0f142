/*
 * RecyclerView adapter that shows a mixed list of history view models: history entries, section
 * headers, a take-me-there bar and an empty-list message. Each model supplies its own view type
 * through getType and its stable id through getItemId, and onCreateViewHolder maps each type
 * number to a layout and holder. updateItems first records the first fully visible row and its
 * pixel offset through the LinearLayoutManager captured in onAttachedToRecyclerView. It then diffs
 * the old and new lists with HistoryDiffCallback, swaps the contents of items, and replays the
 * diff through ScrollRestoreCallback. The take-me-there listeners are read when a holder is
 * constructed, so they must be set before the list first shows that row.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.viewmodels.EmptyListTextHistoryViewModel;
import de.talnolor.data.history.viewmodels.HeaderHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryViewModel;
import de.talnolor.ui.history.view.ConnectionHistoryItemView;
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView;
import de.talnolor.ui.history.view.HistoryItemView;
import de.talnolor.ui.history.view.LocationHistoryItemView;
import de.talnolor.ui.history.view.NearbyFavoriteItemView;
import de.talnolor.ui.history.view.StationTableRequestHistoryItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereItemView;
import de.talnolor.ui.takemethere.view.TakeMeThereView;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for every adapter callback; updateItems refills this same instance instead of
     * replacing it.
     */
    public final ArrayList<HistoryViewModel> items;
    /**
     * Both take-me-there listeners are handed to the bar only in the TakeMeThereViewHolder
     * constructor, so changing them later does not reach holders that already exist.
     */
    public TakeMeThereView.ItemClickListener takeMeThereListener;
    public TakeMeThereItemView.EditItemClickListener takeMeThereItemListener;
    /**
     * Attached to the empty-list action button at bind time, but only when that model has a button
     * text.
     */
    public View.OnClickListener clickListener;
    /**
     * Read at click time by ItemViewHolder; while it is null, clicks on history entries are
     * ignored.
     */
    public HistoryItemClickListener itemClickListener;

    /**
     * Null unless the attached RecyclerView uses a LinearLayoutManager; while it is null,
     * updateItems neither saves nor restores the scroll position.
     */
    @Nullable
    public LinearLayoutManager layoutManager;

    public HistoryAdapter() {
        items = new ArrayList<>();
        layoutManager = null;

        // Stable ids require getItemId to be unique per model, since RecyclerView and
        // HistoryDiffCallback both treat equal ids as the same row.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type must be one of the numbers handled in onCreateViewHolder, or creating
        // the holder throws IllegalStateException.
        return items.get(position).getType();
    }

    @CallSuper
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // instanceof also accepts subclasses of LinearLayoutManager; any other layout manager
        // resets the field to null.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } else {
            layoutManager = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HistoryViewModel model = items.get(position);
        // A branch binds only when both the model and the holder have the matching class;
        // otherwise the holder keeps its old content. Take-me-there rows have no branch because
        // their holder is fully set up in its constructor.
        if (model instanceof HistoryItemHistoryViewModel && holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final HistoryItemHistoryViewModel itemModel = (HistoryItemHistoryViewModel) model;
            itemHolder.historyItemView.setHistoryItem(itemModel.getHistoryItem());
        } else if (model instanceof HeaderHistoryViewModel && holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            final HeaderHistoryViewModel headerModel = (HeaderHistoryViewModel) model;
            // A resource id of 0 means no title, so the text is cleared instead of looking up id
            // 0.
            if (headerModel.getTitleRes() != 0) {
                headerHolder.titleView.setText(headerModel.getTitleRes());
            } else {
                headerHolder.titleView.setText(null);
            }
        } else if (model instanceof EmptyListTextHistoryViewModel && holder instanceof EmptyListViewHolder) {
            final EmptyListViewHolder emptyHolder = (EmptyListViewHolder) holder;
            final EmptyListTextHistoryViewModel emptyModels = (EmptyListTextHistoryViewModel) model;
            emptyHolder.textView.setText(emptyModels.getTextRes());
            // Visibility is set in both branches because holders are recycled, and a button shown
            // for one model must be hidden for the next one.
            if (emptyModels.getButtonRes() == 0) {
                emptyHolder.actionButton.setVisibility(View.GONE);
            } else {
                emptyHolder.actionButton.setVisibility(View.VISIBLE);
                emptyHolder.actionButton.setText(emptyModels.getButtonRes());
                emptyHolder.actionButton.setOnClickListener(clickListener);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 0–3 and 7 become history entry views wrapped in ItemViewHolder, 6 is a section
        // header, 4 is the take-me-there bar and 5 is the empty-list message.
        switch (viewType) {
            case 0:
                return new ItemViewHolder<>((LocationHistoryItemView) ViewInflater.inflateView(parent, R.layout.haf_view_history_item_location, parent, false));
            case 1:
                return new ItemViewHolder<>((ConnectionHistoryItemView) ViewInflater.inflateView(parent, R.layout.haf_view_history_item_connection, parent, false));
            case 2:
                return new ItemViewHolder<>((ConnectionRequestHistoryItemView) ViewInflater.inflateView(parent, R.layout.haf_view_history_item_connection_request, parent, false));
            case 3:
                return new ItemViewHolder<>((StationTableRequestHistoryItemView) ViewInflater.inflateView(parent, R.layout.haf_view_history_item_stationtable_request, parent, false));
            case 7:
                return new ItemViewHolder<>((NearbyFavoriteItemView) ViewInflater.inflateView(parent, R.layout.haf_view_history_item_nearby_favorite, parent, false));
            case 6:
                return new HeaderViewHolder(ViewInflater.inflateView(parent, R.layout.haf_history_section_header, parent, false));
            case 4:
                return new TakeMeThereViewHolder(ViewInflater.inflateView(parent, R.layout.haf_take_me_there_with_divider, parent, false));
            case 5:
                return new EmptyListViewHolder(ViewInflater.inflateView(parent, R.layout.haf_view_history_item_empty_list, parent, false));
            default:
                throw new IllegalStateException("Unknown view type");
        }
    }

    /**
     * Replaces the list with newItems (null counts as empty) and animates the difference, keeping
     * the top row where it was if rows move.
     */
    public void updateItems(List<HistoryViewModel> newItems) {
        // first, save and convert the current scroll position to an offset of the top view element
        final int scrollPosition;
        if (layoutManager != null) {
            // This returns -1 when no row is fully visible; -1 then marks that there is nothing to
            // restore.
            scrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        } else {
            scrollPosition = -1;
        }
        final int scrollOffset;
        // Example: if row 3 is the first fully visible row and its decorated top sits at 12 px, a
        // later move restores it with scrollToPositionWithOffset(3, 12).
        if (scrollPosition != -1 && layoutManager != null) {
            final View firstCompletelyVisibleView = layoutManager.findViewByPosition(
                    scrollPosition);
            if (firstCompletelyVisibleView != null) {
                // The decorated top already accounts for the top decoration height.
                // This is the offset that scrollToPositionWithOffset expects.
                scrollOffset = layoutManager.getDecoratedTop(firstCompletelyVisibleView);
            } else {
                // The row can be reported as visible while findViewByPosition returns null; the
                // offset then falls back to 0.
                scrollOffset = 0;
            }
        } else {
            scrollOffset = 0;
        }

        // The diff must be computed before items is cleared, because HistoryDiffCallback's oldList
        // is the items object itself, not a copy.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new HistoryDiffCallback(items, newItems != null ? newItems : new ArrayList<>()));

        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }

        // The diff is dispatched only after items holds the new contents, so every notify call
        // agrees with getItemCount.
        final ListUpdateCallback updateCallback = new ScrollRestoreCallback(scrollPosition,
                scrollOffset);
        diffResult.dispatchUpdatesTo(updateCallback);
    }

    /**
     * Stores the listener that ItemViewHolder calls when a history entry is clicked.
     */
    public void setItemClickListener(HistoryConnectionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Diff rules: rows with equal getItemId are the same row, and the model's own
     * areContentsTheSame decides whether that row needs rebinding.
     */
    public static final class HistoryDiffCallback extends DiffUtil.Callback {

        public final List<HistoryViewModel> oldList;
        public final List<HistoryViewModel> newList;

        public HistoryDiffCallback(ArrayList<HistoryViewModel> oldList, List<HistoryViewModel> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            final HistoryViewModel oldItem = oldList.get(oldItemPosition);
            final HistoryViewModel newItem = newList.get(newItemPosition);
            return oldItem.getItemId() == newItem.getItemId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            final HistoryViewModel oldItem = oldList.get(oldItemPosition);
            final HistoryViewModel newItem = newList.get(newItemPosition);
            return oldItem.areContentsTheSame(newItem);
        }
    }

    /**
     * Forwards each diff operation to the matching notify call on the enclosing adapter. Only
     * onMoved also restores the saved scroll position.
     */
    public final class ScrollRestoreCallback implements ListUpdateCallback {
        public final int scrollPosition;
        public final int scrollOffset;

        public ScrollRestoreCallback(int scrollPosition, int scrollOffset) {
            this.scrollPosition = scrollPosition;
            this.scrollOffset = scrollOffset;
        }

        @Override
        public void onInserted(int position, int count) {
            HistoryAdapter.this.notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            HistoryAdapter.this.notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            HistoryAdapter.this.notifyItemMoved(fromPosition, toPosition);
            // Skipped when no LinearLayoutManager was attached or no fully visible row was found.
            // With several moves, it reapplies the same position and offset once per move.
            if (layoutManager != null && scrollPosition != -1) {
                layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
            }
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            HistoryAdapter.this.notifyItemRangeChanged(position, count, payload);
        }
    }

    /**
     * Holder for section headers; the title view must have the id text in the header layout.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Inner, non-static class so its constructor can read the adapter's take-me-there listeners.
     */
    public final class TakeMeThereViewHolder extends RecyclerView.ViewHolder {
        public TakeMeThereViewHolder(View itemView) {
            super(itemView);

            TakeMeThereView takeMeThereView2 = itemView.findViewById(R.id.takemethere_bar);
            takeMeThereView2.setListener(takeMeThereListener, takeMeThereItemListener, "tripplanner");
        }
    }

    /**
     * Holder for the empty-list row; onBindViewHolder fills its text and shows or hides its
     * button.
     */
    public final class EmptyListViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public Button actionButton;

        public EmptyListViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_history_empty_list);
            actionButton = itemView.findViewById(R.id.button_history_empty_list_add);
        }
    }

    /**
     * Wraps a HistoryItemView and forwards its clicks to the adapter's itemClickListener.
     */
    public final class ItemViewHolder<T> extends RecyclerView.ViewHolder {
        public HistoryItemView<T> historyItemView;

        public ItemViewHolder(HistoryItemView<T> itemView) {
            super(itemView);

            historyItemView = itemView;
            // forward the click from the item view to our click handler
            historyItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on every click, so a listener set after the holder was created still
                    // works, and a view without a history item reports nothing.
                    if (outerAdapter().itemClickListener != null && historyItemView.historyItem != null) {
                        //noinspection unchecked
                        outerAdapter().itemClickListener.onItemClick(historyItemView,
                                historyItemView.historyItem);
                    }
                }
            });
        }

        /**
         * Returns the enclosing adapter, which gives the click handler its current
         * itemClickListener.
         */
        private HistoryAdapter outerAdapter() {
            //noinspection ConstantConditions
            return HistoryAdapter.this;
        }
    }



    /**
     * Callback for history entry clicks; it receives the clicked view and its non-null history
     * item.
     */
    public interface HistoryItemClickListener<T> {
        void onItemClick(View clickedItemView, @NonNull HistoryItem<T> clickedHistoryItem);
    }
}
