/*
 * Backs a reorderable list of home screen modules split into an active and an inactive section.
 * Adapter positions map as follows: 0 is the active header, 1 to activeItems.size() are active
 * items, the next position is the inactive header with its drop target, and the rest are inactive
 * items. getItemType and getItem both derive from this layout. moveItem keeps the two lists in
 * step with drags and status icon clicks and refreshes visible rows in place. Every row uses one
 * combined layout, showing its section or its module part.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HomeScreenEditorAdapter extends RecyclerView.Adapter<HomeScreenEditorViewHolder> {

    public final Context context;

    public final ItemTouchHelper touchHelper;

    public final RecyclerView recyclerView;

    /**
     * Active modules in display order; adapter position p maps to index p - 1.
     */
    public final ArrayList<TextItem2> activeItems = new ArrayList<>();

    /**
     * Inactive modules in display order; adapter position p maps to index p - activeItems.size() -
     * 2.
     */
    public final ArrayList<TextItem2> inactiveItems = new ArrayList<>();

    /**
     * The holder last bound as the inactive header, kept so moveItem can toggle its drop target
     * without a rebind; null until that header is bound.
     */
    public HomeScreenEditorViewHolder inactiveHeaderHolder;

    private static final int ITEM_TYPE_ACTIVE = 0;

    private static final int ITEM_TYPE_INACTIVE = 1;

    private static final int ITEM_TYPE_SECTION_HEADER = 2;

    /**
     * The inactive header, which also shows a drop target while the inactive list is empty.
     */
    private static final int ITEM_TYPE_SECTION_HEADER_WITH_DRAGTARGET = 3;

    public HomeScreenEditorAdapter(final Context context, final ItemTouchHelper touchHelper, final RecyclerView recyclerView) {
        this.context = context;
        this.touchHelper = touchHelper;
        this.recyclerView = recyclerView;
    }

    /**
     * The adapter is not notified here, so visible rows change only on a later rebind.
     */
    public void setInactiveItems(final List<TextItem2> items) {
        inactiveItems.clear();
        inactiveItems.addAll(items);
    }

    @Override
    public HomeScreenEditorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every view type inflates the same combined layout; binding decides which half is
        // visible.
        final View view = inflater.inflate(R.layout.haf_view_home_screen_editor_combined_item, parent, false);
        return new HomeScreenEditorViewHolder(view);
    }

    /**
     * Binds either a section header or the module item at the given position.
     *
     * @param holder HomeScreenEditorViewHolder to be updated
     * @param position Adapter position to update
     */
    @Override
    public void onBindViewHolder(HomeScreenEditorViewHolder holder, int position) {
        final int itemType = getItemType(position);
        if (itemType != ITEM_TYPE_SECTION_HEADER_WITH_DRAGTARGET && itemType != ITEM_TYPE_SECTION_HEADER) {
            bindItem(holder, itemType, position);
        } else {
            if (itemType == ITEM_TYPE_SECTION_HEADER) {
                holder.sectionTitleView.setText(R.string.haf_active_modules_section_title);
                holder.sectionDescriptionView.setText(R.string.haf_active_modules_section_description);
                holder.sectionDragTargetView.setVisibility(View.GONE);
            } else {
                // save the holder to react to inactive area removal
                inactiveHeaderHolder = holder;

                holder.sectionTitleView.setText(R.string.haf_inactive_modules_section_title);
                holder.sectionDescriptionView.setText(R.string.haf_inactive_modules_section_description);
                // The drop target is visible only while no inactive item exists.
                if (inactiveItems.isEmpty()) {
                    holder.sectionDragTargetView.setVisibility(View.VISIBLE);
                } else {
                    holder.sectionDragTargetView.setVisibility(View.GONE);
                }
            }
            // Holders are recycled across types, so the module part must be hidden explicitly.
            holder.moduleItemView.setVisibility(View.GONE);
            holder.sectionItemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds the module item at the given position if payloads are given.
     *
     * @param holder HomeScreenEditorViewHolder to be updated
     * @param position Adapter position to update
     */
    @Override
    public void onBindViewHolder(HomeScreenEditorViewHolder holder, int position, List<Object> payloads) {
        // The super call runs the full two-argument bind; with payloads the module part is then
        // bound again through bindItem.
        super.onBindViewHolder(holder, position, payloads);
        if (!payloads.isEmpty()) {
            bindItem(holder, getItemType(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the section headers; for example, 3 active and 2 inactive modules
        // give 7 rows.
        return activeItems.size() + inactiveItems.size() + 2;
    }

    /**
     * Applies one move to the lists. A status icon click passes activeItems.size() + 1 as target.
     * With 3 active items, clicking position 2 moves that module to inactive index 0, the top of
     * the inactive section. Clicking an inactive item at position 6 removes inactive index 1 and
     * appends it as active index 3.
     */
    public void moveItem(final int fromPosition, final int toPosition) {
        // Both types are read before the lists change, since getItemType depends on
        // activeItems.size().
        final int startItemType = getItemType(fromPosition);
        final int toItemType = getItemType(toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (fromPosition <= activeItems.size() && toPosition > (activeItems.size())) {
            // The insert index is computed before remove runs, so it uses the old active count.
            inactiveItems.add(toPosition - (activeItems.size() + 1), activeItems.remove(fromPosition - 1));
        } else if (fromPosition > activeItems.size() && toPosition <= (activeItems.size() + 1)) {
            activeItems.add(toPosition - 1, inactiveItems.remove(fromPosition - activeItems.size() - 2));
        } else if (fromPosition <= activeItems.size() && toPosition <= activeItems.size()) {
            // A swap matches the move announced above only when the two positions are neighbours.
            Collections.swap(activeItems, fromPosition - 1, toPosition - 1);
        } else {
            Collections.swap(inactiveItems, fromPosition - (activeItems.size() + 2), toPosition - (activeItems.size() + 2));
        }

        // toggle inactive area visibility if needed
        if (inactiveHeaderHolder != null) {
            if (inactiveItems.isEmpty()) {
                inactiveHeaderHolder.sectionDragTargetView.setVisibility(View.VISIBLE);
            } else {
                inactiveHeaderHolder.sectionDragTargetView.setVisibility(View.GONE);
            }
        }

        // Position 1 is the first active module, not a header; its drag handle is hidden while it
        // is the only active module.
        final HomeScreenEditorViewHolder header = (HomeScreenEditorViewHolder) recyclerView.findViewHolderForAdapterPosition(1);
        if (header != null) {
            if (activeItems.size() == 1) {
                setItemActive(header, true);
                header.moduleHandleView.setVisibility(View.GONE);
            } else {
                setItemActive(header, true);
                header.moduleHandleView.setVisibility(View.VISIBLE);
            }
        }

        // On a section change the moved row is rebound with the flipped type, because the old type
        // at the target may be the header.
        if (startItemType != toItemType) {
            final HomeScreenEditorViewHolder holder = (HomeScreenEditorViewHolder) recyclerView.findViewHolderForAdapterPosition(toPosition);
            if (holder != null) {
                bindItem(holder, startItemType == ITEM_TYPE_ACTIVE ? ITEM_TYPE_INACTIVE : ITEM_TYPE_ACTIVE, toPosition);
            }
        }
    }

    /**
     * For example, with 2 active items: 0 active header, 1 and 2 active, 3 inactive header, 4 and
     * up inactive.
     */
    public int getItemType(int position) {
        int itemType = ITEM_TYPE_ACTIVE;
        if (position == 0) {
            itemType = ITEM_TYPE_SECTION_HEADER;
        } else if (position <= activeItems.size()) {
            itemType = ITEM_TYPE_ACTIVE;
        } else if (position == activeItems.size() + 1) {
            itemType = ITEM_TYPE_SECTION_HEADER_WITH_DRAGTARGET;
        } else {
            itemType = ITEM_TYPE_INACTIVE;
        }
        return itemType;
    }

    /**
     * Valid only for module positions; header positions have no item.
     */
    private TextItem2 getItem(int adapterPosition) {
        TextItem2 item;
        if (adapterPosition <= activeItems.size()) {
            item = activeItems.get(adapterPosition - 1);
        } else {
            item = inactiveItems.get(adapterPosition - activeItems.size() - 2);
        }
        return item;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindItem(HomeScreenEditorViewHolder holder, int itemType, int adapterPosition) {
        final TextItem2 item = getItem(adapterPosition);

        holder.sectionItemView.setVisibility(View.GONE);
        holder.moduleItemView.setVisibility(View.VISIBLE);
        // With no item, only the row's visibility switches to the module part.
        if (item != null) {
            switch (itemType) {
                case ITEM_TYPE_ACTIVE:
                    holder.moduleTitleView.setTextColor(ContextCompat.getColor(context, R.color.haf_text_ultra_dark));
                    holder.moduleHandleView.setColorFilter(ContextCompat.getColor(context, R.color.haf_text_ultra_dark));
                    setItemActive(holder, true);
                    break;
                case ITEM_TYPE_INACTIVE:
                    setItemActive(holder, false);
                    holder.moduleTitleView.setTextColor(ContextCompat.getColor(context, R.color.haf_text_dark));
                    holder.moduleHandleView.setColorFilter(ContextCompat.getColor(context, R.color.haf_text_dark));
                    break;
            }
            holder.moduleTitleView.setText(item.getText().get(context));
        }
    }

    /**
     * Sets the status icon for a HomeScreenEditorViewHolder (see HomeScreenEditorAdapter - ITEM_TYPE_ACTIVE and ITEM_TYPE_INACTIVE)
     * and sets up the click action on the status icon and the drag handle.
     *
     * @param holder ViewHolder to handle
     * @param active True to use the active icon, false to use the inactive icon
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setItemActive(HomeScreenEditorViewHolder holder, boolean active) {

        // use the current item view position to move the item
        holder.moduleAddRemoveView.setOnClickListener(view -> moveItem(holder.getBindingAdapterPosition(), activeItems.size() + 1));

        // Reset to visible because recycled holders may carry a hidden handle from an earlier
        // bind.
        holder.moduleHandleView.setVisibility(View.VISIBLE);

        // use the current item view position for the drag action
        holder.moduleHandleView.setOnTouchListener((view, motionEvent) -> {
            // A drag starts on down. Returning false lets the event pass on.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Returning false after starting the drag lets the touch pass on to other
                // handlers.
                touchHelper.startDrag(holder);
            }
            return false;
        });

        if (active) {
            holder.moduleAddRemoveView.setImageResource(R.drawable.haf_ic_visibility);
            holder.moduleAddRemoveView.setColorFilter(ContextCompat.getColor(context, R.color.haf_primary));
            holder.moduleAddRemoveView.setContentDescription(context.getString(R.string.haf_descr_homescreen_editor_statusicon_active));

            // With one active module or none, the icon and handle are disabled so the last active
            // module cannot be clicked or dragged away.
            if (activeItems.size() <= 1) {
                holder.moduleAddRemoveView.setOnClickListener(null);
                holder.moduleHandleView.setVisibility(View.GONE);
                holder.moduleHandleView.setOnTouchListener(null);
            }
        } else {
            holder.moduleAddRemoveView.setImageResource(R.drawable.haf_ic_visibility_off);
            holder.moduleAddRemoveView.setColorFilter(ContextCompat.getColor(context, R.color.haf_text_dark));
            holder.moduleAddRemoveView.setContentDescription(context.getString(R.string.haf_descr_homescreen_editor_statusicon_inactive));
        }
    }
}
