/*
 * Contract for objects that can reload their content when asked.
 */
package app.core;

public interface Refreshable {
    void refresh();
}
