package app.core;

/**
 * Reports moved items during drag reordering and decides whether an event may be dropped.
 */
public interface ItemDragListener {
    void onItemMoved(int from, int to);

    boolean canDropItem(NavigationEvent event);
}
