/*
 * Converts stored text columns to and from monitor status, string lists and weekday flags, with
 * null mapping to null in every direction.
 */
package app.core;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public final class TypeConverters {

    public static AbstractMonitorSubscription.MonitorStatus statusFromString(String value) {
        // valueOf throws IllegalArgumentException for a name that is not a status.
        return value == null ? null : AbstractMonitorSubscription.MonitorStatus.valueOf(value);
    }

    public static String statusToString(AbstractMonitorSubscription.MonitorStatus status) {
        return status == null ? null : status.name();
    }

    public static List<String> stringListFromString(String value) {
        // Items are joined and split on ';', so [a, b] becomes "a;b" and back, while an item that
        // itself contains ';' comes back as two items.
        return value == null ? null : Arrays.asList(value.split(";"));
    }

    public static String stringListToString(List<String> list) {
        return list == null ? null : TextUtils.join(";", list);
    }

    public static String weekdaysToString(boolean[] weekdays) {
        if (weekdays == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (boolean weekday : weekdays) {
            // One character per flag, for an array of any length.
            sb.append(weekday ? "1" : "0");
        }
        return sb.toString();
    }

    /**
     * Reads exactly seven characters, with '1' meaning true: "1100000" sets only the first two
     * days, and a shorter string throws StringIndexOutOfBoundsException.
     */
    public static boolean[] weekdaysFromString(String weekdays) {
        if (weekdays == null) {
            return null;
        }
        boolean[] result = new boolean[7];
        for (int i = 0; i < 7; i++) {
            result[i] = weekdays.charAt(i) == '1';
        }
        return result;
    }
}
