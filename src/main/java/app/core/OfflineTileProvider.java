/*
 * Loads map tiles from the on-disk tile cache. The provider gives the base loader file-reading
 * tasks, using the filesystem thread count from TileConfig. Each task builds the file path from
 * the tile source and key, and decodes the file while holding the source's read lock. A tile whose
 * file is older than the configured maximum age is still returned, but with its state set changed.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.util.concurrent.locks.ReadWriteLock;

public final class OfflineTileProvider extends TileLoader {
    /**
     * The maximum file age, read once when the provider is created and compared in milliseconds by
     * each task.
     */
    public final DurationUnit2 tileConfig = TileConfig.getMaxFileCache();

    public OfflineTileProvider(Context context, BitmapCache2 bitmapCache, TileLoadListener tileLoadListener) {
        super(context, TileConfig.getFilesystemThreads(), tileLoadListener, bitmapCache);

    }

    @Override
    public final Runnable createTask() {
        return new FileTileLoader(context);
    }


    public final class FileTileLoader extends TileLoadTask {


        public FileTileLoader(Context context) {
            super(context);
        }

        @Override
        public final BitmapDrawable loadTile(SortableVersionKey sortableVersionKey) {
            // With no tile source there is no path to build, so the tile is reported as not found.
            if (tileSource == null) {
                return null;
            }
            File file = new File(TileConfig.getTileCacheDir(context), tileSource.buildPath(sortableVersionKey) + ".tile");
            if (file.exists()) {
                try {
                    ((ReadWriteLock) tileSource.lock).readLock().lock();
                    StateBitmapDrawable drawable;
                    try {
                        drawable = tileSource.decodeFromPath(file.getPath());
                    } finally {
                        ((ReadWriteLock) tileSource.lock).readLock().unlock();
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: with a maximum age of 86,400,000 ms (one day), a file last modified
                    // 90,000,000 ms ago falls before the cutoff.
                    if (file.lastModified() < currentTimeMillis - tileConfig.millis) {
                       // The older drawable is still returned; only its state set is replaced.
                       drawable.mStateSet = new int[]{-1};
                    }
                    return drawable;
                } catch (Exception exception) {
                    exception.getMessage();
                }

            }
            return null;
        }
    }

}
