/*
 * Decodes map tile images into StateBitmapDrawables, either from a file path or from an in-memory
 * byte stream. Each decode first reads only the image bounds, then downsamples so the bitmap is
 * not much larger than the projection's tile size. The layer set through setConfig supplies that
 * tile size and a callback that may adjust the decode options. Subclasses supply the tile key, and
 * buildPath lays files out as key/major/minor/patch plus extension. The read-write lock is exposed
 * to callers, and the class does not take it itself.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BitmapCache2 {
    
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final String key;
    public final String extension;
    public final int zoom;
    public final int tileWidth;
    public final int tileHeight;
    public final Context context;
    public MapLayerBase config;
    
    public BitmapCache2(int tileWidth, int tileHeight, int zoom, Context context, String key) {
        // Uppercasing with a fixed locale keeps the key, and so every built path, the same on any
        // device locale.
        this.key = key.toUpperCase(Locale.GERMAN);
        this.context = context;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.zoom = zoom;
        this.extension = ".png";
    }
    
    public final void setConfig(MapLayerBase map) {
        config = map;
    }
    
    public final ReentrantReadWriteLock getLock() {
        return lock;
    }
    
    public String getKey() {
        return key;
    }
    
    public abstract String getTileKey(SortableVersionKey tile);
    
    public int getZoom() {
        return zoom;
    }
    
    /**
     * For example, key "OSM" and tile 5, 10, 3 give "OSM/5/10/3.png" with Android's '/' separator.
     */
    public String buildPath(SortableVersionKey tile) {
        return getKey() + File.separator + tile.major + File.separator + tile.minor
                + File.separator + tile.patch + this.extension;
    }
    
    public final StateBitmapDrawable decodeFromPath(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Used when no layer or map view is configured.
            int tileSize = 256;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (config != null && config.mapView != null) tileSize = config.mapView.projection.tileSize;
            if (tileSize > 0) {
                BitmapFactory.Options obOpts = new BitmapFactory.Options();
                obOpts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, obOpts);
                // For example, a 1024x768 image with tile size 256 gives min(4, 3) = 3. Images
                // smaller than a tile, or a failed bounds pass that leaves negative sizes, give 0
                // or less and are clamped to 1.
                options.inSampleSize = Math.max(1, Math.min(obOpts.outWidth / tileSize, obOpts.outHeight / tileSize));
            }
            // The layer callback sees the final options before the real decode.
            if (config != null) config.callback.reuseBitmap(options);
            Bitmap result = BitmapFactory.decodeFile(path, options);
            if (result != null) return new StateBitmapDrawable(context.getResources(), result);
            // A file that cannot be decoded is deleted, so the next attempt does not find it
            // again.
            new File(path).delete();
        } catch (OutOfMemoryError ex) {
            ex.getMessage();
            System.gc();
        } catch (Throwable ignored) {
        }
        return null;
    }
    
    /**
     * Default scale and subfolder, which subclasses may override.
     */
    public float getScale() {
        return 1.0f;
    }
    
    public String getSubfolder() {
        return null;
    }
    
    public final StateBitmapDrawable decodeFromStream(ByteArrayInputStream is) {
        try {
            BufferedInputStream bis = new BufferedInputStream(is, 8192);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int tileSize = 256;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (config != null && config.mapView != null) tileSize = config.mapView.projection.tileSize;
            if (tileSize > 0) {
                BitmapFactory.Options obOpts = new BitmapFactory.Options();
                obOpts.inJustDecodeBounds = true;
                // The mark before the bounds pass and the reset after it let the same buffered
                // stream be decoded a second time. If reset throws, the catch below returns null.
                bis.mark(8192);
                BitmapFactory.decodeStream(bis, null, obOpts);
                bis.reset();
                options.inSampleSize = Math.max(1, Math.min(obOpts.outWidth / tileSize, obOpts.outHeight / tileSize));
            }
            if (config != null) config.callback.reuseBitmap(options);
            Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
            if (bitmap != null) return new StateBitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            e.getMessage();
            System.gc();
        }
        return null;
    }
}
