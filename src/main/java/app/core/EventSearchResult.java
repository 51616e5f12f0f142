/*
 * Builds a searchable source of event locations from an event search service result. The
 * constructor parses every location of the response's common location list, wraps each event entry
 * as an EventSearchItem that shares those parsed locations, and sorts the entries by their stops.
 * A group id stored through addRecent then filters what getFavorites, getHistory and findNearby
 * return; an empty or null group id means no filtering. Equality and hash code depend on the
 * parsed locations, the sorted entries and the group id.
 */
package app.core;

import android.text.TextUtils;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIServiceResult_EventSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EventSearchResult implements PlaceSearchSource {

    public final GroupedLocation[] entries;
    public final Location[] locations;
    public String groupId;

    public EventSearchResult(HCIServiceResult_EventSearch evtSearchResult) {
        HCICommon common = evtSearchResult.getCommon();
        // Both a missing common block and a missing location list are rejected, since the entries
        // are built against the locations parsed from this list.
        if (common == null || common.getLocL() == null) {
            throw new IllegalArgumentException("HCICommon invalid");
        }
        // Parsed locations keep the order of the common list, so locations[i] comes from entry i
        // of that list.
        locations = new Location[common.getLocL().size()];
        for (int i = 0; i < common.getLocL().size(); i++) {
            HCILocation location = (HCILocation) common.getLocL().get(i);
            new LocationResultParser();
            locations[i] = LocationResultParser.parseLocation(common, location);
        }
        List<HCIEventLocation> entries = evtSearchResult.getEvtLocL();
        if (entries == null) {
            throw new IllegalArgumentException("evtLocL invalid");
        }
        this.entries = new GroupedLocation[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            // Each item gets the whole service result, its own index i and the shared parsed
            // locations.
            this.entries[i] = new EventSearchItem(evtSearchResult, i, locations);
        }

        // Sorting happens once here, so every getter sees the entries in stop order rather than in
        // response order.
        sortEntries();
    }

    public void sortEntries() {
        // Arrays.sort on objects is stable, so entries whose stops compare as equal keep their
        // response order.
        Arrays.sort(entries, (GroupedLocation o1, GroupedLocation o2) -> {
            return o1.getStops().compareWith(o2.getStops());
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventSearchResult that = (EventSearchResult) o;

        // Arrays.equals compares element by element and in order; this holds up because both sides
        // were sorted the same way on construction.
        if (!Arrays.equals(locations, that.locations)) return false;
        if (!Arrays.equals(entries, that.entries)) return false;
        return groupId != null ? groupId.equals(that.groupId) : that.groupId == null;
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(locations);
        result = 31 * result + Arrays.hashCode(entries);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        return result;
    }

    @Override
    public ArrayList<GroupedLocation> getFavorites() {
        // If no group was selected, return all entries
        if (TextUtils.isEmpty(groupId)) {
            // A fresh list is returned, so callers can change it without touching the entries
            // array.
            return new ArrayList<GroupedLocation>(Arrays.asList(entries));
        }
        ArrayList<GroupedLocation> list = new ArrayList<>();
        for (GroupedLocation entry : entries) {
            boolean hasRequiredGroupId = true;
            // An entry whose own group id is null never matches a set group id, because equals
            // with null is false.
            if (!TextUtils.isEmpty(groupId) && !groupId.equals(entry.getGroupId())) {
                hasRequiredGroupId = false;
            }
            if (hasRequiredGroupId) {
                list.add(entry);
            }
        }
        return list;
    }

    @Override
    public ArrayList<Location> getHistory() {
        // If no group was selected, return all entries
        if (TextUtils.isEmpty(groupId)) {
            // Without a group, history is the full parsed location list, including locations that
            // no entry refers to.
            return new ArrayList<Location>(Arrays.asList(locations));
        }
        ArrayList<Location> list = new ArrayList<>();
        for (GroupedLocation entry : entries) {
            boolean hasRequiredGroupId = true;
            if (!TextUtils.isEmpty(groupId) && !groupId.equals(entry.getGroupId())) {
                hasRequiredGroupId = false;
            }
            // indexOf relies on equals, so each location is added once, in sorted entry order;
            // entries at locations A, B, A within the group give the list A, B.
            if (hasRequiredGroupId && list.indexOf(entry.getLocation()) < 0) {
                list.add(entry.getLocation());
            }
        }
        return list;
    }

    @Override
    public List<GroupedLocation> findNearby(Location loc) {
        ArrayList<GroupedLocation> list = new ArrayList<>();
        for (GroupedLocation entry : entries) {
            boolean hasRequiredGroupId = true;
            if (!TextUtils.isEmpty(groupId) && !groupId.equals(entry.getGroupId())) {
                hasRequiredGroupId = false;
            }
            // A match is either the very same location object or any location with an equal name.
            if (hasRequiredGroupId && (entry.getLocation() == loc || entry.getLocation().getName().equals(loc.getName()))) {
                list.add(entry);
            }
        }
        return list;
    }

    @Override
    public void addRecent(String groupId) {
        // The stored id filters all later queries; passing null or an empty string turns the
        // filter off.
        this.groupId = groupId;
    }

}
