/*
 * Combines several suggestion providers, one per SuggestionSource, into a single merged result
 * list, a single loading flag and a single status text, each exposed as LiveData. addSource
 * attaches each provider's results, errors and loading LiveData to the matching MediatorLiveData.
 * Each callback first updates that provider's Source record, then recomputes the combined value
 * from all records. Positioning events received through SearchInput are forwarded to every
 * provider.
 */
package app.core;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import de.talnolor.positioning.GeoPositioning;

import java.util.HashMap;

public final class LocationSourceHub implements SearchInput {

    public final MediatorLiveData<SearchResults> results = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> loading = new MediatorLiveData<>();
    public final MediatorLiveData<CharSequence> statusText = new MediatorLiveData<>();
    public final HashMap<SuggestionItem.SuggestionSource, Source> sources = new HashMap<>();

    /**
     * History is added unless noHistory is set, online search only when online is set, and
     * contacts only when neither historyAll nor noHistory is set; online with historyAll gives
     * HISTORY and ONLINE. KERNEL results are merged only if a caller adds that source later.
     */
    public LocationSourceHub(Context context, boolean online, boolean historyAll, String channel, String languageCode, boolean noHistory) {
        if (!noHistory) {
            addSource(SuggestionItem.SuggestionSource.HISTORY,
                    new HistorySearchProvider(context, historyAll));
        }

        if (online) {
            addSource(SuggestionItem.SuggestionSource.ONLINE,
                    new LocationSearchRequest2(context, channel, historyAll, languageCode));
        }

        if (!historyAll && !noHistory) {
            addSource(SuggestionItem.SuggestionSource.CONTACTS,
                    new ContactLocationSuggestions(context));
        }
    }

    public final LiveData<SearchResults> getResultsLive() {
        return results;
    }

    public final LiveData<Boolean> getLoadingLive() {
        return loading;
    }

    public final LiveData<CharSequence> getStatusText() {
        return statusText;
    }

    @Override
    public final void onPositioningError(String message) {
        for (Source source : sources.values()) source.provider.onPositioningError(message);
    }

    @Override
    public final void onPositionChanged(GeoPositioning pos) {
        for (Source source : sources.values()) source.provider.onPositionChanged(pos);
    }

    @Override
    public final void onPositioningStopped() {
        for (Source source : sources.values()) source.provider.onPositioningStopped();
    }

    /**
     * Status text is shown only when merged results exist and are empty, taking the first
     * non-empty text met while iterating the HashMap, whose order is not defined; whenever there
     * are results, the text is cleared to null.
     */
    public final void updateStatus() {
        CharSequence text = null;
        SearchResults results = this.results.getValue();
        if (results != null && results.isEmpty()) {
            for (Source source : sources.values()) {
                CharSequence status = source.statusText;
                if (status != null && status.length() > 0) {
                    text = source.statusText;
                    break;
                }
            }
        }
        // The value is set only when it differs, so observers are not notified of repeated values.
        if ((this.statusText.getValue() == null && text != null)
                || (this.statusText.getValue() != null && !this.statusText.getValue().equals(text))) {
            this.statusText.setValue(text);
        }
    }

    public final boolean hasSourceResults(SuggestionItem.SuggestionSource identifier) {
        Source source = sources.get(identifier);
        return source != null && source.results != null && !source.results.isEmpty();
    }

    public final void addSource(SuggestionItem.SuggestionSource identifier, AbstractSearchController provider) {
        Source source = new Source(provider);
        sources.put(identifier, source);

        // MediatorLiveData delivers these callbacks on the main thread, where setValue is allowed.
        results.addSource(provider.getResults(), results -> onSourceResults(identifier, results));
        statusText.addSource(provider.getErrors(), text -> {
            // Error text is kept per source so that updateStatus can choose among the sources.
            sources.get(identifier).statusText = text;
            updateStatus();
        });

        loading.addSource(provider.getLoading(), flag -> onSourceLoading(identifier, flag));
    }

    private void onSourceResults(SuggestionItem.SuggestionSource identifier, SearchResults results) {
        // The whole set is rebuilt on each update from every source's latest results, not only
        // from the source that changed.
        sources.get(identifier).results = results;

        // build next results set
        SearchResults data = new SearchResults();

        if (hasSourceResults(SuggestionItem.SuggestionSource.HISTORY)) {
            data.addAll(sources.get(SuggestionItem.SuggestionSource.HISTORY).results);
        }
        if (hasSourceResults(SuggestionItem.SuggestionSource.CONTACTS)) {
            data.addAll(sources.get(SuggestionItem.SuggestionSource.CONTACTS).results);
        }
        if (hasSourceResults(SuggestionItem.SuggestionSource.KERNEL)) {
            data.addAll(sources.get(SuggestionItem.SuggestionSource.KERNEL).results);
        }
        // Local results from history, contacts and kernel are sorted first; if online results
        // exist, the local set is truncated before the online items are appended, and everything
        // is sorted again.
        data.sortByPriority();

        if (hasSourceResults(SuggestionItem.SuggestionSource.ONLINE)) {
            data.truncate();
            data.addAll(sources.get(SuggestionItem.SuggestionSource.ONLINE).results);
            data.sortByPriority();
        }

        this.results.setValue(data);
        // Status depends on the merged results, so it is recomputed after they change.
        updateStatus();
    }

    private void onSourceLoading(SuggestionItem.SuggestionSource identifier, Boolean isLoading) {
        // loading is active as long as at least one provider is loading
        sources.get(identifier).loading = isLoading != null && isLoading;
        boolean activeLoading = false;
        for (Source source : sources.values()) {
            if (source.loading) {
                activeLoading = true;
                break;
            }
        }
        // The current value is unboxed for the comparison and set only on first use or on a
        // change.
        if (this.loading.getValue() == null
                || this.loading.getValue() != activeLoading) {
            this.loading.setValue(activeLoading);
        }
    }

    //#region Nested Declarations (Source)

    public static final class Source {
        /**
         * Typed as SearchInput so that positioning events can be forwarded; results, statusText
         * and loading hold the last values received from this provider.
         */
        public final SearchInput provider;
        public SearchResults results;
        public CharSequence statusText;
        public boolean loading;

        public Source(AbstractSearchController provider) {
            this.provider = provider;
        }
    }

    //#endregion
}
