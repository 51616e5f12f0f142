/*
 * Describes a titled row with no icon or click. The adapter gives it the headline layout.
 */
package de.talnolor.app.menu.entries;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

/**
 * Implements only TextualMenuEntry, so it offers neither an icon nor a click.
 */
public class HeadlineEntry extends NonExpandableEntry implements TextualMenuEntry {
    private final int title;
    private final int textColor;

    /**
     * @param background colour, 0 for none
     * @param title      string resource
     * @param textColor  colour, 0 for the drawer's text colour
     */
    public HeadlineEntry(String tag, int priority, int background, int title, int textColor) {
        super(tag, priority, background);
        this.title = title;
        this.textColor = textColor;
    }

    @Override
    public CharSequence getTitle(Context context) {
        // Resolved on each call; getString throws Resources.NotFoundException if title is not a
        // string resource.
        return context.getString(title);
    }

    @Override
    public ColorStateList getTitleTextColor(Context context) {
        // Same rule as DefaultEntry: 0 means the drawer's text colour state list, and any other
        // int is used as a single colour.
        return textColor != 0 ? ColorStateList.valueOf(textColor) : ContextCompat.getColorStateList(context, R.color.haf_drawer_text);
    }
}
