package de.talnolor.utils.merger;

/**
 * A three-way merge of a value: the common original, the local and the remote version.
 */
public interface Merger<T> {
    boolean areContentsEqual(T localValue, T otherValue);

    T merge(T originalValue, T localValue, T remoteValue, boolean keepLocal, ConflictResolutionStrategy strategy);
}
