package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class KeyValueIndex {

    /**
     * entries of the index
     */
    public final List<LinePushAbo> entries;

    /**
     * constructs a new {@link KeyValueIndex} from the given entries
     *
     * @param entries list of entries
     */
    public KeyValueIndex(ArrayList entries) {
        // The given list is stored without copying, so later changes to it show up in lookups.
        this.entries = entries;
    }

    /**
     * compares two line push abos by their line id
     */
    public static int compareByLineId(LinePushAbo a1, LinePushAbo a2) {
        // The first argument's lineId must be non-null.
        return a1.getId().compareTo(a2.getId());
    }

    /**
     * finds a value belonging to a key
     *
     * @param key line id to find the value for
     * @return label of the first entry with the given line id or null if none was found
     */
    public final String findValueByKey(String key) {
        for (LinePushAbo abo : entries) {
            // The key must be non-null. Entries with a null lineId never match, and the first
            // match in list order wins.
            if (key.equals(abo.getId())) {
                return abo.label;
            }
        }
        return null;
    }

    /**
     * finds keys belonging to a value
     * @param value search term to find key by
     * @return the sorted list of all pushabos that match a given label
     */
    public final ArrayList findKeysByValue(String value) {
        ArrayList<LinePushAbo> result = new ArrayList<>();
        for (LinePushAbo linePushAbo : entries) {
            // The value must be non-null. Entries with a null label never match.
            if (value.equals(linePushAbo.label)) {
                result.add(linePushAbo);
            }
        }
        // Collections.sort is stable, so entries with equal line ids keep their list order.
        Collections.sort(result, KeyValueIndex::compareByLineId);
        return result;
    }
}
