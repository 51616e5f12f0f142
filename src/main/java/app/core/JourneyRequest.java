/*
 * Mutable journey search parameters: location, route points, date, filter sets, tags and numeric
 * and boolean options. The copy constructor gives the copy its own sets, date and from/to points,
 * but shares the location and via point objects. addTags sets bit 4 in flags once any tag is
 * present.
 */
package app.core;

import android.text.TextUtils;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class JourneyRequest implements DateHolder {
    public Location location;
    /**
     * The sets are final and created per instance. Copies fill their own sets with addAll, so no
     * set instance is shared.
     */
    public final HashSet<String> tags = new HashSet<>();
    public int radius;
    public boolean directOnly;
    /**
     * Starts at -1 until assigned.
     */
    public int selectedIndex = -1;
    public boolean accessibleOnly;
    public boolean noTransfers;
    public GeoPoint fromPoint;
    public GeoPoint toPoint;
    public CalendarTime date;
    public int mode;
    public final HashSet<String> productFilters = new HashSet<>();
    public final HashSet<String> excludedProducts = new HashSet<>();
    public int changes;
    public GeoPoint viaPoint;
    /**
     * Boxed, so it is null until assigned, unlike the int fields that start at 0.
     */
    public Integer pageSize;
    /**
     * Starts at -1 rather than 0.
     */
    public int limit = -1;
    public final HashSet<String> extraFilters = new HashSet<>();
    public int sortMode;
    public int walkSpeed;
    public int transferTime;
    public String profile;
    public int minChangeTime;
    /**
     * Bit field. Within this class only addTags changes it, by setting value 4.
     */
    public int flags;
    public String comment;
    public String label;

    public JourneyRequest() {
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public GeoPoint getToPoint() {
        return toPoint;
    }

    public int getSortMode() {
        return sortMode;
    }

    public int getFlags() {
        return flags;
    }

    public Location getLocation() {
        return location;
    }

    public int getMode() {
        return mode;
    }

    public int getChanges() {
        return changes;
    }

    @Override
    public CalendarTime getDate() {
        return date;
    }

    public GeoPoint getViaPoint() {
        return viaPoint;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Set<String> getProductFilters() {
        return productFilters;
    }

    public Set<String> getTags() {
        return tags;
    }

    public int getRadius() {
        return radius;
    }

    public int getLimit() {
        return limit;
    }

    public Set<String> getExcludedProducts() {
        return excludedProducts;
    }

    public Set<String> getExtraFilters() {
        return extraFilters;
    }

    public int getWalkSpeed() {
        return walkSpeed;
    }

    public int getTransferTime() {
        return transferTime;
    }

    public String getProfile() {
        return profile;
    }

    public int getMinChangeTime() {
        return minChangeTime;
    }

    @Override
    public void setDate(CalendarTime date) {
        this.date = date;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isNoTransfers() {
        return noTransfers;
    }

    public boolean isDirectOnly() {
        return directOnly;
    }

    public boolean isAccessibleOnly() {
        return accessibleOnly;
    }

    /**
     * Sets mode to 1, whereas a new instance starts with mode 0.
     */
    public void resetMode() {
        this.mode = 1;
    }

    /**
     * A null list is ignored, and null or empty strings are skipped. Duplicates collapse in the
     * set. The flag is set whenever the set is non-empty after an element is processed, including
     * from earlier tags. For example, ["", "a"] yields tags {a} and flags |= 4, while an empty
     * list leaves flags unchanged.
     */
    public void addTags(List<String> tags) {
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                this.tags.add(tag);
            }
            if (this.tags.size() > 0) {
                flags |= 4;
            }
        }
    }
    public GeoPoint getFromPoint() {
        return fromPoint;
    }

    /**
     * Primitives and strings are copied by value. The sets, date and from/to points get new
     * instances.
     */
    public JourneyRequest(JourneyRequest toCopy) {
        flags = toCopy.getFlags();
        location = toCopy.getLocation();
        if (toCopy.getTags() != null) {
            tags.addAll(toCopy.getTags());
        }
        radius = toCopy.getRadius();
        directOnly = toCopy.isDirectOnly();
        accessibleOnly = toCopy.isAccessibleOnly();
        noTransfers = toCopy.isNoTransfers();
        if (toCopy.getFromPoint() != null) {
            // Rebuilt from its E6 coordinates as a new GeoPoint instance.
            fromPoint = new GeoPoint(toCopy.getFromPoint().getLatitudeE6(), toCopy.getFromPoint().getLongitudeE6());
        }
        if (toCopy.getToPoint() != null) {
            toPoint = new GeoPoint(toCopy.getToPoint().getLatitudeE6(), toCopy.getToPoint().getLongitudeE6());
        }
        if (toCopy.getDate() != null) {
            date = new CalendarTime(toCopy.getDate());
        }
        selectedIndex = toCopy.getSelectedIndex();
        changes = toCopy.getChanges();
        mode = toCopy.getMode();
        if (toCopy.getProductFilters() != null) {
            productFilters.addAll(toCopy.getProductFilters());
        }
        if (toCopy.getExcludedProducts() != null) {
            excludedProducts.addAll(toCopy.getExcludedProducts());
        }
        // Unlike from and to, the via point is the same object as in the source.
        viaPoint = toCopy.getViaPoint();
        pageSize = toCopy.getPageSize();
        limit = toCopy.getLimit();
        if (toCopy.getExtraFilters() != null) {
            extraFilters.addAll(toCopy.getExtraFilters());
        }
        sortMode = toCopy.getSortMode();
        walkSpeed = toCopy.getWalkSpeed();
        transferTime = toCopy.getTransferTime();
        profile = toCopy.getProfile();
        minChangeTime = toCopy.getMinChangeTime();
        // comment and label have no getters, so they are read straight from the fields.
        comment = toCopy.comment;
        label = toCopy.label;

    }

}
