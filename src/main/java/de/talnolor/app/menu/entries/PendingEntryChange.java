package de.talnolor.app.menu.entries;

/**
 * A queued change of a menu: action 1 adds the entry, 2 removes it.
 */
public class PendingEntryChange {
    private final NavigationMenuEntry entry;
    private final int changeAction;

    public PendingEntryChange(NavigationMenuEntry entry, int changeAction) {
        this.entry = entry;
        this.changeAction = changeAction;
    }

    public NavigationMenuEntry getEntry() {
        return entry;
    }

    public int getChangeAction() {
        return changeAction;
    }
}
