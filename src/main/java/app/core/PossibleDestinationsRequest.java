/*
 * Request parameters that add a list of destination locations and an optional station-board URL to
 * the fields of RequestParams2. In the text map, destinations use indexed keys such as
 * "possibleDestinations0" and "possibleDestinations1", read in order until the first missing
 * index. The URL travels under "stboardurl", and serialize writes type 1 first.
 */
package app.core;

import de.talnolor.data.Location;
import de.talnolor.utils.ByteArrayTools;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public final class PossibleDestinationsRequest extends RequestParams2 {
    /**
     * Starts empty rather than null, and loadFromMap leaves it empty when no indexed key exists.
     */
    public Location[] possibleDestinations = new Location[0];
    public String stationBoardUrl;

    public PossibleDestinationsRequest() {
    }

    @Override
    public final void loadFromMap(Map<String, String> map) {
        super.loadFromMap(map);
        Vector vector = new Vector();
        // The count read so far is the next index, so keys 0, 1 and 3 load two locations and
        // ignore key 3.
        while (map.containsKey(StringBuilderFactory.createBuilder("possibleDestinations").append(vector.size()).toString())) {
            vector.addElement(Location.deserialize(map.get(StringBuilderFactory.createBuilder("possibleDestinations").append(vector.size()).toString())));
        }
        if (vector.size() > 0) {
            Location[] locationArr = new Location[vector.size()];
            this.possibleDestinations = locationArr;
            vector.copyInto(locationArr);
        }
        // A missing URL leaves any earlier value in place.
        if (map.get("stboardurl") != null) {
            this.stationBoardUrl = map.get("stboardurl");
        }
    }

    @Override
    public final int getDefaultRequestProducts() {
        return AppConfig.getInstance().defaultStationtableProductBits;
    }

    @Override
    public final Map<String, Location> getLocations(int flags) {
        Map<String, Location> locations = super.getLocations(flags);
        // Bit 1024 in flags leaves the destinations out; null entries are skipped but keep their
        // index in the key.
        if ((flags & 1024) == 0) {
            Location[] locationArr = this.possibleDestinations;
            if (locationArr != null) {
                for (int index = 0; index < locationArr.length; index++) {
                    if (locationArr[index] != null) {
                        locations.put(IndexedKeys.buildKey("possibleDestinations", index), this.possibleDestinations[index]);
                    }
                }
            }
        }
        return locations;
    }

    @Override
    public final String serialize(int flags) {
        StringBuilder builder = new StringBuilder(2048);
        // The type line comes before the lines of the superclass.
        builder.append("type=");
        builder.append(1);
        builder.append("\n");
        builder.append(super.serialize(flags));
        if (this.stationBoardUrl != null) {
            builder.append("stboardurl=");
            builder.append(this.stationBoardUrl);
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    public final void setLocations(Map<String, Location> map) {
        super.setLocations(map);
        ArrayList arrayList = new ArrayList();
        // Stops at the first missing index, as loadFromMap does; a key that is present with a null
        // value adds a null element.
        for (int index = 0; map.containsKey("possibleDestinations" + index); index++) {
            arrayList.add((Location) map.get("possibleDestinations" + index));
        }
        this.possibleDestinations = (Location[]) arrayList.toArray(new Location[0]);
    }

    public PossibleDestinationsRequest(Location location, CalendarTime date, boolean flag) {
        super(location, date, flag);
    }

    /**
     * Copies by serializing the source and parsing the text back into a map for the map
     * constructor.
     */
    public PossibleDestinationsRequest(PossibleDestinationsRequest possibleDestinationsRequest) {
        this(ByteArrayTools.stringToMap(possibleDestinationsRequest.serialize()));
    }

    public PossibleDestinationsRequest(Map<String, String> map) {
        loadFromMap(map);
    }

    public final Location[] getPossibleDestinations() {
        return this.possibleDestinations;
    }

    public final void setPossibleDestinations(Location[] locationArr) {
        this.possibleDestinations = locationArr;
    }
}
