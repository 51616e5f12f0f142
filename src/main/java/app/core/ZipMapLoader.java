/*
 * Loads map tiles from a zip archive rather than from separate files. The archive path comes from
 * the constructor argument or the offline package directory, and openZip opens it, replacing and
 * closing any archive that was open before. Worker tasks from createTask turn a tile key into an
 * entry name by building the tile source's path and removing the source key and a leading
 * separator. They then copy the entry's bytes into memory and decode them through the tile source.
 * Any missing source, archive or entry, or any read failure, yields a null tile.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipMapLoader extends TileLoader {
    /**
     * Shared by all worker tasks and swapped by openZip.
     */
    public ZipFile zipFile = null;
    /**
     * Kept so that a task can try to open the archive later when it is not yet open.
     */
    public String zipPath = null;

    public final class ZipBitmapLoader extends TileLoader.TileLoadTask {
        public ZipBitmapLoader(Context context) {
            super(context);
        }

        @Override
        public final BitmapDrawable loadTile(SortableVersionKey tileKey) {
            ZipMapLoader zipMapLoader = ZipMapLoader.this;
            BitmapCache2 source = zipMapLoader.tileSource;
            if (source != null) {
                // With neither an open archive nor a path there is nothing to read, and the task
                // returns null.
                if (zipMapLoader.zipFile != null || !TextUtils.isEmpty(zipMapLoader.zipPath)) {
                    // Opens the archive lazily on first need; if that fails, the result is a null
                    // tile.
                    if (zipMapLoader.zipFile == null && !TextUtils.isEmpty(zipMapLoader.zipPath) && !zipMapLoader.openZip(zipMapLoader.zipPath)) {
                        return null;
                    }
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // For example, a built path "pkg/12/34/56.png" with key "pkg" becomes
                    // "/12/34/56.png" and then "12/34/56.png". replace removes every occurrence of
                    // the key.
                    String relativePath = source.buildPath(tileKey).replace(source.getKey(), "");
                    String separator = File.separator;
                    String entryName = relativePath.startsWith(separator) ? relativePath.replaceFirst(separator, "") : relativePath;
                    InputStream inputStream = null;
                    try {
                        ZipEntry entry = zipMapLoader.zipFile.getEntry(entryName);
                        if (entry == null) {
                            return null;
                        }
                        inputStream = zipMapLoader.zipFile.getInputStream(entry);
                        StreamUtils.copyToStream(inputStream, outputStream);
                        // The entry is buffered completely, so the decoder reads from memory and
                        // not from the zip stream.
                        return source.decodeFromStream(new ByteArrayInputStream(outputStream.toByteArray()));
                    } catch (Exception e) {
                        e.getMessage();
                        return null;
                    } finally {
                        StreamUtils.closeStream(inputStream);
                        StreamUtils.closeStream(outputStream);
                    }
                }
            }
            return null;
        }
    }

    public ZipMapLoader(Context context, BitmapCache2 cache, TileLoadListener tileLoadListener, String path) {
        super(context, TileConfig.getZipThreads(), tileLoadListener, cache);
        // Without a path, the package directory is named after the last segment of the cache key;
        // for example, key "/data/maps/city" gives "city".
        if (path == null) {
            OfflinePathStore instance = OfflinePathStore.getInstance();
            String name = new File(cache.getKey()).getName();
            path = instance.getPackageDir(this.context, name);
        }
        setZipPath(path);
    }

    @Override
    public final void setTileSource(BitmapCache2 cache) {
        String path;
        super.setTileSource(cache);
        // A subfolder takes precedence. Otherwise the full key, not just its last segment as in
        // the constructor, selects the package directory.
        if (cache.getSubfolder() != null) {
            path = cache.getSubfolder();
        } else {
            OfflinePathStore instance = OfflinePathStore.getInstance();
            path = instance.getPackageDir(this.context, cache.getKey());
        }
        this.zipPath = path;
        openZip(path);
    }

    public final void setZipPath(String path) {
        this.zipPath = path;
        openZip(path);
    }

    @Override
    public final Runnable createTask() {
        return new ZipBitmapLoader(this.context);
    }

    /**
     * Only an existing regular file is opened, and it returns true on success. The new archive is
     * opened before the old one is closed, so a failure keeps the previous archive in place.
     */
    public final boolean openZip(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                try {
                    ZipFile previous = this.zipFile;
                    this.zipFile = new ZipFile(file);
                    StreamUtils.closeStream(previous);
                    return true;
                } catch (IOException e) {
                    e.getMessage();
                    return false;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }
}
