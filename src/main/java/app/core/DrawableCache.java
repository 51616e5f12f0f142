/*
 * Caches map tile drawables in two levels: an in-memory LRU keyed by SortableVersionKey and tile
 * files on disk. It also keeps a pool of soft-referenced bitmaps that decoding can reuse. Reads
 * try memory first, fall back to disk and promote bitmap hits into memory. Writes go to memory
 * when asked and to disk as PNG on every call. The cache-wide read/write lock is held around
 * memory access and clear, and each tile server's own lock is held around its disk reads and
 * writes.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class DrawableCache {
    public final BitmapCache softReferencePool;
    public final FileTileCache diskCache;
    public final BitmapLruCache memoryCache;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public DrawableCache(Context context) {
        softReferencePool = new BitmapCache();
        memoryCache = new BitmapLruCache(context, softReferencePool);
        diskCache = new FileTileCache(context);
    }
    /**
     * Checks memory first. The disk is consulted on every memory miss.
     */
    public Drawable get(BitmapCache2 tileServer, SortableVersionKey sortableVersionKey) {
        lock.readLock().lock();
        try {
            Drawable result = (Drawable) memoryCache.get(sortableVersionKey);
            if (result == null) {
                // The server's read lock lets several disk reads run together but blocks while put
                // writes a tile for the same server.
                tileServer.getLock().readLock().lock();
                try {
                    result = diskCache.loadTile(tileServer, sortableVersionKey);
                } finally {
                    tileServer.getLock().readLock().unlock();
                }
                // Only BitmapDrawable results are promoted into memory. A null from disk is
                // returned as null.
                if (result instanceof BitmapDrawable) {
                    memoryCache.put(sortableVersionKey, result);
                }
            }
            return result;
        }
        finally {
            lock.readLock().unlock();
        }
    }
    public void put(BitmapCache2 tileServer, SortableVersionKey sortableVersionKey, BitmapDrawable drawable, boolean inMemory) {
        if (inMemory) {
            lock.writeLock().lock();
            memoryCache.put(sortableVersionKey, drawable);
            lock.writeLock().unlock();
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. Encoding runs outside any lock.
        drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapData = bos.toByteArray();
        tileServer.getLock().writeLock().lock();
        try {
            diskCache.saveTile(tileServer, sortableVersionKey, new ByteArrayInputStream(bitmapData));
        }
        finally {
            tileServer.getLock().writeLock().unlock();
        }
    }
    public void clear() {
        lock.writeLock().lock();
        memoryCache.evictAll();
        diskCache.clearCache();
        lock.writeLock().unlock();
    }
    public void updateMemoryLimit(MapLayerBase mapLayer, int amountVisible) {
        BitmapCache2 mapView = mapLayer.getOwner();
        int zoom = mapView.getZoom();
        // The integer division runs first. At zoom 16 with 20 visible tiles, 16*16*4/1024 = 1, so
        // the result is 20*1.05*1 = 21 KB. Below zoom 16 the factor is 0.
        int memoryHeuristicInKB = (int) (amountVisible * 1.05f * (mapLayer.getOwner().getZoom() * zoom * 4 / 1024));
        if (memoryCache.maxSize() < memoryHeuristicInKB) {
            // Heap still unallocated plus free space within the allocated heap, in KB.
            int availableMemory = (int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1024);
            // The LRU only grows, and only when the increase fits in that free space.
            if (memoryHeuristicInKB - memoryCache.maxSize() < availableMemory) {
                memoryCache.resize(memoryHeuristicInKB);
            }
        }
    }
    /**
     * Sets inMutable. If the pool holds a mutable bitmap of exactly outWidth by outHeight and
     * inSampleSize is 1, that bitmap is taken out of the pool and set as inBitmap; otherwise
     * inBitmap is left as it was. The match relies on outWidth and outHeight already holding the
     * size to decode.
     */
    public void reuseBitmap(BitmapFactory.Options options) {
        options.inMutable = true;
        BitmapCache pool = softReferencePool;
        Bitmap result = null;
        // The unsynchronized isEmpty check is only a shortcut. The scan and its removals hold the
        // list's monitor.
        if (!pool.bitmaps.isEmpty()) {
            try {
                synchronized (pool.bitmaps) {
                    Iterator<SoftReference<Bitmap>> iterator = pool.bitmaps.iterator();
                    while (iterator.hasNext()) {
                        Bitmap candidate = iterator.next().get();
                        // drop collected or immutable bitmaps from the pool
                        if (candidate == null || !candidate.isMutable()) {
                            iterator.remove();
                            continue;
                        }
                        // only an unscaled bitmap of the exact size can be reused
                        if (candidate.getWidth() == options.outWidth && candidate.getHeight() == options.outHeight
                                && options.inSampleSize == 1) {
                            result = candidate;
                            iterator.remove();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        if (result != null) {
            options.inBitmap = result;
        }
    }
}
