package org.matomo.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Matomo SDK's TrackMe (see Matomo): the parameters of one hit.
 */
public class TrackMe {
    private final Map<String, String> values = new LinkedHashMap<>();

    public synchronized TrackMe set(QueryParams key, String value) {
        if (value == null) {
            values.remove(key.toString());
        } else {
            values.put(key.toString(), value);
        }
        return this;
    }

    public synchronized String get(QueryParams key) {
        return values.get(key.toString());
    }
}
