package app.core;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing classes of this interface are the source for all kinds of locations, favourites, recent ones etc. and
 * provide said locations on demand.
 */
public interface PlaceSearchSource {

    /**
     * Returns locations near the given one, grouped.
     */
    List<GroupedLocation> findNearby(Location selectedItem);

    ArrayList getHistory();

    ArrayList<GroupedLocation> getFavorites();

    /**
     * Records a location, passed as a string, as recent.
     */
    void addRecent(String location);
}
