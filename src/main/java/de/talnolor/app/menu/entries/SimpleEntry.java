/*
 * Navigation menu entry with a fixed title and icon. Its background and title colour are kept as
 * resource ids and resolved against the given Context on each call. The textual and iconized
 * interfaces are both served from these four fields, and the superclass gets 0 as its third
 * argument.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * A bottom navigation entry: background and text colour are resources, title and icon are given.
 */
public class SimpleEntry extends NavigationMenuEntry implements TextualMenuEntry, IconizedMenuEntry {
    private final int backgroundRes;
    private final String title;
    private final int textColorRes;
    private final Drawable icon;

    public SimpleEntry(String tag, int priority, int backgroundRes, String title, int textColorRes, Drawable icon) {
        super(tag, priority, 0);
        this.backgroundRes = backgroundRes;
        this.title = title;
        this.textColorRes = textColorRes;
        this.icon = icon;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    @Override
    public Drawable getBackground(Context context) {
        // Resolves the id on every call through ContextCompat, which throws
        // Resources.NotFoundException for an id that names no drawable.
        return ContextCompat.getDrawable(context, backgroundRes);
    }

    @Override
    public CharSequence getTitle(Context context) {
        // The context is not used; the stored title is returned as given.
        return title;
    }

    @Override
    public ColorStateList getTitleTextColor(Context context) {
        return ContextCompat.getColorStateList(context, textColorRes);
    }

    @Override
    public Drawable getIcon(Context context) {
        // Returns the one Drawable passed in, so every caller shares the same instance.
        return icon;
    }
}
