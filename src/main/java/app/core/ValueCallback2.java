/*
 * A generic callback with one method that receives a single value of type T.
 */
package app.core;

public interface ValueCallback2<T> {
    void accept(T t);
}
