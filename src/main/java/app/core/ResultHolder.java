package app.core;

/**
 * Declares no members of its own and only adds a type parameter to ValueListener.
 */
public interface ResultHolder<T> extends ValueListener {
}
