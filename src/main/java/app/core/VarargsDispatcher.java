/*
 * Generic interface with one dispatch method that takes any number of T callbacks as varargs.
 */
package app.core;

public interface VarargsDispatcher<T> {
  void dispatch(T... callbacks);
}
