/*
 * RecyclerView adapter for a location history list with an optional current position row at the
 * top. When currentLocation is set it takes adapter position 0 (view type 1) and the history items
 * shift down by one; otherwise every row is a history item (view type 0). updateItems diffs the
 * old and new history, and AdapterUpdateCallback adds the same one-row offset before notifying.
 * Click listeners cast selectionListener to TripPlannerListFragment.SelectionCallback and pass the
 * chosen location to that fragment's listener.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ui.draganddrop.view.DragAndDropCurrentPositionItemView;
import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class LocationHistoryAdapter2 extends RecyclerView.Adapter {
    public final Context context;
    public Location currentLocation;
    public SelectionListener selectionListener;
    /**
     * History items only; the current position row is never stored here, so adapter positions and
     * indexes here differ by one whenever currentLocation is set.
     */
    public final ArrayList items = new ArrayList();

    /**
     * Common base so onBindViewHolder can bind any row by adapter position without knowing its
     * type.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public abstract void bind(int position);

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    public final class CurrentPositionViewHolder extends BaseViewHolder {
        public DragAndDropCurrentPositionItemView positionView;

        public CurrentPositionViewHolder(View view) {
            super(view);
            this.positionView = (DragAndDropCurrentPositionItemView) view;
        }

        @Override
        public final void bind(int position) {
            this.positionView.setTag(R.id.tag_drag_and_drop, LocationHistoryAdapter2.this.currentLocation);
            ViewUtils.setImageResource(this.positionView.imageView, R.drawable.haf_request_currpos);
            this.positionView.setLocation(LocationHistoryAdapter2.this.currentLocation);
            // A new listener on each bind, so a click always reads the adapter's currentLocation
            // at that moment.
            this.positionView.setOnClickListener(new CurrentPositionClickListener());
        }
    }

    public final class HistoryViewHolder extends BaseViewHolder {
        public final DragAndDropHistoryItemView historyView;

        public HistoryViewHolder(View view) {
            super(view);
            this.historyView = (DragAndDropHistoryItemView) view;
        }

        @Override
        public final void bind(int position) {
            // Example: with currentLocation set, adapter position 3 reads items index 2.
            int index = position;
            // The current position occupies the first row
            if (LocationHistoryAdapter2.this.currentLocation != null) {
                index--;
            }
            HistoryItem historyItem = (HistoryItem) LocationHistoryAdapter2.this.items.get(index);
            this.historyView.bind(LocationHistoryAdapter2.this.context, historyItem);
            // Tags the view with the item's location, which the drag-and-drop view reads under
            // tag_drag_and_drop.
            this.historyView.setTag(R.id.tag_drag_and_drop, ((SmartLocation) historyItem.getData()).getLocation());
            this.historyView.setOnClickListener(new HistoryItemClickListener(historyItem));
        }
    }

    public final class HistoryItemClickListener implements View.OnClickListener {
        public final HistoryItem<SmartLocation> item;

        public HistoryItemClickListener(HistoryItem<SmartLocation> historyItem) {
            this.item = historyItem;
        }

        @Override
        public final void onClick(View view) {
            // Does nothing without a selection listener or when the fragment's location listener
            // is null.
            if (LocationHistoryAdapter2.this.selectionListener != null) {
                TripPlannerListFragment.LocationClickListener locationClickListener = ((TripPlannerListFragment.SelectionCallback) LocationHistoryAdapter2.this.selectionListener).fragment.listener;
                if (locationClickListener != null) {
                    ((LocationClickAdapter) locationClickListener).notifyLocationClick(this.item.getData().getLocation(), true);
                }
            }
        }
    }

    /**
     * Has no methods; the click listeners cast it to TripPlannerListFragment.SelectionCallback, so
     * any other implementation fails at the cast.
     */
    public interface SelectionListener {
    }

    public LocationHistoryAdapter2(Context context) {
        this.context = context;
    }

    public void updateItems(List<HistoryItem<SmartLocation>> list) {
        // The diff must run before clear, because the callback reads this.items itself as the old
        // list. A null list is treated as empty and leaves the adapter with no history items.
        DiffUtil.DiffResult calculateDiff = DiffUtil.calculateDiff(new HistoryDiffCallback(this.items, list != null ? list : new ArrayList()));
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        calculateDiff.dispatchUpdatesTo(new AdapterUpdateCallback(this) {
            @Override
            public final int toAdapterPosition(int position) {
                // Shifts each list position by one when the current position row is shown, so an
                // insert at list index 0 is reported at adapter position 1.
                return position + (LocationHistoryAdapter2.this.currentLocation != null ? 1 : 0);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 only for position 0 while a current location is set; every other row is type 0.
        return (position != 0 || this.currentLocation == null) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: three history items plus a current location give four rows.
        return this.items.size() + (this.currentLocation != null ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((BaseViewHolder) viewHolder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate;
        // Type 1 inflates the current position row; any other value inflates a history row.
        if (viewType == 1) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.haf_view_list_item_currentpos_drag_and_drop, viewGroup, false);
            return new CurrentPositionViewHolder(inflate);
        }
        inflate = LayoutInflater.from(this.context).inflate(R.layout.haf_view_list_item_history_drag_and_drop, viewGroup, false);
        return new HistoryViewHolder(inflate);
    }

    /**
     * Matches history entries for DiffUtil: the same key means the same entry, and the contents
     * are equal when the favorite flag and the data both match.
     */
    public static final class HistoryDiffCallback extends DiffUtil.Callback {
        public final List<HistoryItem<SmartLocation>> newItems;
        public final List<HistoryItem<SmartLocation>> oldItems;

        public HistoryDiffCallback(ArrayList arrayList, List list) {
            this.oldItems = arrayList;
            this.newItems = list;
        }

        @Override
        public int getNewListSize() {
            return this.newItems.size();
        }

        @Override
        public int getOldListSize() {
            return this.oldItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryItem<SmartLocation> historyItem = this.oldItems.get(oldItemPosition);
            HistoryItem<SmartLocation> historyItem2 = this.newItems.get(newItemPosition);
            // Calls equals on the old item's key, so a null key on an old item throws.
            return historyItem.getKey().equals(historyItem2.getKey());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryItem<SmartLocation> historyItem = this.oldItems.get(oldItemPosition);
            HistoryItem<SmartLocation> historyItem2 = this.newItems.get(newItemPosition);
            return historyItem.isFavorite() == historyItem2.isFavorite() && historyItem.getData().equals(historyItem2.getData());
        }
    }

    /**
     * Forwards list updates to the adapter after mapping list positions to adapter positions.
     */
    public abstract static class AdapterUpdateCallback implements ListUpdateCallback {
        public final RecyclerView.Adapter<?> adapter;

        public abstract int toAdapterPosition(int position);

        public AdapterUpdateCallback(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onInserted(int position, int count) {
            this.adapter.notifyItemRangeInserted(toAdapterPosition(position), count);
        }

        @Override
        public final void onRemoved(int position, int count) {
            this.adapter.notifyItemRangeRemoved(toAdapterPosition(position), count);
        }

        @Override
        public final void onMoved(int fromPosition, int toPosition) {
            // Both ends of a move are mapped, so a move from 0 to 2 becomes 1 to 3 when a current
            // position row is shown.
            this.adapter.notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition));
        }

        @Override
        public final void onChanged(int position, int count, Object payload) {
            this.adapter.notifyItemRangeChanged(toAdapterPosition(position), count, payload);
        }
    }

    public final class CurrentPositionClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            if (LocationHistoryAdapter2.this.selectionListener != null) {
                SelectionListener selectionListener = LocationHistoryAdapter2.this.selectionListener;
                Location location = LocationHistoryAdapter2.this.currentLocation;
                TripPlannerListFragment.SelectionCallback selectionCallback = (TripPlannerListFragment.SelectionCallback) selectionListener;
                if (selectionCallback.fragment.listener != null) {
                    // The current location is passed on only when all permissions are granted;
                    // otherwise the fragment shows its permission snackbar and no location goes
                    // out.
                    if (selectionCallback.fragment.permissionChecker.areAllPermissionsGranted()) {
                        ((LocationClickAdapter) selectionCallback.fragment.listener).notifyLocationClick(location, false);
                    } else {
                        selectionCallback.fragment.showPermissionSnackbar();
                    }
                }
            }
        }
    }
}
