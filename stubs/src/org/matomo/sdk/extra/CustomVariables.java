package org.matomo.sdk.extra;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Matomo SDK's CustomVariables (see org.matomo.sdk.Matomo): indexed name/value
 * pairs, written as {"1":["name","value"],...}.
 */
public class CustomVariables {
    private final Map<Integer, String[]> variables = new TreeMap<>();

    /**
     * Any index and any length are kept here; the SDK's version ignores indexes below 1 and
     * truncates long names and values.
     */
    public CustomVariables put(int index, String name, String value) {
        variables.put(index, new String[]{name, value});
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<Integer, String[]> e : variables.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append('"').append(e.getKey()).append("\":[").append(quote(e.getValue()[0])).append(',').append(quote(e.getValue()[1])).append(']');
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        return s == null ? "null" : '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
