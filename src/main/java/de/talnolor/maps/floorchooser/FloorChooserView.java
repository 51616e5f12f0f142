/*
 * Compact floor picker that shows a FloorChooserAdapter fed by an ItemListViewModel. setup stores
 * the model and lifecycle owner and subscribes to the floor list and the selected floor. A list
 * change refreshes the visible entries and shows the view only when the model has multiple items.
 * Clicking a floor selects it in the model and notifies each registered FloorChangedListener. The
 * more entry opens a BottomSheetDialog listing all floors, which does the same and then closes.
 * Height changes update the adapter's available height so it can fit its entry count to the space.
 */
package de.talnolor.maps.floorchooser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

import app.core.Floor;
import app.core.ItemListViewModel;

import java.util.ArrayList;
import java.util.List;

public class FloorChooserView extends RecyclerView {
    public FloorChooserAdapter adapter;
    public ItemListViewModel model;
    public LifecycleOwner owner;
    public BottomSheetDialog bottomSheet;
    public final ArrayList<FloorChangedListener> listeners = new ArrayList<>();

    public FloorChooserView(Context context) {
        super(context);
        init();
    }

    public FloorChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloorChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // adapter setup
        adapter = new FloorChooserAdapter(getContext().getResources().getDimensionPixelSize(R.dimen.haf_minheight_normal),
                id -> {
                    // The floor is selected in the model first, then listeners are notified in the
                    // order they were added.
                    model.selectItem(id);
                    for (FloorChangedListener listener : listeners) {
                        listener.onFloorSelected(id);
                    }
                },
                this::showBottomSheet);
        setAdapter(adapter);

        // The layout manager cannot scroll vertically and is reversed, so position 0, the more
        // entry when present, sits at the bottom.
        NonScrollingLayoutManager layoutManager = new NonScrollingLayoutManager(getContext());
        layoutManager.setReverseLayout(true);
        setLayoutManager(layoutManager);
    }

    /**
     * Sets up the FloorChooser with a new model. Ensures that view also reacts to model changes.
     *
     * @param model The new model that the view should use.
     * @param owner The LifecycleOwner that monitors the view.
     */
    public void setup(ItemListViewModel model, @NonNull LifecycleOwner owner) {
        this.model = model;
        this.owner = owner;

        observe();
    }

    public final void observe() {
        // Nothing is observed unless both the model and the owner are set.
        if (model != null && owner != null) {
            LiveData<List<Floor>> floors = model.getItems();
            floors.observe(owner, this::updateFloors);

            LiveData<Floor> selectedFloor = model.getSelectedItem();
            selectedFloor.observe(owner, floor -> adapter.setSelectedFloor(model.getSelectedItem().getValue()));
        }
    }

    private void updateFloors(List<Floor> floors) {
        // The model's list is passed as is, unlike the reversed copy shown in the bottom sheet.
        adapter.floors = floors == null ? new ArrayList<>() : floors;
        adapter.updateVisibleFloors();
        ViewUtils.setVisible(this, model.hasMultipleItems());
    }

    /**
     * Shows a bottom sheet containing the available floors.
     */
    public final void showBottomSheet() {
        // The sheet does not open until the model has a floor list.
        if (model == null || model.getItems().getValue() == null) {
            return;
        }

        bottomSheet = new BottomSheetDialog(getContext());
        FloorChooserBottomSheetContent content = new FloorChooserBottomSheetContent(getContext());
        content.setup(model, owner, id -> {
            // Dismisses and clears the sheet, then selects the floor and notifies listeners just
            // as a direct click does.
            if (bottomSheet != null) {
                bottomSheet.dismiss();
                bottomSheet = null;
            }
            if (model != null) {
                model.selectItem(id);
            }
            for (FloorChangedListener listener : listeners) {
                listener.onFloorSelected(id);
            }
        });

        bottomSheet.setContentView(content);
        bottomSheet.show();
    }

    @Override
    public final void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Only height matters, since the adapter counts rows by height. Posting runs the update
        // after the current layout pass, where the adapter must not be notified.
        if (newHeight != oldHeight) {
            post(() -> updateAdapterHeight(newHeight));
        }
    }

    private void updateAdapterHeight(int height) {
        // Padding is subtracted so only content height counts. For example, a height of 400 px
        // with 8 px of top and bottom padding leaves 384, which fits 8 rows of 48 px if the
        // configured maximum allows that many.
        adapter.availableHeight = height - getPaddingBottom() - getPaddingTop();
        adapter.updateVisibleFloors();
    }

    public final void addFloorListener(FloorChangedListener listener) {
        // A listener added twice is notified twice.
        listeners.add(listener);
    }

    public interface FloorChangedListener {
        void onFloorSelected(Floor floor);
    }
}
