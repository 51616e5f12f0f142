package de.talnolor.utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Conversions between strings, byte arrays, lists and key-value maps.
 */
public final class ByteArrayTools {
    private ByteArrayTools() {
    }

    public static byte[] codeStringToByteArray(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static String codeByteArrayToString(byte[] bytes) {
        return getUTF8String(bytes);
    }

    public static String getUTF8String(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Splits at each occurrence of the separator, keeping empty parts; null gives an empty array. */
    public static String[] toArray(String str, String separator) {
        if (str == null) {
            return new String[0];
        }
        return str.split(Pattern.quote(separator), -1);
    }

    public static String toString(Object[] items) {
        return toString(items, "\n");
    }

    /** Joins the items with the separator; null gives an empty string. */
    public static String toString(Object[] items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items[i]);
        }
        return sb.toString();
    }

    /** Reads "key=value" lines, as written by the request serializers, into a map. */
    public static Map<String, String> stringToMap(String data) {
        Map<String, String> map = new HashMap<>();
        for (String line : toArray(data, "\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                map.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * Brings a difference of two times of day into -720..720 minutes, so a realtime just after
     * midnight counts as a small delay. Integer.MIN_VALUE (unknown) stays as it is.
     */
    public static int calculateDelay(int minutes) {
        if (minutes == Integer.MIN_VALUE) {
            return minutes;
        }
        int delay = minutes % 1440;
        if (delay > 720) {
            delay -= 1440;
        } else if (delay < -720) {
            delay += 1440;
        }
        return delay;
    }
}
