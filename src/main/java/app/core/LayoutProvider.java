/*
 * Interface with a single getCount method that reports a count as an int.
 */
package app.core;

public interface LayoutProvider {
  int getCount();
}
