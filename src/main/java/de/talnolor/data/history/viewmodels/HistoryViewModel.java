package de.talnolor.data.history.viewmodels;

/**
 * One row of a history list. The type selects the row's view in HistoryAdapter; the id must stay
 * the same for the same row across updates.
 */
public abstract class HistoryViewModel {

    public abstract int getType();

    public long getItemId() {
        return (long) getType() << 32;
    }

    public boolean areContentsTheSame(HistoryViewModel other) {
        return getItemId() == other.getItemId();
    }
}
