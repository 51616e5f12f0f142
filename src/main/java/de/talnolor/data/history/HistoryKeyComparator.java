/*
 * Orders history keys by looking each key up in the repository's item map and comparing the two
 * items found with the wrapped item comparator.
 */
package de.talnolor.data.history;

import java.util.Comparator;

class HistoryKeyComparator implements Comparator<String> {

    public final PersistedHistoryRepository repository;
    public final HistoryItemComparator comparator;

    public HistoryKeyComparator(PersistedHistoryRepository items, HistoryItemComparator comparator) {
        repository = items;
        this.comparator = comparator;
    }

    @Override
    public int compare(String k1, String k2) {
        // A key with no entry in the map gives null on that side of the comparison.
        return comparator.compare((HistoryItem) repository.itemMap.get(k1), (HistoryItem) repository.itemMap.get(k2));
    }
}
