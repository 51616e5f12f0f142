/*
 * Enum of event kinds, each carrying a string value that toString returns. A static map, filled
 * once when the class loads, lets fromValue turn a string back into a constant. An unknown or null
 * string makes fromValue throw IllegalArgumentException instead of returning null.
 */
package app.core;

import java.util.HashMap;

public enum EventType2 {

    DEPARTURE("DEPARTURE"),
    ARRIVAL("ARRIVAL"),
    INFO("INFO");

    public final String value;

    public final static HashMap<String, EventType2> LOOKUP = new HashMap<String, EventType2>();

    static {
        for (EventType2 s : values())
            LOOKUP.put(s.value, s);
    }

    EventType2(String value) {
        this.value = value;
    }

    public static EventType2 fromValue(String value) {
        EventType2 result = LOOKUP.get(value);
        if (result != null) {
            return result;
        } else {
            throw new IllegalArgumentException(value);
        }
    }

    @Override
    public String toString() {
        return value;
    }

}
