/*
 * Click handler for an expandable drawer menu entry. It replaces the entry in the adapter's list
 * with its toggled version and hands the list back to the adapter. The adapter is held weakly, so
 * a click after the adapter has been collected does nothing.
 */
package app.core;

import android.view.View;

import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;
import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ExpandableClickListener implements View.OnClickListener {

    public final WeakReference<TalnolorDrawerAdapter> adapterRef;
    public final ExpandableEntry entry;

    public ExpandableClickListener(WeakReference<TalnolorDrawerAdapter> adapterRef, ExpandableEntry entry) {
        this.adapterRef = adapterRef;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        TalnolorDrawerAdapter adapter = adapterRef.get();
        if (adapter != null) {
            List<NavigationMenuEntry> originalEntries = adapter.getEntries();
            // An entry that is no longer in the list is ignored.
            if (originalEntries.contains(entry)) {
                originalEntries.set(originalEntries.indexOf(entry), entry.toggleExpand());
                adapter.setEntries(originalEntries);
            }
        }
    }
}
