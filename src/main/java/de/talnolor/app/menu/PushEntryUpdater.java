package de.talnolor.app.menu;

import de.talnolor.app.menu.entries.ExpandableEntry;
import de.talnolor.app.menu.entries.MarkerEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.NonExpandableEntry;

import app.core.AppConfig;

import java.util.List;

/**
 * Update the badge and highlight state of the push menu entry.
 */
public class PushEntryUpdater {

    /**
     * Show a badge on the push menu entry, if push communication was lost or a push failure is present.
     */
    public static final boolean badgeEnabled = AppConfig.getInstance().getBoolean("PUSH_DRAWER_BADGE", true);

    /**
     * Highlight the push menu entry if communication to server was lost.
     * Disabled by default.
     */
    public static final boolean highlightEnabled = AppConfig.getInstance().getBoolean("PUSH_DRAWER_HIGHLIGHT", false);

    /**
     * Returns the entry to put in place of the given one in the list.
     */
    public interface UpdateFunction {
        MarkerEntry apply(MarkerEntry entry, boolean anyFailure, boolean communicationLost);
    }

    public static PushEntryUpdater getBadgeUpdater() {
        // Communication lost takes precedence over a failure. With badges enabled and both flags
        // true, the state is 1; with only a failure it is 2. With badges disabled it is always 3.
        return new PushEntryUpdater((entry, anyFailure, communicationLost) ->
                entry.setBadgeState(badgeEnabled && communicationLost ?
                        1 :
                        badgeEnabled && anyFailure ?
                                2 :
                                3));
    }

    public static PushEntryUpdater getHighlightUpdater() {
        // Highlighting reacts only to lost communication, never to a failure alone.
        return new PushEntryUpdater((entry, anyFailure, communicationLost) ->
                entry.activateHighlighting(highlightEnabled && communicationLost));
    }

    public final UpdateFunction updateFunction;

    public PushEntryUpdater(UpdateFunction updateFunction) {
        this.updateFunction = updateFunction;
    }

    /**
     * Update the push menu entries in the given list.
     *
     * @param pushFailurePresent  whether a push related failure occured.
     * @param pushCommunicationLost whether communication to server timed out.
     * @param entries the navigation menu entries to update.
     */
    public void updateEntries(final boolean pushFailurePresent,
                              final boolean pushCommunicationLost,
                              final List<NavigationMenuEntry> entries) {
        applyUpdates(pushFailurePresent, pushCommunicationLost, entries);
    }

    /**
     * Apply the update to all push entries of the given list. The children of an expandable entry
     * are updated recursively and the expandable entry is replaced by a copy holding the updated children.
     */
    public final void applyUpdates(boolean pushFailurePresent, boolean pushCommunicationLost, List entries) {

        // Entries are replaced with set, so the list size stays the same during this loop.
        for (Object entry : entries) {
            // An entry counts as a push entry only if it is a MarkerEntry tagged "push".
            boolean isPushEntry = entry instanceof MarkerEntry && ((MarkerEntry) entry).getTag().equals("push");

            if (isPushEntry) {
                MarkerEntry markerEntry = (MarkerEntry) entry;
                // indexOf matches by equals, so the first equal element is the one replaced.
                entries.set(entries.indexOf(entry),
                        updateFunction.apply(markerEntry, pushFailurePresent, pushCommunicationLost));
            }

            if (entry instanceof ExpandableEntry) {
                ExpandableEntry expandableEntry = (ExpandableEntry) entry;
                List<NonExpandableEntry> children = expandableEntry.getChildren();
                // Updates the children list in place before the parent is replaced by a copy
                // holding it.
                applyUpdates(pushFailurePresent, pushCommunicationLost, children);
                entries.set(entries.indexOf(entry), expandableEntry.updateChildren(children));
            }
        }
    }

}
