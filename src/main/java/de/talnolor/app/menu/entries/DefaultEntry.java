/*
 * Holds resource ids and flags for a standard drawer row. Title, colour and icon are resolved
 * against a Context only when the row asks for them, with 0 meaning use the default.
 */
package de.talnolor.app.menu.entries;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

/**
 * A drawer entry with title, optional icon and click.
 */
public class DefaultEntry extends NonExpandableEntry implements TextualMenuEntry, IconizedMenuEntry, ClickableMenuEntry {
    /**
     * A string resource id, resolved in getTitle.
     */
    protected final int title;
    /**
     * A colour int, not a resource id; 0 means use the drawer's default text colour.
     */
    protected final int textColor;
    protected final int icon;
    /**
     * May be null.
     */
    protected final PendingIntent onClickIntent;
    protected final boolean clickable;

    /**
     * @param icon drawable resource, 0 for none
     */
    public DefaultEntry(String tag, int priority, int background, int title, int textColor, int icon, PendingIntent onClickIntent, boolean clickable) {
        super(tag, priority, background);
        this.title = title;
        this.textColor = textColor;
        this.icon = icon;
        this.onClickIntent = onClickIntent;
        this.clickable = clickable;
    }

    @Override
    public CharSequence getTitle(Context context) {
        // getString throws Resources.NotFoundException if title is 0 or not a string resource.
        return context.getString(title);
    }

    @Override
    public ColorStateList getTitleTextColor(Context context) {
        // With textColor 0, the state list from haf_drawer_text is used. Any other value, such as
        // 0xFF000000, gives one colour for every state. Because 0 is the marker, a fully
        // transparent colour cannot be chosen.
        return textColor != 0 ? ColorStateList.valueOf(textColor) : ContextCompat.getColorStateList(context, R.color.haf_drawer_text);
    }

    @Override
    public Drawable getIcon(Context context) {
        // Resolved anew on each call.
        return icon != 0 ? ContextCompat.getDrawable(context, icon) : null;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public PendingIntent getOnClickIntent() {
        return onClickIntent;
    }
}
