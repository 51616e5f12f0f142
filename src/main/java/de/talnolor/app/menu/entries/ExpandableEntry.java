package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * An entry with children that can be shown or hidden.
 */
public abstract class ExpandableEntry extends NavigationMenuEntry {
    protected ExpandableEntry(String tag, int priority, int background) {
        super(tag, priority, background);
    }

    public abstract Drawable getExpandIndicator(Context context);

    /** A copy with the other expansion state. */
    public abstract ExpandableEntry toggleExpand();

    public abstract List<NonExpandableEntry> getChildren();

    /** A copy holding the given children. */
    public abstract ExpandableEntry updateChildren(List<NonExpandableEntry> children);
}
