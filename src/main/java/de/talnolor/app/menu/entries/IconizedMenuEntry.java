/*
 * Declares that an entry can supply an icon drawable for a given context.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IconizedMenuEntry {
    Drawable getIcon(Context context);
}
