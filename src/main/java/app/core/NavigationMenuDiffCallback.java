/*
 * Tells DiffUtil how two navigation menu lists differ by comparing entries at the given positions.
 */
package app.core;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.util.ArrayList;
import java.util.List;

public final class NavigationMenuDiffCallback extends DiffUtil.Callback {

    public final List<NavigationMenuEntry> oldItems;
    public final List<NavigationMenuEntry> newItems;

    public NavigationMenuDiffCallback(ArrayList<NavigationMenuEntry> navigationMenuItems, ArrayList<NavigationMenuEntry> navigationMenuEntries) {
        oldItems = navigationMenuItems;
        newItems = navigationMenuEntries;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Uses equals for identity. The content check below uses reference identity, so an equal
        // entry that is a different instance is reported as changed and gets rebound.
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition) == newItems.get(newItemPosition);
    }
}
