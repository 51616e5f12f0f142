package app.core;

/**
 * Anything that can report a name through getName().
 */
public interface NamedItem {

    /**
     * Returns the name of the implementing item.
     *
     * @return String name of item
     */
    String getName();
}
