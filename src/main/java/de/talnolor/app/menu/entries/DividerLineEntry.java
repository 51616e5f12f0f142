/*
 * Describes a divider row whose only content is a background colour taken from a ColorStateList.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class DividerLineEntry extends NavigationMenuEntry {
    private final ColorStateList color;

    public DividerLineEntry(String tag, int priority, ColorStateList color) {
        // Background 0 is passed to the base class, because getBackground below takes the colour
        // from the state list instead.
        super(tag, priority, 0);
        this.color = color;
    }

    @Override
    public Drawable getBackground(Context context) {
        // Uses only the list's default colour, ignoring states; a null color throws
        // NullPointerException here.
        return new ColorDrawable(color.getDefaultColor());
    }
}
