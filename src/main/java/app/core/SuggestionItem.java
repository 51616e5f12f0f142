/*
 * One entry in a location suggestion list: display name, subtitle, icon, the location, and the
 * source it came from with an index within that source. The four from flags mirror the source and
 * are set by updateFlags, which the constructor calls; after changing source, updateFlags must be
 * called again to keep them in step. toString returns the name.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import de.talnolor.data.Location;

public final class SuggestionItem {
    public String name;
    public String subtitle;
    public Drawable icon;
    public Location location;
    public SuggestionSource source;

    public int sourceIndex;

    public boolean fromKernel;
    public boolean fromOnline;
    public boolean fromHistory;
    public boolean fromContacts;


    public SuggestionItem(Location location, SuggestionSource source, int sourceIndex) {
        this(null, null, null, location, source, sourceIndex);
    }


    public SuggestionItem(String name, String subtitle, Drawable icon, Location location, SuggestionSource source, int sourceIndex) {
        this.name = name;
        this.subtitle = subtitle;
        this.icon = icon;
        this.location = location;
        this.source = source;
        this.sourceIndex = sourceIndex;

        updateFlags();
    }

    public final void updateFlags() {
        fromHistory = false;
        fromContacts = false;
        fromKernel = false;
        fromOnline = false;

        // All flags are reset first, so exactly one ends up true; a null source throws
        // NullPointerException at this switch.
        switch (source) {
            case HISTORY:
                fromHistory = true;
                break;
            case CONTACTS:
                fromContacts = true;
                break;
            case KERNEL:
                fromKernel = true;
                break;
            case ONLINE:
                fromOnline = true;
                break;
        }
    }

    @NonNull
    public final @Override
    String toString() {
        return name;
    }

    /**
     * Source of a suggestion.
     */
    public enum SuggestionSource {
        HISTORY,
        CONTACTS,
        KERNEL,
        ONLINE
    }
}
