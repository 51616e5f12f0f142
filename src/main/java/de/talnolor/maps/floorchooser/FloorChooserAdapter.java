package de.talnolor.maps.floorchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

import app.core.Floor;

import java.util.ArrayList;
import java.util.List;

/**
 * Compact floor list. It shows at most getVisibleCount() rows, and one of them becomes a "more"
 * entry when there are more floors than rows.
 */
public final class FloorChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_MORE = 1;
    public final int maxEntryCount;

    public final MoreClickListener moreListener;
    public final int entryHeight;
    public final FloorClickListener floorListener;

    public List<Floor> floors = new ArrayList<>();
    public Floor selectedFloor;
    public final ArrayList<Floor> visibleFloors = new ArrayList<>();
    public int availableHeight;

    public interface FloorClickListener {
        void onFloorClick(@NonNull Floor floor);
    }

    public interface MoreClickListener {
        void onMoreClick();
    }

    public FloorChooserAdapter(int entryHeight, FloorClickListener floorListener, MoreClickListener moreListener) {
        // Read once at construction; later config changes do not reach this adapter.
        maxEntryCount = MainConfig.getInstance().getInt(4, "FLOOR_CHOOSER_MAX_ENTRY_COUNT");
        this.floorListener = floorListener;
        this.moreListener = moreListener;
        this.entryHeight = entryHeight;
    }

    public final void setSelectedFloor(Floor floor) {
        // A new selection can move the shown window, so the visible list is rebuilt.
        selectedFloor = floor;
        updateVisibleFloors();
    }

    /**
     * Update the list of visible floors. All available floors are checked if they should be displayed or if
     * they should be hidden behind the "more" entry:
     * 1. If there are no more floors than the maximum amount of visible entries, all floors are visible.
     * 2. Otherwise one entry is taken by the "more" entry. If a floor is selected, the shown range is built
     * around it, alternately extending to both sides; if one side reaches the end of the list, the other side
     * is extended instead. If no floor is selected or it is not in the list, the first floors are shown.
     */
    public final void updateVisibleFloors() {
        visibleFloors.clear();
        // With no "more" entry, every floor fits and is shown in list order.
        if (floors.size() <= getVisibleCount()) {
            for (int i = 0; i < Math.min(floors.size(), getVisibleCount()); i++) {
                visibleFloors.add(floors.get(i));
            }
            notifyDataSetChanged();
        } else {
            if (selectedFloor != null) {
                // get selected floor position in list
                int selectedFloorPosition = -1;
                for (int i = 0; i < floors.size(); i++) {
                    if (selectedFloor.getId().equals(floors.get(i).getId())) {
                        selectedFloorPosition = i;
                        break;
                    }
                }
                // size needs to be reduced because the "more" entry is always visible
                int availableFloors = getVisibleCount() - 1;
                // case where the selected floor is not in the list
                if (selectedFloorPosition == -1) {
                    // The selected floor is absent, so the slots are filled from the start as if
                    // nothing were selected.
                    for (int i = 0; i < availableFloors; i++) {
                        visibleFloors.add(floors.get(i));
                    }
                    notifyDataSetChanged();
                    // normal case
                } else {
                    // set how much floors (before and after the selected floor)
                    int floorsAbove = 0;
                    int floorsBelow = 0;
                    // if the end of the list has been reached
                    boolean reachedEnd = false;
                    // if the start of the list has been reached
                    boolean alreadyReachedEnd = false;
                    // selected entry is always visible; the counter only decreases when a floor is added
                    for (int i = availableFloors - 1; i > 0; ) {
                        // add floor below if there are not more floors below than above and the end has not been
                        // reached, or if the start has already been reached
                        if (floorsBelow <= floorsAbove && !reachedEnd || alreadyReachedEnd) {
                            // if we reached the bottom
                            if (selectedFloorPosition + floorsBelow + 1 >= floors.size()) {
                                // Setting this flag uses no slot, so the next pass extends the
                                // other side instead.
                                reachedEnd = true;
                            } else {
                                floorsBelow++;
                                i--;
                            }
                            // add floor above if there is one in the list
                        } else {
                            if (selectedFloorPosition - floorsAbove <= 0) {
                                alreadyReachedEnd = true;
                            } else {
                                floorsAbove++;
                                i--;
                            }
                        }
                        // if both end and start have been reached, nothing can be added, so break out of loop
                        if (alreadyReachedEnd && reachedEnd) {
                            break;
                        }
                    }
                    // add visible floors
                    int count = selectedFloorPosition - floorsAbove;
                    // Floors outnumber the rows in this branch, so exactly availableFloors entries
                    // are added, starting at the first floor above, and the window stays inside
                    // the list.
                    for (int i = 0; i < Math.min(availableFloors, floors.size()); i++) {
                        visibleFloors.add(floors.get(count));
                        count++;
                    }
                    notifyDataSetChanged();
                }
            } else {
                // nothing is selected, so take first "available" entries
                for (int i = 0; i < getVisibleCount() - 1; i++) {
                    visibleFloors.add(floors.get(i));
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public final int getItemCount() {
        // size of what we want to display has be to be minimum of max entries and actual floor count
        return Math.min(floors.size(), getVisibleCount());
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is the "more" entry whenever floors exceed the rows.
        return (floors.size() > getVisibleCount() && position == 0) ? VIEW_TYPE_MORE : VIEW_TYPE_NORMAL;
    }

    public static final class EntryViewHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView textView;

        public EntryViewHolder(CheckedTextView textView) {
            super(textView);
            this.textView = textView;
        }

        public final void bind(Floor floor, boolean isSelected, FloorClickListener listener) {
            textView.setText(floor.name);
            textView.setChecked(isSelected);
            textView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onFloorClick(floor);
                }
            });
        }
    }

    public static final class MoreViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public MoreViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }

        public final void bindMore(MoreClickListener listener) {
            textView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onMoreClick();
                }
            });
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MoreViewHolder) {
            MoreViewHolder holder = (MoreViewHolder) viewHolder;
            holder.bindMore(moreListener);
        } else if (viewHolder instanceof EntryViewHolder) {
            // With a "more" entry, visibleFloors holds one item fewer than getItemCount(), so
            // positions shift by one to skip slot 0.
            int adjustedPosition = visibleFloors.size() == getItemCount() ? position : position - 1;
            Floor floor = visibleFloors.get(adjustedPosition);
            EntryViewHolder holder = (EntryViewHolder) viewHolder;
            holder.bind(floor, selectedFloor != null && floor.getId().equals(selectedFloor.getId()), floorListener);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return switch (viewType) {
            case VIEW_TYPE_NORMAL -> {
                View view = inflater.inflate(R.layout.haf_view_floor_chooser_entry, parent, false);
                yield new EntryViewHolder(view.findViewById(R.id.text_map_floor_chooser_entry));
            }
            case VIEW_TYPE_MORE -> {
                View view = inflater.inflate(R.layout.haf_view_floor_chooser_more_entry, parent, false);
                yield new MoreViewHolder(view.findViewById(R.id.text_map_floor_chooser_entry));
            }
            // Only the two constants returned by getItemViewType are expected here.
            default -> throw new RuntimeException("Can't create ViewHolder for unknown view type.");
        };
    }

    public final int getVisibleCount() {
        int result;
        // use the number of entries fitting into the available height if it is not larger than the maximum
        if (availableHeight > 0 && (((result = (availableHeight / entryHeight))) <= maxEntryCount)) {
            return result;
        }
        // default max value
        return maxEntryCount;
    }
}
