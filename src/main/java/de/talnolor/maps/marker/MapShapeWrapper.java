package de.talnolor.maps.marker;

import android.content.Context;

/**
 * Binds a shape component to the map object of one renderer (T) and builds it there.
 */
public interface MapShapeWrapper<T> {
    MapShapeComponent getMapObjectComponent();

    void build(Context context, T map);

    void markInvalid();

    void remove();

    default void attach(Context context, T map) {
        build(context, map);
    }
}
