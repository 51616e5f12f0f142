/*
 * Queues pending add and remove changes for navigation menu entries and applies them in order to a
 * list, which is then sorted.
 */
package app.core;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.PendingEntryChange;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class MenuEntryChanges {

    public final LinkedList<PendingEntryChange> pendingChanges = new LinkedList<>();

    public final void applyChanges(List<NavigationMenuEntry> entries) {
        while (!this.pendingChanges.isEmpty()) {
            PendingEntryChange change = this.pendingChanges.poll();
            // Action 1 adds and action 2 removes by equals; any other code is dropped. The queue
            // is empty afterwards, and the entries must be mutually comparable for the sort.
            switch (change.getChangeAction()) {
                case 1:
                    entries.add(change.getEntry());
                    break;
                case 2:
                    entries.remove(change.getEntry());
                    break;
            }
        }

        Collections.sort(entries);
    }

}
