/*
 * Describes a section header row. Its id ORs the title resource into the type-6 upper 32 bits, so
 * title 0x1234 gives 0x600001234, and the base id comparison then counts equal titles as equal
 * contents.
 */
package de.talnolor.data.history.viewmodels;

/**
 * A section header showing a title resource.
 */
public class HeaderHistoryViewModel extends HistoryViewModel {
    private final int titleRes;

    public HeaderHistoryViewModel(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public long getItemId() {
        return super.getItemId() | titleRes;
    }
}
