/*
 * Runs tile loads on a fixed thread pool. Each TileLoadTask repeatedly picks a key in queuedTiles
 * that is not yet in pendingTiles, marks it pending, loads it through the subclass's loadTile and
 * reports the result to the listener. All tasks share both collections: queuedTiles is guarded by
 * its own monitor, and pendingTiles is a concurrent queue. A task returns once no unclaimed key is
 * left. Two loaders are equal when their simple class names match and their tile sources are
 * equal.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import de.talnolor.app.MainConfig;

import java.net.UnknownHostException;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TileLoader {

    public final int threadCount;

    public Context context;

    public ExecutorService executor;

    public final ConcurrentLinkedQueue<SortableVersionKey> pendingTiles;

    /**
     * Insertion-ordered; tasks lock on this set whenever they read or change it.
     */
    public final LinkedHashSet<SortableVersionKey> queuedTiles;

    public final TileLoadListener listener;

    public BitmapCache2 tileSource;

    public TileLoader(Context context, int threadCount, TileLoadListener listener, BitmapCache2 tileSource) {
        this.executor = Executors.newFixedThreadPool(threadCount, new PriorityThreadFactory());
        this.pendingTiles = new ConcurrentLinkedQueue<>();
        this.context = context;
        this.threadCount = threadCount;
        this.listener = listener;
        this.tileSource = tileSource;
        this.queuedTiles = new LinkedHashSet<>();
    }

    /**
     * Zoom bounds come from the tile source's fields when one is set, else from config keys with
     * defaults 22 and 0.
     */
    public int getMaxZoom() {
        return tileSource != null ? tileSource.tileHeight : MainConfig.getInstance().getInt(22, "TILES_MAXIMUM_ZOOMLEVEL");
    }

    public int getMinZoom() {
        return tileSource != null ? tileSource.tileWidth : MainConfig.getInstance().getInt(0, "TILES_MINIMUM_ZOOMLEVEL");
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TileLoader
                && this.getClass().getSimpleName().equals(o.getClass().getSimpleName())
                && this.tileSource.equals(((TileLoader) o).tileSource);
    }

    @Override
    public final int hashCode() {
        int hash = this.getClass().hashCode();
        hash = this.tileSource.hashCode() * 17 + hash;
        return hash;
    }

    /**
     * Null is refused, since equals and hashCode call into the tile source.
     */
    public void setTileSource(BitmapCache2 tileSource) {
        if(tileSource == null) throw new IllegalArgumentException("the tilesource can not be null");
        this.tileSource = tileSource;
    }

    public abstract Runnable createTask();

    public abstract class TileLoadTask implements Runnable {
        public Context context;

        public TileLoadTask(Context context) {
            this.context = context;
        }

        public abstract BitmapDrawable loadTile(SortableVersionKey tile) throws UnknownHostException;

        @Override
        public final void run() {

            while (true) {
                SortableVersionKey tile;
                BitmapDrawable drawable;
                synchronized (queuedTiles) {
                    // The scan runs under the lock. A ConcurrentModificationException before any
                    // candidate is found restarts the scan; one after a candidate is found stops
                    // it and keeps that candidate.
                    Iterator<SortableVersionKey> iterator = queuedTiles.iterator();
                    drawable = null;
                    tile = null;
                    // takes the last queued tile that is not already being loaded
                    while (iterator.hasNext()) {
                        try { // can throw concurrentModificationException, because the list is changing while iterating
                            SortableVersionKey currentTile = iterator.next();
                            if (!pendingTiles.contains(currentTile)) {
                                tile = currentTile;
                            }
                            continue;
                        } catch (ConcurrentModificationException ex) {
                            if (tile == null) {
                                iterator = queuedTiles.iterator();
                                continue;
                            }
                        }
                        // Reached only from the catch, with a candidate already chosen; a normal
                        // end of the iterator leaves the while loop instead.
                        break;
                    }

                    if (tile != null) {
                        // mark tile to be already in processing
                        pendingTiles.add(tile);
                    }
                }

                // With nothing left to claim, this task's run ends.
                if (tile == null) break;

                try {
                    drawable = loadTile(tile);
                } catch (UnknownHostException ex) {
                    Log.e("TileProviderModule", "Tile loader can't continue: " + ex.getMessage());
                    synchronized (queuedTiles) {
                        queuedTiles.clear();
                    }
                    pendingTiles.clear();
                } catch (Throwable e) {
                    tile.toString();
                }


                // A load that yields no drawable removes the tile from both collections and
                // triggers only onTileResult.
                if (drawable == null) {
                    synchronized (queuedTiles) {
                        queuedTiles.remove(tile);
                    }
                    pendingTiles.remove(tile);
                    listener.onTileResult(tile, TileLoader.this);
                } else {
                    int defaultFlag = StateBitmapDrawable.NONE;
                    boolean isDeferredTile = false;
                    if (drawable.isStateful()) {
                        for (int state : drawable.getState()) {
                            // A drawable whose state set contains -1 takes the deferred path.
                            if (state == -1) {
                                isDeferredTile = true;
                                break;
                            }
                        }
                    }

                    // Deferred tiles get both callbacks but stay in queuedTiles and pendingTiles,
                    // so no task in this loop picks them again. Other tiles are removed from both
                    // collections first and then delivered.
                    if (isDeferredTile) {
                        listener.onTileLoaded(tile, drawable);
                        listener.onTileResult(tile, TileLoader.this);
                    } else {
                        synchronized (queuedTiles) {
                            queuedTiles.remove(tile);
                        }
                        pendingTiles.remove(tile);
                        listener.onTileLoaded(tile, drawable);
                    }
                }
            }
        }
    }
}
