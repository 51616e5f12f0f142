package de.talnolor.app.menu.entries;

/**
 * An entry that can stand in the children of an ExpandableEntry.
 */
public abstract class NonExpandableEntry extends NavigationMenuEntry {
    protected NonExpandableEntry(String tag, int priority, int background) {
        super(tag, priority, background);
    }
}
