/*
 * Describes the placeholder row shown for an empty list. Its id is the type-only id from the base
 * class, so any two such rows share one id, and only areContentsTheSame tells their text and
 * button apart.
 */
package de.talnolor.data.history.viewmodels;

/**
 * The placeholder row of an empty list: a text and an optional button (0 for none).
 */
public class EmptyListTextHistoryViewModel extends HistoryViewModel {
    private final int textRes;
    private final int buttonRes;

    public EmptyListTextHistoryViewModel(int textRes, int buttonRes) {
        this.textRes = textRes;
        this.buttonRes = buttonRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getButtonRes() {
        return buttonRes;
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public boolean areContentsTheSame(HistoryViewModel other) {
        // Both resource ints must match, so a row with button 0 differs from the same text with a
        // button.
        return other instanceof EmptyListTextHistoryViewModel
                && ((EmptyListTextHistoryViewModel) other).textRes == textRes
                && ((EmptyListTextHistoryViewModel) other).buttonRes == buttonRes;
    }
}
