/*
 * Value key that pairs a map hint type with a string key; two keys are equal only when both parts
 * match.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.MapHintType;

public class MapHintKey {
    public final TalnolorDataTypes.MapHintType type;
    public final String key;

    public MapHintKey(TalnolorDataTypes.MapHintType type, String key) {
        this.type = type;
        this.key = key;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MapHintKey)) {
            return false;
        }
        MapHintKey mapHintKey = (MapHintKey) obj;
        return this.type.equals(mapHintKey.type) && this.key.equals(mapHintKey.key);
    }

    @Override
    public final int hashCode() {
        // Hashing only the key stays consistent with equals. Keys of different types collide, but
        // equals tells them apart.
        return this.key.hashCode();
    }
}
