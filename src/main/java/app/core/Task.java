/*
 * Declares a single execute operation that takes no arguments and returns nothing.
 */
package app.core;

public interface Task {
  void execute();
}
