package app.core;

/**
 * Keys and texts made of a prefix and an index.
 */
public final class IndexedKeys {
    private IndexedKeys() {
    }

    /** The prefix followed by the index, e.g. "filter" and 3 give "filter3". */
    public static String buildKey(String prefix, int index) {
        return prefix + index;
    }
}
