/*
 * Reads map tile settings from the main configuration, with fallback defaults. It provides thread
 * counts for download, zip and filesystem work, the maximum file cache setting as a DurationUnit2,
 * and the tile cache directory.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import de.talnolor.app.MainConfig;

import java.io.File;

public final class TileConfig {
    public static int getDownloadThreads() {
        return MainConfig.getInstance().getInt(4, "TILES_THREADS_DOWNLOAD");
    }

    public static int getZipThreads() {
        return MainConfig.getInstance().getInt(4, "TILES_THREADS_ZIP");
    }

    public static int getFilesystemThreads() {
        return MainConfig.getInstance().getInt(8, "TILES_THREADS_FILESYSTEM");
    }

    public static DurationUnit2 getMaxFileCache() {
        long maxFileCache = 220752000000L;
        try {
            // A missing or non-numeric config value keeps the default, because the parse exception
            // is ignored.
            maxFileCache = Long.parseLong(MainConfig.getInstance().getString("TILES_MAX_FILE_CACHE", null));
        } catch (Exception ignored) {
        }
        // The value must be a key of DurationUnit2.unitsByMillis; any other value throws
        // IllegalArgumentException.
        DurationUnit2 unit = (DurationUnit2) DurationUnit2.unitsByMillis.get(maxFileCache);
        if (unit == null) {
            throw new IllegalArgumentException("" + maxFileCache);
        }
        return unit;
    }

    public static File getTileCacheDir(Context context) {
        File tileCacheDir;
        // The external cache is used only when it exists and external storage is either mounted or
        // not removable; otherwise the internal cache directory is used.
        if (context.getExternalCacheDir() == null || !("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())) {
            tileCacheDir = context.getCacheDir();
        } else {
            tileCacheDir = context.getExternalCacheDir();
        }
        // Tiles live in a "tiles" subdirectory, which is not created here.
        return new File(tileCacheDir + File.separator + "tiles");
    }
}
