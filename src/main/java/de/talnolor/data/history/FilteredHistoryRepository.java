/*
 * Repository wrapper whose reads pass through a filter and an optional comparator, while writes go
 * straight to the wrapped repository. The live list is derived from the wrapped live list, so each
 * upstream change is filtered and sorted again. Single-item reads return null when the item is
 * rejected. deleteAll deletes only the accepted items, one at a time. A null filter accepts
 * everything, and a null comparator keeps the wrapped repository's order.
 */
package de.talnolor.data.history;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.data.Location;
import de.talnolor.utils.Revitalizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A HistoryRepository wrapper that allows filtering and sorting.
 *
 * @param <T> The actual History data type
 */
public class FilteredHistoryRepository<T> implements HistoryRepository<T> {

    /**
     * All writes go through to this repository, so other views over it see the changes too.
     */
    public final HistoryRepository<T> repository;
    public final Filter<T> filter;
    public final Comparator<HistoryItem<T>> comparator;
    /**
     * It is built once in the constructor, so observers share one mapped LiveData instead of one
     * per call.
     */
    public final LiveData<List<HistoryItem<T>>> liveItems;

    public FilteredHistoryRepository(HistoryRepository<T> repository, Filter<T> filter) {
        // The two-argument form sorts with HistoryItemComparator; pass null to the three-argument
        // form to keep the source order.
        this(repository, filter, new HistoryItemComparator());
    }

    public FilteredHistoryRepository(HistoryRepository<T> repository, Filter<T> filter, Comparator<HistoryItem<T>> comparator) {
        this.repository = repository;
        this.filter = filter;
        this.comparator = comparator;
        // Transformations.map reruns filterAndSort on each upstream emission.
        liveItems = Transformations.map(repository.getLiveItems(), this::filterAndSort);
    }

    @Override
    public void addItems(List<T> items) {
        repository.addItems(items);
    }

    @Override
    public LiveData<HistoryItem<T>> createLiveItem(T query) {
        // A rejected or null item is emitted as null, the same as a missing one.
        return Transformations.map(repository.createLiveItem(query), item -> {
            if (filter == null || (item != null && filter.isAccepted(item))) {
                return item;
            }
            return null;
        });
    }

    @Override
    public void delete(T query) {
        repository.delete(query);
    }

    @Override
    public void finallyRemoveDeletedItem() {
        repository.finallyRemoveDeletedItem();
    }

    @Override
    public void deleteAll() {
        // delete only the items accepted by the filter
        for (HistoryItem<T> item : getItems()) {
            // Each accepted item is deleted individually, so items rejected by the filter survive.
            repository.delete(item.getData());
        }
    }

    @Override
    public HistoryItem<T> getItem(T query) {
        HistoryItem<T> item = repository.getItem(query);
        // Filtering runs after the lookup, so a stored but rejected item reads as absent.
        if (filter == null || (item != null && filter.isAccepted(item))) {
            return item;
        }
        return null;
    }

    @Override
    public LiveData<HistoryItem<T>> getDeletedItem() {
        return repository.getDeletedItem();
    }

    @Override
    public List<HistoryItem<T>> getItems() {
        // It filters a fresh copy on each call rather than reading the cached live value.
        return filterAndSort(repository.getItems());
    }

    @Override
    public LiveData<List<HistoryItem<T>>> getLiveItems() {
        return liveItems;
    }

    @Override
    public boolean markAsFavorite(T query, boolean isFavorite) {
        return repository.markAsFavorite(query, isFavorite);
    }

    @Override
    public boolean put(T query) {
        return repository.put(query);
    }

    @Override
    public void reload() {
        repository.reload();
    }

    @Override
    public void restoreDeletedItem() {
        repository.restoreDeletedItem();
    }

    @Override
    public Map<String, Location> extractLocations(Revitalizer<T> revitalizer) {
        return repository.extractLocations(revitalizer);
    }

    @Override
    public void applyRevitalizedLocations(Revitalizer<T> revitalizer, Map<String, Location> locations, boolean onlyMainMast) {
        repository.applyRevitalizedLocations(revitalizer, locations, onlyMainMast);
    }

    /**
     * Returns an unmodifiable list: null input gives an empty list, and the input list itself is
     * never sorted or changed.
     */
    public final List<HistoryItem<T>> filterAndSort(List<HistoryItem<T>> items) {
        if (items == null) {
            return Collections.emptyList();
        }
        List<HistoryItem<T>> filtered;
        // With no filter the list is still copied, so that sorting does not reorder the caller's
        // list.
        if (filter == null) {
            filtered = new ArrayList<>(items);
        } else {
            filtered = new ArrayList<>();
            for (HistoryItem<T> item : items) {
                if (filter.isAccepted(item)) {
                    filtered.add(item);
                }
            }
        }
        // Collections.sort is stable, so items the comparator treats as equal keep their source
        // order.
        if (comparator != null) {
            Collections.sort(filtered, comparator);
        }
        return Collections.unmodifiableList(filtered);
    }

    /**
     * Predicate for items; it must accept non-null items, and null items are never passed from
     * getItem.
     */
    public interface Filter<T> {
        boolean isAccepted(HistoryItem<T> item);
    }

}
