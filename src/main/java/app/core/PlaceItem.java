/*
 * Holds a place's fixed id together with its name, description and icon bitmap. The last three are
 * public, non-final fields that can change after construction, and the getters return them as they
 * are.
 */
package app.core;

import android.graphics.Bitmap;

public final class PlaceItem {

    public final long id;
    public String name;
    public String description;

    public Bitmap icon;

    public PlaceItem(long id, String name, String description, Bitmap icon) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
