package de.talnolor.data.history;

/**
 * One entry of a history repository: its data under a key, a favourite flag and the time of its
 * most recent use.
 */
public interface HistoryItem<T> {
    String getKey();

    T getData();

    boolean isFavorite();

    long getMruTimestamp();
}
