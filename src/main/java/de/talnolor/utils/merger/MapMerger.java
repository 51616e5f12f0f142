/*
 * Lifts a three-way merge of single values to whole maps. Equality compares the key sets first and
 * then each pair of values. Merging runs the value merger once for each key in the union of the
 * three maps and collects the non-null results.
 */
package de.talnolor.utils.merger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Merges maps key by key with a merger for the values; a key whose merged value is null is dropped.
 */
public class MapMerger<K, V> implements Merger<Map<K, V>> {
    private final Merger<V> valueMerger;

    public MapMerger(Merger<V> valueMerger) {
        this.valueMerger = valueMerger;
    }

    /**
     * Values equal only when the key sets match; a null value equals only another null, and
     * non-null pairs go to the value merger.
     */
    @Override
    public boolean areContentsEqual(Map<K, V> localValue, Map<K, V> otherValue) {
        if (!localValue.keySet().equals(otherValue.keySet())) {
            return false;
        }
        for (Map.Entry<K, V> entry : localValue.entrySet()) {
            V other = otherValue.get(entry.getKey());
            if (entry.getValue() == null || other == null ? entry.getValue() != other
                    : !valueMerger.areContentsEqual(entry.getValue(), other)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Map<K, V> merge(Map<K, V> originalValue, Map<K, V> localValue, Map<K, V> remoteValue, boolean keepLocal,
                           ConflictResolutionStrategy strategy) {
        // A null map counts as empty, so a whole missing side reads as every key being absent.
        Map<K, V> original = originalValue != null ? originalValue : new HashMap<>();
        Map<K, V> local = localValue != null ? localValue : new HashMap<>();
        Map<K, V> remote = remoteValue != null ? remoteValue : new HashMap<>();
        Set<K> keys = new HashSet<>(original.keySet());
        keys.addAll(local.keySet());
        keys.addAll(remote.keySet());
        // The result is a new map; this method does not write to the input maps.
        Map<K, V> result = new HashMap<>();
        for (K key : keys) {
            // A key missing from a side is passed as null. A null result leaves the key out, so a
            // value merger can express a deletion by returning null.
            V merged = valueMerger.merge(original.get(key), local.get(key), remote.get(key), keepLocal, strategy);
            if (merged != null) {
                result.put(key, merged);
            }
        }
        return result;
    }
}
