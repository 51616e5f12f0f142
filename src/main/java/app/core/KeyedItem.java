/*
 * Gives an item a string key.
 */
package app.core;

public interface KeyedItem {
    String getKey();
}
