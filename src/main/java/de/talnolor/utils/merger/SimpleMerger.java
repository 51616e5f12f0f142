package de.talnolor.utils.merger;

/**
 * Merges single values (null means absent): a change on one side wins over the unchanged other
 * side, a conflict is decided by the strategy, and with keepLocal a local value is never dropped
 * for a missing remote one.
 */
public abstract class SimpleMerger<T> implements Merger<T> {

    @Override
    public T merge(T originalValue, T localValue, T remoteValue, boolean keepLocal, ConflictResolutionStrategy strategy) {
        if (same(localValue, remoteValue)) {
            return localValue;
        }
        if (keepLocal && remoteValue == null) {
            return localValue;
        }
        if (same(originalValue, localValue)) {
            return remoteValue;
        }
        if (same(originalValue, remoteValue)) {
            return localValue;
        }
        return strategy == ConflictResolutionStrategy.TAKE_THEIRS ? remoteValue : localValue;
    }

    private boolean same(T a, T b) {
        if (a == null || b == null) {
            return a == b;
        }
        return areContentsEqual(a, b);
    }
}
