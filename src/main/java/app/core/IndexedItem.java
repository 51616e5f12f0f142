package app.core;

/**
 * Holds the index of the item's model data.
 */
public abstract class IndexedItem {
    /**
     * Not final, so it can be reassigned after construction.
     */
    public int index;
    public IndexedItem(int dataIndex) {
        this.index = dataIndex;
    }
}
