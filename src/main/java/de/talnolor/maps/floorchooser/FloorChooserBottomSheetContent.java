/*
 * Vertical layout for a bottom sheet that lists the floors of an ItemListViewModel in a
 * FloorListAdapter. The constructor inflates the layout and adds dividers. setup then creates the
 * adapter and subscribes to the model's floor list and selected floor, so the list redraws when
 * either changes. Floors are shown in the reverse of the model's order.
 */
package de.talnolor.maps.floorchooser;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import app.core.Floor;
import app.core.ItemListViewModel;
import app.core.ListDividerDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FloorChooserBottomSheetContent extends LinearLayout {
    public RecyclerView recyclerView;
    public FloorListAdapter adapter;
    public ItemListViewModel model;

    public FloorChooserBottomSheetContent(Context context) {
        super(context);
        // init runs in the constructor, so recyclerView exists before setup attaches an adapter.
        init();
    }

    public final void init() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.haf_view_floor_chooser_bottom_sheet, this);

        recyclerView = findViewById(R.id.view_map_floor_chooser_bottom_sheet_content);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
    }

    public void setup(ItemListViewModel model, @NonNull LifecycleOwner owner, FloorListAdapter.FloorClickListener listener) {
        this.model = model;

        adapter = new FloorListAdapter(listener);
        recyclerView.setAdapter(adapter);

        observe(owner);
    }

    public final void observe(@NonNull LifecycleOwner owner) {
        if (model != null) {
            LiveData<List<Floor>> floors = model.getItems();
            floors.observe(owner, this::updateFloors);

            LiveData<Floor> selectedFloor = model.getSelectedItem();
            // The observed value is ignored, and the selection is reread from the model's
            // LiveData.
            selectedFloor.observe(owner, floor -> adapter.setSelectedFloor(model.getSelectedItem().getValue()));
        }
    }

    private void updateFloors(List<Floor> floors) {
        // Floor updates that arrive before setup has created an adapter are dropped.
        if (adapter == null) {
            return;
        }

        if (floors == null) {
            // A null list is shown as an empty list.
            adapter.floors = new ArrayList<>();
            adapter.notifyDataSetChanged();
        } else {
            // The list is copied before reversing so the model's own list keeps its order; for
            // example, floors [0, 1, 2] are shown as 2, 1, 0.
            List<Floor> newList = new ArrayList<>(floors);
            Collections.reverse(newList);
            adapter.floors = newList;
            adapter.notifyDataSetChanged();
        }
    }
}
