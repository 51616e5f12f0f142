package de.talnolor.data.history;

/**
 * Persists the items of a history repository by key.
 */
public interface HistoryStore<T> {
    Iterable<String> getKeys();

    HistoryItem<T> loadItem(String key);

    void storeItem(HistoryItem<T> item);

    void deleteItem(String key);

    void clear();
}
