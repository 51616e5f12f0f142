/*
 * Suggests entries of the location history for a typed input. The controller creates a
 * HistorySearchTask for each search. The task scans the whole location history in order and keeps
 * each entry whose title matches every word of the lowercased input. It then posts the matches,
 * with each entry's history position, as one result set.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.positioning.GeoPositioning;

import java.util.List;

/**
 * Suggests the locations of the location history whose title contains every word of the input.
 * With historyAll an empty input lists the whole history.
 */
public final class HistorySearchProvider extends AbstractSearchController {

    public HistorySearchProvider(Context context, boolean historyAll) {
        super(context, 0, 1, false, historyAll);
    }

    @Override
    public AbstractSearchController.SearchTask createSearchTask() {
        return new HistorySearchTask();
    }

    private final class HistorySearchTask extends AbstractSearchController.SearchTask {
        @Override
        public void performSearch(String input, GeoPositioning geoPos) {
            // Only the input is lowercased here; matchesAllWords compares it against the title as
            // stored.
            String query = input.toLowerCase();
            List<HistoryItem<SmartLocation>> items = History.getLocationHistory().getItems();
            SearchResults results = new SearchResults();
            // The loop index is passed to each suggestion as the entry's position in the history
            // list.
            for (int i = 0; i < items.size(); i++) {
                SmartLocation location = items.get(i).getData();
                String title = location.getTitle();
                // Entries without a title cannot match, so they are skipped.
                if (title == null || !matchesAllWords(query, title)) continue;
                results.add(new SuggestionItem(title, location.getDescription(), location.getDrawable(context),
                        location.getLocation(), SuggestionItem.SuggestionSource.HISTORY, i));
            }
            // Results are posted even when nothing matched, so an empty set replaces any earlier
            // suggestions.
            postResults(results);
        }
    }
}
