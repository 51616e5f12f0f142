package de.talnolor.utils;

import java.util.Comparator;
import java.util.List;

/**
 * Orders keys as they appear in a given list; keys not in the list come after those, in natural
 * order.
 */
public final class SpecificOrderingComparator implements Comparator<String> {

    private final List<String> order;

    public SpecificOrderingComparator(List<String> order) {
        this.order = order;
    }

    @Override
    public int compare(String a, String b) {
        int indexA = order.indexOf(a);
        int indexB = order.indexOf(b);
        if (indexA >= 0 && indexB >= 0) {
            return Integer.compare(indexA, indexB);
        }
        if (indexA >= 0 || indexB >= 0) {
            return indexA >= 0 ? -1 : 1;
        }
        return a.compareTo(b);
    }
}
