/*
 * Renders the shared DrawerEntryHolder list in a RecyclerView, storing no entries itself. Updates
 * go through setEntries, which copies the new list into the holder and dispatches a DiffUtil diff
 * of old against new. The selected tag changes only how rows bind, so setting it rebinds every
 * row. Row clicks reach the listener through DrawerEntryClickListener.
 */
package de.talnolor.app.menu.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.DividerLineEntry;
import de.talnolor.app.menu.entries.HeadlineEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import app.core.DrawerItemViewHolder;
import app.core.NavigationMenuDiffCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the entries of DrawerEntryHolder and marks the one whose tag is selected.
 */
public class TalnolorDrawerAdapter extends RecyclerView.Adapter<DrawerItemViewHolder> {

    /**
     * Called when a clickable row is tapped, with the tapped view's context.
     */
    public interface OnEntryClickListener {
        void onEntryClicked(Context context, ClickableMenuEntry entry);
    }

    /**
     * Package-private so DrawerEntryClickListener can read it.
     */
    final OnEntryClickListener listener;
    private String selectedTag;

    public TalnolorDrawerAdapter(OnEntryClickListener listener) {
        this.listener = listener;
    }

    /** A copy of the shown entries. */
    public List<NavigationMenuEntry> getEntries() {
        // The copy means changes a caller makes to the result do not touch the holder.
        return new ArrayList<>(DrawerEntryHolder.getInstance().getEntries());
    }

    public void setEntries(List<NavigationMenuEntry> entries) {
        // The old list is copied before it is replaced, because DiffUtil needs both lists.
        ArrayList<NavigationMenuEntry> old = new ArrayList<>(DrawerEntryHolder.getInstance().getEntries());
        // Copying keeps later changes to the caller's list out of the holder.
        ArrayList<NavigationMenuEntry> updated = new ArrayList<>(entries);
        DrawerEntryHolder.getInstance().setEntries(updated);
        // Dispatched after the holder is updated, because RecyclerView expects the data to be new
        // when the change notifications arrive. The diff rules live in NavigationMenuDiffCallback.
        DiffUtil.calculateDiff(new NavigationMenuDiffCallback(old, updated)).dispatchUpdatesTo(this);
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    /**
     * The previously selected row is not tracked, so notifyDataSetChanged rebinds every row to
     * update both the old and the new highlight.
     */
    public void setActiveItemTag(String tag) {
        selectedTag = tag;
        notifyDataSetChanged();
    }

    /**
     * Returns a layout resource id as the view type, and onCreateViewHolder inflates that id
     * directly. A DividerLineEntry gets the divider layout, a HeadlineEntry the headline layout,
     * and every other entry, DefaultEntry for example, the plain row.
     */
    @Override
    public int getItemViewType(int position) {
        NavigationMenuEntry entry = DrawerEntryHolder.getInstance().getEntries().get(position);
        if (entry instanceof DividerLineEntry) {
            return R.layout.haf_nav_draweritem_divider;
        }
        return entry instanceof HeadlineEntry ? R.layout.haf_nav_draweritem_headline : R.layout.haf_nav_draweritem;
    }

    @NonNull
    @Override
    public DrawerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        return new DrawerItemViewHolder(this, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerItemViewHolder holder, int position) {
        // Reads the shared holder at bind time. Changing the holder's list without setEntries
        // leaves the adapter unnotified.
        holder.bind(DrawerEntryHolder.getInstance().getEntries().get(position));
    }

    @Override
    public int getItemCount() {
        // The count also comes from the shared holder, so every adapter instance reports the same
        // size.
        return DrawerEntryHolder.getInstance().getEntries().size();
    }
}
