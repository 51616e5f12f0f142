/*
 * Holds the data for one location shown in a map list: icon, Location, name, subtitle,
 * description, priority and sort order, as public mutable fields with read accessors. Equality and
 * hashing cover every field except sortOrder.
 */
package app.core;

import android.graphics.Bitmap;

import de.talnolor.data.Location;

import java.util.Objects;

/**
 * This is a list location item.
 */
public final class MapLocationItem {

    /**
     * Both priority and sortOrder start at -1 rather than 0, and priority takes part in equals and
     * hashCode.
     */
    public int priority = -1;
    public Bitmap icon;
    public Location location = null;
    public String name = null;
    public String subtitle = null;
    public String description;
    public int sortOrder = -1;

    /**
     * Delegates to the int constructor, which ignores its argument, so both constructors leave
     * every field at its declared default.
     */
    public MapLocationItem() {
        this(0);
    }

    public MapLocationItem(int ignored) {
    }

    public final Bitmap getIcon() {
        return this.icon;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Location getLocation() {
        return this.location;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapLocationItem item = (MapLocationItem) o;

        if (priority != item.priority) return false;
        if (!Objects.equals(name, item.name)) return false;

        // Locations count as equal when both are null or their getName values match, so two
        // distinct Location objects with the same name compare equal.
        String lhsName = location != null ? location.getName() : null;
        String rhsName = item.location != null ? item.location.getName() : null;
        if (!Objects.equals(lhsName, rhsName)) return false;
        if (!Objects.equals(subtitle, item.subtitle)) return false;
        if (!Objects.equals(description, item.description)) return false;
        return Objects.equals(icon, item.icon);

    }

    public final int getSortOrder() {
        return sortOrder;
    }

    /**
     * Combines the field hashes with the multiply-by-31 scheme, null fields contributing 0;
     * priority is added last as is, so items differing only in priority, e.g. 2 and 5, have hashes
     * that differ by exactly 3.
     */
    @Override
    public final int hashCode() {
        int result = location != null ? location.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + priority;
        return result;
    }

}
