package de.talnolor.data.history.viewmodels;

/**
 * The take-me-there bar scrolling with the list.
 */
public class TakeMeThereBarHistoryViewModel extends HistoryViewModel {
    @Override
    public int getType() {
        return 4;
    }
}
