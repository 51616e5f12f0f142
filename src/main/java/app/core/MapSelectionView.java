/*
 * View that tracks pointers through its base class and holds a listener and a selected flag.
 * Listener declares no methods.
 */
package app.core;

import android.content.Context;

public final class MapSelectionView extends PointerTrackingView {
    public final Listener listener;
    public boolean selected;

    public MapSelectionView(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    public interface Listener {}
}
