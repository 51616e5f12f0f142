package de.talnolor.utils;

/**
 * A view holder that shows one item.
 */
public interface Bindable<T> {
    void bind(T content);
}
