/*
 * Contract for objects that report a single integer count.
 */
package app.core;

public interface Countable {

    int count();
}
