/*
 * Lists duration units with their length in milliseconds and builds a lookup from that length back
 * to the unit when the enum class loads.
 */
package app.core;

import java.util.HashMap;

public enum DurationUnit2 {

    SECOND(1000L),
    MINUTE(1000L * 60),
    HOUR(1000L * 60 * 60),
    DAY(1000L * 60 * 60 * 24),
    WEEK(1000L * 60 * 60 * 24 * 7),
    YEAR(1000L * 60 * 60 * 24 * 365 * 7);

    /**
     * Keys are boxed Long millis, so lookups must use a long key, e.g. 60000L for MINUTE.
     */
    public static HashMap unitsByMillis = new HashMap();
    public final long millis;

    DurationUnit2(long millis) {
        this.millis = millis;
    }

    static {
        for (DurationUnit2 unit : values()) {
            unitsByMillis.put(unit.millis, unit);
        }

    }
}
