/*
 * Drag-only ItemTouchHelper callback for reordering the home screen editor list vertically.
 * Long-press dragging and swiping are off, so drags have to be started through the ItemTouchHelper
 * directly. Moves are forwarded to the adapter by binding positions, and the dragged card is
 * raised while the finger is down.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

public final class ItemMoveCallback extends ItemTouchHelper.SimpleCallback {

    public final int cardElevation;
    public final int highElevation;

    public HomeScreenEditorAdapter callback;

    public ItemMoveCallback(Context context) {
        // Up and down are the allowed drag directions; zero means no swipe directions.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        cardElevation = context.getResources().getDimensionPixelOffset(R.dimen.haf_material_elevation_cards);
        highElevation = context.getResources().getDimensionPixelOffset(R.dimen.haf_material_elevation_high);
    }

    public void setMoveListener(HomeScreenEditorAdapter callback) {
        this.callback = callback;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder firstModule,
            RecyclerView.ViewHolder secondModule) {
        // Without a move listener the move is refused and the item stays in place.
        if (callback != null) {
            int firstId = firstModule.getBindingAdapterPosition();
            int secondId = secondModule.getBindingAdapterPosition();
            callback.moveItem(firstId, secondId);
            return true;
        }

        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        // Position 0 is never a drop target, so no dragged item can take the first slot.
        return target.getBindingAdapterPosition() != 0;
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // The cast assumes every view holder in this list is a HomeScreenEditorViewHolder.
        HomeScreenEditorViewHolder holder = (HomeScreenEditorViewHolder) viewHolder;
        if (isCurrentlyActive) {
            ViewCompat.setElevation(holder.moduleItemView, highElevation);
        } else {
            // Once the finger lifts, the card returns to normal card elevation, also while it
            // settles into place.
            ViewCompat.setElevation(holder.moduleItemView, cardElevation);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
