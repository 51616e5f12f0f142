/*
 * Wraps one history item as a list row. It picks the row's view type from the item's class and its
 * data's class, and it derives the id from the hash of the item's key. Rows with the same key keep
 * their id across updates, while areContentsTheSame also compares the favourite flag, the
 * most-recent timestamp and the data.
 */
package de.talnolor.data.history.viewmodels;

import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.NearbyFavoriteItem;
import de.talnolor.data.history.SmartLocation;

import app.core.Connection;
import app.core.ConnectionRequestParams;
import app.core.PossibleDestinationsRequest;

/**
 * A history entry: type 0 a location, 1 a connection, 2 a connection request, 3 a station table
 * request, 7 a nearby favourite.
 */
public class HistoryItemHistoryViewModel extends HistoryViewModel {
    private final HistoryItem<?> historyItem;

    public HistoryItemHistoryViewModel(HistoryItem<?> historyItem) {
        this.historyItem = historyItem;
    }

    public HistoryItem<?> getHistoryItem() {
        return historyItem;
    }

    @Override
    public int getType() {
        Object data = historyItem.getData();
        // Checked first, so a nearby favourite gets 7 whatever class its data has.
        if (historyItem instanceof NearbyFavoriteItem) {
            return 7;
        } else if (data instanceof SmartLocation) {
            return 0;
        } else if (data instanceof Connection) {
            return 1;
        } else if (data instanceof ConnectionRequestParams) {
            return 2;
        } else if (data instanceof PossibleDestinationsRequest) {
            return 3;
        }
        // No other data class can be shown, so getType fails for it, and so does getItemId, which
        // calls getType through the base class.
        throw new IllegalStateException("Unknown history data");
    }

    @Override
    public long getItemId() {
        // The mask stops a negative hash from sign-extending over the type bits: type 1 with hash
        // -1 gives 0x1ffffffff.
        return super.getItemId() | (historyItem.getKey().hashCode() & 0xffffffffL);
    }

    @Override
    public boolean areContentsTheSame(HistoryViewModel other) {
        if (!(other instanceof HistoryItemHistoryViewModel)) {
            return false;
        }
        HistoryItem<?> otherItem = ((HistoryItemHistoryViewModel) other).historyItem;
        return historyItem.getKey().equals(otherItem.getKey())
                && historyItem.isFavorite() == otherItem.isFavorite()
                && historyItem.getMruTimestamp() == otherItem.getMruTimestamp()
                && historyItem.getData().equals(otherItem.getData());
    }
}
