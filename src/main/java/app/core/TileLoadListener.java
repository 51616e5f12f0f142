/*
 * Callbacks for a tile key: one delivers the loaded bitmap, the other the loader result.
 */
package app.core;

import android.graphics.drawable.BitmapDrawable;

public interface TileLoadListener {
    void onTileLoaded(SortableVersionKey tile, BitmapDrawable drawable);

    void onTileResult(SortableVersionKey tile, TileLoader result);
}
