/*
 * Stores the tag, priority and background shared by every menu entry. It compares entries by
 * priority, while equality and hashing use the concrete class and the tag.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * One entry of a navigation menu, identified by its tag and ordered by its priority.
 */
public abstract class NavigationMenuEntry implements Comparable<NavigationMenuEntry> {
    private final String tag;
    private final int priority;
    /** Background colour, 0 for none. */
    private final int background;

    protected NavigationMenuEntry(String tag, int priority, int background) {
        this.tag = tag;
        this.priority = priority;
        this.background = background;
    }

    public String getTag() {
        return tag;
    }

    public int getPriority() {
        return priority;
    }

    public int getBackgroundColor() {
        return background;
    }

    public Drawable getBackground(Context context) {
        // Returns a new ColorDrawable on each call, or null when background is 0.
        return background != 0 ? new ColorDrawable(background) : null;
    }

    @Override
    public int compareTo(@NonNull NavigationMenuEntry other) {
        // Lower priority sorts first; for example 10 comes before 20. Equal priorities compare as
        // 0 even when the tags differ, so a sorted set would keep only one of them.
        return Integer.compare(priority, other.priority);
    }

    @Override
    public boolean equals(Object o) {
        // Only the class and tag count. A MarkerEntry copied with a new badge state equals the
        // original, while a DefaultEntry and a MarkerEntry with the same tag are not equal.
        return o != null && o.getClass() == getClass() && tag.equals(((NavigationMenuEntry) o).tag);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since it uses only the tag; a null tag throws
        // NullPointerException here and in equals.
        return tag.hashCode();
    }
}
