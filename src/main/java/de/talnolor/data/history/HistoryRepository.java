/*
 * Contract for a history of T values wrapped as HistoryItems. It covers adding, putting, favourite
 * marking, LiveData views, and a deleted item that can be restored or finally removed. Revitalizer
 * methods extract locations by key and write refreshed ones back.
 */
package de.talnolor.data.history;

import androidx.lifecycle.LiveData;

import de.talnolor.data.Location;
import de.talnolor.utils.Revitalizer;

import java.util.List;
import java.util.Map;

public interface HistoryRepository<T> {
    void addItems(List<T> items);

    LiveData<HistoryItem<T>> createLiveItem(T data);

    void delete(T data);

    void finallyRemoveDeletedItem();

    void deleteAll();

    HistoryItem<T> getItem(T data);

    LiveData<HistoryItem<T>> getDeletedItem();

    List<HistoryItem<T>> getItems();

    LiveData<List<HistoryItem<T>>> getLiveItems();

    boolean markAsFavorite(T data, boolean isFavorite);

    boolean put(T data);

    void reload();

    void restoreDeletedItem();

    Map<String, Location> extractLocations(Revitalizer<T> revitalizer);

    void applyRevitalizedLocations(Revitalizer<T> revitalizer, Map<String, Location> locations, boolean forceUpdate);
}
