/*
 * Declares a single no-argument refresh method for implementers.
 */
package app.core;

public interface Refreshable2 {
    void refresh();
}
