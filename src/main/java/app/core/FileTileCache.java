package app.core;

import android.content.Context;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * File-backed tile cache. Its size is tracked in a static counter that all instances share; the
 * counter is set by a background scan at construction and adjusted by saves, clears and trims.
 */
public final class FileTileCache extends BaseMarker {

    private static long totalCacheSize = 0;
    private Context context;
    private final DurationUnit2 cacheSettings;

    public FileTileCache(Context context) {
        this.context = context;
        cacheSettings = TileConfig.getMaxFileCache();
        new CacheSizeThread().start();
    }

    /**
     * looks for the file in the local cache and returns a Drawable if
     * a file was found.
     * If the lastModified time is older than the cache settings, the return flag
     * is set to expired
     */
    public StateBitmapDrawable loadTile(BitmapCache2 setting, SortableVersionKey key) {
        // Tiles live under the cache directory at buildPath(key) plus ".tile". saveTile uses the
        // same path.
        File f = new File(TileConfig.getTileCacheDir(context), setting.buildPath(key) + ".tile");
        StateBitmapDrawable bitmapWrapper = null;

        if (f.exists()) {
            try {
                bitmapWrapper = setting.decodeFromPath(f.getPath());
                // A tile is expired when its file is older than now minus the configured duration.
                // For example, with 86,400,000 ms, a file written two days ago is expired.
                long expiredLimit = System.currentTimeMillis() - cacheSettings.millis;
                boolean expired = (f.lastModified() < expiredLimit);

                // if tile expired, set the cache result to expired
                if (expired) {
                    // Expired tiles are still returned; only their state is set, so the caller
                    // decides whether to refresh.
                    bitmapWrapper.mStateSet = new int[]{-1};
                }
            } catch (Exception e) {
                // Any decode failure yields null, the same as a missing file.
                e.getMessage();

                bitmapWrapper = null;
            }
        }
        return bitmapWrapper;
    }

    /**
     * saves a new tile to the cache directory.
     * <p>
     * also it does check if the cache size is reached and will shrink the cache automatically.
     */
    public synchronized boolean saveTile(BitmapCache2 setting, SortableVersionKey key, ByteArrayInputStream stream) {
        File fileOut = new File(TileConfig.getTileCacheDir(context), setting.buildPath(key) + ".tile");
        File fileOutDir = fileOut.getParentFile();

        // Returns false without writing when the tile's directory cannot be created.
        if (!fileOutDir.exists() && !fileOutDir.mkdirs()) {
            return false;
        }

        BufferedOutputStream outputStream = null;
        long bytesWritten;

        try {
            // write the stream to the file
            outputStream = new BufferedOutputStream(new FileOutputStream(fileOut.getPath()), 8192);

            bytesWritten = StreamUtils.copyToStream(stream, outputStream);
            // The counter grows by the bytes copied. The length of a file being overwritten is not
            // subtracted. All instances share the counter, so it is only written under the class
            // lock.
            synchronized (FileTileCache.class) {
                totalCacheSize += bytesWritten;
            }

            // trim the cache
            if (totalCacheSize > getMaxFileSize()) {
                // Trimming starts above the maximum (default 104857600 bytes = 100 MiB) and stops
                // at the trim size (default 26214400 bytes = 25 MiB). The gap means a trim is not
                // triggered on every save.
                new TrimCacheThread().start();
            }

            return true;
        } catch (IOException e) {
            Log.e("FileWriterCache", "@saveFile: " + e.getMessage());
        } finally {
            // Runs on both success and failure, including after the early return true.
            StreamUtils.closeStream(outputStream);
        }

        return false;
    }


    /**
     * clears the whole cache
     */
    public void clearCache() {
        // Deletes files only and leaves directories. The counter drops only by the lengths of
        // files actually deleted.
        long fileLength;
        ArrayList<File> files = listFilesRecursive(TileConfig.getTileCacheDir(context));

        for (File f : files) {
            fileLength = f.length();

            try {
                if (f.delete()) {
                    synchronized (FileTileCache.class) {
                        totalCacheSize -= fileLength;
                    }
                }
            } catch (SecurityException e) {
                Log.e("FileWriterCache", "Error clearing cache: " + e.getMessage());
            }
        }
    }

    /**
     * Collects plain files depth-first. A directory whose listing returns null adds nothing.
     */
    private static ArrayList<File> listFilesRecursive(File startFile) {
        ArrayList<File> filesOut = new ArrayList<>();

        File[] files = startFile.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    filesOut.add(f);
                } else if (f.isDirectory()) {
                    filesOut.addAll(listFilesRecursive(f));
                }
            }
        }
        return filesOut;
    }

    /**
     * goes down recursively and adds up the size of the files found there.
     */
    private static long calculateSize(File diskPath) {
        File[] files = diskPath.listFiles();
        long cacheSize = 0;

        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    cacheSize += f.length();
                } else if (f.isDirectory()) {
                    cacheSize += calculateSize(f);
                }
            }
        }

        return cacheSize;
    }

    // configured cache size above which the cache gets trimmed
    private static long getMaxFileSize() {
        long maxFileSize = 104857600L;
        try {
            // A missing property makes parseLong(null) throw. That, like a non-numeric value,
            // keeps the default.
            maxFileSize = Long.parseLong(MainConfig.getInstance().getString("TILES_MAX_FILE_CACHE", null));
        } catch (Exception e) {
        }
        return maxFileSize;
    }

    // configured cache size that trimming reduces the cache to
    private static long getTrimFileSize() {
        long trimFileSize = 26214400L;
        try {
            trimFileSize = Long.parseLong(MainConfig.getInstance().getString("TILES_TRIM_FILE_CACHE", null));
        } catch (Exception e) {
        }
        return trimFileSize;
    }

    private final class TrimCacheThread extends Thread {

        TrimCacheThread() {
            this.setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            // Takes the same instance lock as saveTile, so no tile is written while trimming runs,
            // and the class lock that guards the shared counter.
            synchronized (FileTileCache.this) {
                synchronized (FileTileCache.class) {
                    if (totalCacheSize > getTrimFileSize()) {
                        // get all files recursively
                        ArrayList<File> tiles = listFilesRecursive(TileConfig.getTileCacheDir(context));
                        File[] hits = tiles.toArray(new File[tiles.size()]);
                        CachedFile[] files = new CachedFile[hits.length];

                        // wrap the files in CachedFiles
                        for (int i = 0; i < hits.length; i++) {
                            files[i] = new CachedFile(hits[i]);
                        }

                        // sort files based on lastModified time
                        Arrays.sort(files);

                        // remove tiles from oldest timestamp
                        long len;
                        CachedFile ca;

                        // The files are sorted oldest first, so the oldest tiles go until the
                        // counter is at or below the trim size.
                        for (CachedFile file : files) {
                            if (totalCacheSize > getTrimFileSize()) {
                                ca = file;
                                len = ca.file.length();

                                if (ca.file.delete()) {
                                    totalCacheSize -= len;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private final class CacheSizeThread extends Thread {

        CacheSizeThread() {
            this.setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            // Replaces the counter with a full scan of the directory. Holds the class lock that
            // guards the shared counter, so no instance's count is lost while the scan runs.
            synchronized (FileTileCache.class) {
                totalCacheSize = calculateSize(TileConfig.getTileCacheDir(context));

                if (totalCacheSize > getMaxFileSize()) {
                    new TrimCacheThread().start();
                }
            }
        }
    }

    private final class CachedFile implements Comparable {
        long lastModified;
        File file;

        CachedFile(File file) {
            this.file = file;
            lastModified = file.lastModified();
        }

        @Override
        public int compareTo(Object o) {
            long lastModifiedOther = ((CachedFile) o).lastModified;

            // Orders by ascending lastModified, which puts the oldest files first.
            if (lastModified < lastModifiedOther) {
                return -1;
            } else {
                return (lastModified == lastModifiedOther) ? 0 : 1;
            }
        }
    }
}
