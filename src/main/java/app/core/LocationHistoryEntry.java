/*
 * Presents one GroupedLocation as a place search source, so the same saved item appears as the
 * only history entry and the only favorite. Equality and hashing follow the wrapped item, so
 * entries that wrap equal items collapse into one in sets and maps.
 */
package app.core;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class LocationHistoryEntry implements PlaceSearchSource {

    public final GroupedLocation historyItem;

    public LocationHistoryEntry(GroupedLocation historyItem) {
        this.historyItem = historyItem;
    }

    @Override
    public List<GroupedLocation> findNearby(Location location) {
        return null;
    }

    @Override
    public void addRecent(String station) {

    }

    @Override
    public ArrayList<Location> getHistory() {
        // Each call builds a new one-element list, so callers may change it without affecting this
        // entry.
        ArrayList<Location> history = new ArrayList<>();
        history.add(historyItem.getLocation());
        return history;
    }

    @Override
    public ArrayList<GroupedLocation> getFavorites() {
        ArrayList<GroupedLocation> favorites = new ArrayList<>();
        favorites.add(historyItem);
        return favorites;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationHistoryEntry that = (LocationHistoryEntry) o;
        return Objects.equals(historyItem, that.historyItem);
    }

    @Override
    public int hashCode() {
        return historyItem.hashCode();
    }
}
