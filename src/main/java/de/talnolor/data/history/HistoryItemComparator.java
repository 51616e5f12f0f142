/*
 * Swaps the operands of Long.compare, so timestamps 200 and 100 sort 200 first.
 */
package de.talnolor.data.history;

import java.util.Comparator;

/**
 * Most recently used first.
 */
public class HistoryItemComparator<T> implements Comparator<HistoryItem<T>> {
    @Override
    public int compare(HistoryItem<T> o1, HistoryItem<T> o2) {
        return Long.compare(o2.getMruTimestamp(), o1.getMruTimestamp());
    }
}
