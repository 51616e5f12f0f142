/*
 * Turns a history repository's items into the row view models a history screen shows. Two sources
 * feed historyViewModels: repository item updates, which are cached in historyItems, and the
 * product filter; either one triggers updateViewModels, which filters, adds an empty-list hint if
 * nothing remains, and may put a take-me-there bar first. Deletions become undo events for a
 * snackbar, whose undo restores the item and whose dismissal finalizes the removal. Settings come
 * from a Builder and from app configuration read once, at construction.
 */
package app.core;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.FilteredHistoryRepository;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.HistoryRepository;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.viewmodels.EmptyListTextHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel;
import de.talnolor.data.history.viewmodels.HistoryViewModel;
import de.talnolor.data.history.viewmodels.TakeMeThereBarHistoryViewModel;
import de.talnolor.utils.livedata.Event;

import java.util.ArrayList;
import java.util.List;

public final class StationHistoryViewModel<T> extends ViewModel {
    public final HistoryRepository<T> historyRepository;
    public final boolean hasFavoritesFilter;
    public final int filterEmptyResultHintRes;
    public final int emptyFavoritesTextRes;
    public final int emptyListHintRes;
    public final boolean showTakeMeThereBar;
    public final MutableLiveData<Integer> productFilter = new MutableLiveData<>();

    public final MediatorLiveData<List<HistoryViewModel>> historyViewModels;
    public final LiveData<Event<HistorySnackbarWrapper>> deletedItemEvent;

    public List<HistoryItem<T>> historyItems;
    public final boolean takeMeThereScrolling;

    public StationHistoryViewModel(Builder<T> builder) {
        historyRepository = builder.repository;
        hasFavoritesFilter = builder.favoritesOnly;
        // The bar is shown only if the builder asks for it, the configured bar position is 1 and
        // the feature is enabled.
        showTakeMeThereBar = builder.takeMeThere && (AppConfig.getInstance().getTakeMeThereBarPosition() == 1) && AppConfig.getInstance().isTakeMeThereEnabled();
        takeMeThereScrolling = AppConfig.getInstance().getBoolean("TAKEMETHERE_SCROLLING", true);

        // A filterMode of 0 selects the default no-favourites text; any other value is used
        // directly as the empty text's resource id.
        emptyFavoritesTextRes = (builder.filterMode == 0) ?
                R.string.haf_history_no_favorites :
                builder.filterMode;

        filterEmptyResultHintRes = R.string.haf_history_stations_filter_empty_result_hint;
        emptyListHintRes = builder.emptyHintRes;

        historyViewModels = new MediatorLiveData<>();

        // Items are cached before the rebuild, so a later filter change can rebuild from them
        // without a new repository emission.
        historyViewModels.addSource(builder.repository.getLiveItems(), historyItems -> {
            this.historyItems = historyItems;
            updateViewModels();
        });
        historyViewModels.addSource(productFilter, rgProductMask -> updateViewModels());

        var snackBarData = new HistorySnackbarWrapper(R.string.haf_history_item_deleted,
                R.string.haf_undo, this::onUndoClicked, new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Every dismissal except one caused by a following snackbar, including a dismissal
                // after the undo action, calls finallyRemoveDeletedItem.
                if (event != DISMISS_EVENT_CONSECUTIVE) {
                    historyRepository.finallyRemoveDeletedItem();
                }
            }
        });

        // Each deletion emission maps to an event wrapping the same snackbar data, or to null for
        // a null item or when the snackbar setting is off.
        deletedItemEvent = Transformations.map(getDeletedItemLiveData(), deletedItem -> createUndoEvent(snackBarData, deletedItem));
    }

    /**
     * Creates an {@link Event} if an item was deleted and the settings allow showing the snackbar.
     */
    @Nullable
    public static Event<HistorySnackbarWrapper> createUndoEvent(HistorySnackbarWrapper rq1,
                                                                HistoryItem deletedItem) {
        return deletedItem != null && AppConfig.getInstance().getBoolean("HISTORY_DELETE_SHOW_SNACKBAR", true) ?
                new Event<>(rq1) :
                null;
    }

    /**
     * Removes all history items that are not favorites.
     */
    public void deleteAllUnfavorites() {
        // Deletes through a filtered view of the repository, so only items not marked as favourite
        // are affected.
        new FilteredHistoryRepository<>(historyRepository, item -> !item.isFavorite()).deleteAll();
    }

    /**
     * LiveData to get history item deleted events.
     */
    public LiveData<HistoryItem<T>> getDeletedItemLiveData() {
        return historyRepository.getDeletedItem();
    }

    /**
     * LiveData of the view models to show.
     */
    public MediatorLiveData<List<HistoryViewModel>> getViewModelsLiveData() {
        return historyViewModels;
    }

    /**
     * @return true if this adapter should show a TakeMeThereBar, otherwise false.
     */
    public boolean showsTakeMeThereBar() {
        return showTakeMeThereBar;
    }

    public boolean isTakeMeThereScrolling() {
        return takeMeThereScrolling;
    }

    /**
     * Rebuilds the whole list each time. Filtering applies only to SmartLocation items and only
     * when a filter is set, and a filter of 0 keeps them all. Example: filter 0b0101 keeps a
     * location with mask 0b0100, drops one with 0b0010, and drops one with mask -1 even though its
     * AND is non-zero. Items that aren't SmartLocation always pass.
     */
    public void updateViewModels() {
        List<HistoryViewModel> items = new ArrayList<>();

        if (historyItems != null && historyItems.size() > 0) {
            for (int i = 0; i < historyItems.size(); i++) {
                HistoryItem<T> item = historyItems.get(i);
                if (item.getData() instanceof SmartLocation && productFilter.getValue() != null) {

                    Location location = ((SmartLocation) item.getData()).getLocation();
                    if (productFilter.getValue() != 0) {
                        if ((location.getProductMask() & productFilter.getValue()) == 0 || location.getProductMask() == -1) {
                            continue;
                        }
                    }
                }
                items.add(new HistoryItemHistoryViewModel(historyItems.get(i)));
            }
        }

        // The hint depends on why the list is empty: a non-zero filter gives the filter hint;
        // otherwise the default or builder-chosen empty text is shown.
        if (items.size() == 0) {
            if (productFilter.getValue() != null && productFilter.getValue() != 0) {
                items.add(new EmptyListTextHistoryViewModel(filterEmptyResultHintRes, //no Results Found for this filter:
                        emptyListHintRes));
            } else {
                // Standard History empty message:
                items.add(new EmptyListTextHistoryViewModel(emptyFavoritesTextRes,
                        emptyListHintRes));
            }
        }
        // The bar is inserted at index 0 after the hint step, so it comes before a hint row too;
        // with scrolling off, no bar row is added.
        if (takeMeThereScrolling && showTakeMeThereBar) {
            items.add(0, new TakeMeThereBarHistoryViewModel());
        }
        historyViewModels.setValue(items);

    }


    private void onUndoClicked(View v) {
        historyRepository.restoreDeletedItem();
    }

    /**
     * The new value reaches updateViewModels through the mediator source; as with any LiveData
     * setValue, this must be called on the main thread.
     */
    public void setProductFilter(int value) {
        productFilter.setValue(value);
    }

    /**
     * Only the repository is required. The other fields default to false or 0; filterMode has a
     * fluent setter and the rest are set as public fields.
     */
    public static final class Builder<T> {
        public final HistoryRepository<T> repository;
        public boolean favoritesOnly;
        public boolean takeMeThere;
        public int filterMode;
        public int emptyHintRes;

        public Builder(HistoryRepository<T> repository) {
            this.repository = repository;
        }


        public Builder<T> setFilterMode(int filterMode) {
            this.filterMode = filterMode;
            return this;
        }


        public StationHistoryViewModel<T> build() {
            return new StationHistoryViewModel<>(this);
        }
    }

}
