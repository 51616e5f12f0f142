package de.talnolor.app.menu.entries;

import android.app.PendingIntent;

public interface ClickableMenuEntry {
    boolean isClickable();

    /** The intent sent on a click instead of navigating by tag, or null. */
    PendingIntent getOnClickIntent();
}
