/*
 * Declares one no-argument refresh method for implementing classes to provide.
 */
package app.core;

public interface Updatable {

    void refresh();

}
