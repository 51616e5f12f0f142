/*
 * Plain RecyclerView adapter that lists every floor in the floors field as one checkable text row,
 * checking the row whose id matches selectedFloor. Its owner replaces floors and calls
 * notifyDataSetChanged itself, while setSelectedFloor refreshes all rows on its own. A row click
 * passes that row's Floor to the listener given at construction, if the listener is not null.
 */
package de.talnolor.maps.floorchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import app.core.Floor;

import java.util.ArrayList;
import java.util.List;

public final class FloorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Floor> floors = new ArrayList<>();
    public Floor selectedFloor;
    public final FloorClickListener listener;

    public interface FloorClickListener {
        void onFloorClick(@NonNull Floor floor);
    }

    public FloorListAdapter(FloorClickListener listener) {
        this.listener = listener;
    }

    public final void setSelectedFloor(Floor floor) {
        selectedFloor = floor;
        // Rebinds every row because both the old and the new selected row must change their check
        // state.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return floors.size();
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

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Floor floor = floors.get(position);
        // The cast holds because onCreateViewHolder only ever creates EntryViewHolder.
        EntryViewHolder holder = (EntryViewHolder) viewHolder;
        // Floors are matched by id equality, not by object identity, so a selected floor from
        // another list instance still checks its row.
        holder.bind(floor, selectedFloor != null && floor.getId().equals(selectedFloor.getId()), listener);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.haf_view_floor_chooser_bottom_sheet_entry, parent, false);
        return new EntryViewHolder(view.findViewById(R.id.text_map_floor_chooser_entry));
    }
}
