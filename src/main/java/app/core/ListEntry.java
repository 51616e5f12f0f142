package app.core;

/**
 * Interface for entries that are displayed in lists.
 */
public interface ListEntry {

    /**
     * Get the id of the entry
     *
     * @return the id of the entry
     */
    String getId();

    /**
     * Get the priority of this entry
     *
     * @return the priority for this entry
     */
    int getPriority();

    /**
     * Get the text that is displayed for this entry
     *
     * @return the text that is displayed
     */
    String getText();
}
