/*
 * Tile loader that never fetches imagery. Each task draws a white square with two fixed lines of
 * text, and both the minimum and maximum zoom are 0.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * A simple tile provider which only displays a placeholder image.
 */
public final class PlaceholderTileProvider extends TileLoader {
    public final class PlaceholderTileFactory extends TileLoader.TileLoadTask {
        public PlaceholderTileFactory(Context ctx) {
            super(ctx);
        }

        @Override
        public BitmapDrawable loadTile(SortableVersionKey poll) {
            BitmapCache2 cache = PlaceholderTileProvider.this.tileSource;
            // The side length comes from the cache's getZoom when a cache is set, and is 256
            // pixels otherwise. At 256, the text baselines at 83 and 133 fall inside the tile.
            int tileSize = cache != null ? cache.getZoom() : 256;
            Bitmap b = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            canvas.drawColor(Color.WHITE);

            Paint paint = new Paint();
            paint.setTextSize(40f);
            canvas.drawText("no provider", 25, 83, paint);
            canvas.drawText("activated", 50, 133, paint);

            return new BitmapDrawable(context.getResources(), b);
        }

    }

    public PlaceholderTileProvider(Context ctx, BitmapCache2 source, TileLoadListener listener) {
        super(ctx, 1, listener, source);
    }

    @Override
    public int getMinZoom() {
        return 0;
    }

    @Override
    public int getMaxZoom() {
        return 0;
    }

    @Override
    public Runnable createTask() {
        // Each call returns a new task bound to this provider's context, and that task reads
        // tileSource only when it loads.
        return new PlaceholderTileFactory(context);
    }
}
