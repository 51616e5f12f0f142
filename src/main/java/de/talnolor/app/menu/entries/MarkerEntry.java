package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

/**
 * A drawer entry that can carry a badge (1 unread, 2 read, 3 none) and a highlight.
 */
public class MarkerEntry extends DefaultEntry {
    private final int badgeState;
    private final boolean highlighted;

    public MarkerEntry(String tag, int priority, int background, int title, int textColor, int icon, PendingIntent onClickIntent, boolean clickable, int badgeState, boolean highlighted) {
        super(tag, priority, background, title, textColor, icon, onClickIntent, clickable);
        this.badgeState = badgeState;
        this.highlighted = highlighted;
    }

    public int getBadgeState() {
        return badgeState;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /** A copy with the given badge state. */
    public MarkerEntry setBadgeState(int badgeState) {
        return new MarkerEntry(getTag(), getPriority(), getBackgroundColor(), title, textColor, icon, onClickIntent, clickable, badgeState, highlighted);
    }

    /** A copy with the given highlight. */
    public MarkerEntry activateHighlighting(boolean highlighted) {
        return new MarkerEntry(getTag(), getPriority(), getBackgroundColor(), title, textColor, icon, onClickIntent, clickable, badgeState, highlighted);
    }
}
