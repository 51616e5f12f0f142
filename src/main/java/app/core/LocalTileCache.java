package app.core;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tile cache read from a zip named after the key, in the external "tiles" directory.
 */
public final class LocalTileCache extends BitmapCache2 {

    public String cacheName;
    public String cachePath;
    public String serverUrlTemplate;

    /**
     * Tile cache backed by a local zip file named after the cache key.
     * @param context of the parent
     * @param zoom to initialize Tilecache
     * @param key Name of Subfolder of Cache!
     */
    public LocalTileCache(Context context, int zoom, String key) {
        super(0, zoom, 256, context, "HAITI_LOCAL");

        // TextUtils.isEmpty also rejects null.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Cache can not be empty!");
        }

        cacheName = key;
        cachePath = createCachePath();
        serverUrlTemplate = MainConfig.getInstance().getString("MAP_SERVER_HAITI", null);

    }

    /**
     * The stored zoom is the requested zoom plus 3, with x shifted by 4·2^zoom and y by 3·2^zoom.
     * For zoom 2, x 1, y 0: 4·4+1=17 and 3·4+0=12, giving "key/5/17/12" plus the extension.
     */
    @Override
    public final String buildPath(SortableVersionKey c) {
        int offset = 3;
        int zoom = c.major;
        long x = (long) Math.pow(2, zoom) * 4L + c.minor;
        long y = (long) Math.pow(2, c.major) * 3L + c.patch;

        return cacheName + File.separator
                + (zoom + offset) + File.separator + x + File.separator + y + extension;
    }

    @Override
    public final String getSubfolder() {
        return cachePath;
    }

    @Override
    public final String getKey() {
        return cacheName;
    }

    /**
     * Absolute path of the zip file that backs this cache.
     */
    public final String createCachePath() {
        File f = new File(context.getExternalFilesDir("tiles"), FileNames.concat(cacheName, ".zip"));
        return f.getAbsolutePath();
    }

    /**
     * Builds the server URL of a tile, or returns null when no server is configured.
     */
    @Override
    public final String getTileKey(SortableVersionKey hy) {
        // Returns null when MAP_SERVER_HAITI is not configured.
        String serverUrl = this.serverUrlTemplate;

        if (serverUrl != null) {
            // If the server URL has no templates, the tile path is appended as z/x/y.
            int zoom = hy.major + 3;

            long x = (long) Math.pow(2, hy.major) * 4L + hy.minor;
            long y = (long) Math.pow(2, hy.major) * 3L + hy.patch;

            String url;

            // Without "${" placeholders the template is a prefix, and /cache/zoom/x/y plus the
            // extension is appended using the shifted values.
            if (!this.serverUrlTemplate.contains("${")) {// default behavior
                StringBuffer sb = new StringBuffer();
                int idx = -1;
                if (serverUrl != null) {
                    idx = serverUrl.indexOf("${");
                }

                if (idx >= 0) {
                    sb.append(this.serverUrlTemplate.substring(0, idx));
                } else {
                    sb.append(this.serverUrlTemplate);
                }

                sb.append(File.separator).append(cacheName).append(File.separator)
                        .append(zoom).append(File.separator)
                        .append(x).append(File.separator)
                        .append(y)
                        .append(extension);

                url = sb.toString();
            } else {
                // Placeholders get the same shifted values as buildPath. ${scale} is always 1.
                url = this.serverUrlTemplate.replace("${x}", x + "")
                        .replace("${y}", y + "")
                        .replace("${z}", zoom + "")
                        .replace("${cache}", cacheName)
                        .replace("${scale}", "1");
            }

            return url;
        }

        return null;
    }

    // Determines the maximal zoom stored within a local tiles cache.
    public static int findMaxZoom(Context context, String key) {
        File f = new File(context.getExternalFilesDir("tiles"), FileNames.concat(key, ".zip"));

        ZipFile zipfile = null;
        LinkedList<Integer> zoomFolders = new LinkedList<>();
        try {
            zipfile = new ZipFile(f);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                String name = e.getName();
                int idx = name.indexOf(File.separator);
                // Matches a name with no separator or with one only at the end, so nested folders
                // are skipped.
                if (e.isDirectory() && (idx == -1 || idx == name.length() - 1)) {
                    String startOfPath = name.replace(File.separator, "");
                    if (TextUtils.isDigitsOnly(startOfPath)) {
                        zoomFolders.add(Integer.valueOf(startOfPath));
                    }
                }
            }
        } catch (IOException ignore) {
        } finally {
            StreamUtils.closeStream(zipfile);
        }

        // the maximum zoom is the directory name, minus the offset!
        return (zoomFolders.isEmpty()) ? 0 : Collections.max(zoomFolders) - 3;
    }

    /**
     * Create a Local TileCache for given key, with the zoom calculated from the cache's zip file.
     *
     * @param context of the system to store tiles
     * @param key    name of the cache (the zip file is named after it)
     */
    public LocalTileCache(Context context, String key) {
        // findMaxZoom is static so that it can run before the delegated constructor.
        this(context, findMaxZoom(context, key), key);
    }
}
