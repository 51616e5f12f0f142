/*
 * List of map overlays backed by a CopyOnWriteArrayList, exposed through the AbstractList methods
 * it overrides. Reads and iteration work on a snapshot while writers replace the array. Adds and
 * sets cast to MapOverlay, so any other object throws ClassCastException.
 */
package app.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SortedItemList extends AbstractList {
    /**
     * Compares overlays by z-index in ascending order.
     */
    public Comparator<MapOverlay> comparator = (overlay, other) -> Float.compare(overlay.getZIndex(), other.getZIndex());
    public TileOverlayDrawer source;
    public final CopyOnWriteArrayList<MapOverlay> items = new CopyOnWriteArrayList<>();

    public SortedItemList(TileOverlayDrawer tileOverlayDrawer) {
        this.source = tileOverlayDrawer;
    }

    @Override
    public final void add(int i, Object obj) {
        this.items.add(i, (MapOverlay) obj);
    }

    @Override
    public final void clear() {
        this.items.clear();
    }

    @Override
    public final Object get(int i) {
        return this.items.get(i);
    }

    @Override
    public final Object remove(int i) {
        return this.items.remove(i);
    }

    @Override
    public final Object set(int i, Object obj) {
        return this.items.set(i, (MapOverlay) obj);
    }

    @Override
    public final int size() {
        return this.items.size();
    }

    @Override
    public final boolean add(Object obj) {
        return this.items.add((MapOverlay) obj);
    }

    public final void addItem(CircleOverlay circleOverlay) {
        this.items.add(circleOverlay);
    }

    @Override
    public final boolean remove(Object obj) {
        return this.items.remove(obj);
    }

    /**
     * Returns a separate list in reverse order, so changes to it do not reach this list. With
     * ascending z-index order this puts the top overlay first.
     */
    public final ArrayList<MapOverlay> reversedCopy() {
        ArrayList<MapOverlay> arrayList = new ArrayList<>(this.items);
        Collections.reverse(arrayList);
        return arrayList;
    }
}
