/*
 * Tile bitmap cache that turns tile coordinates into a key or URL for one named cache and
 * template. Templates with "${...}" placeholders are filled in; other templates get a path built
 * from the template, the cache name and the coordinates.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class TileUrlCache extends BitmapCache2 {
    public String cacheName;

    public String urlTemplate;

    public boolean highResolution;

    public TileUrlCache(Context context, String cacheName, String urlTemplate) {
        super(0, 4, 256, context, "HAITI");
        // An empty or null cache name throws IllegalArgumentException.
        if (TextUtils.isEmpty(cacheName)) {
            throw new IllegalArgumentException("Cache can not be empty!");
        }

        this.cacheName = cacheName;
        this.urlTemplate = urlTemplate;
        // High resolution needs a display density of at least 2.0 and a "${scale}" placeholder in
        // the template.
        this.highResolution = context.getResources().getDisplayMetrics().density >= 2.0f
                && this.urlTemplate != null && this.urlTemplate.contains("${scale}");
    }

    @Override
    public final int getZoom() {
        return !this.highResolution ? 256 : 512;
    }

    @Override
    public final String getKey() {
        // Keys are namespaced by cache name under the base key, so caches that share a base key
        // stay apart.
        return this.key + File.separator + this.cacheName;
    }

    @Override
    public final String getTileKey(SortableVersionKey sortableVersionKey) {
        // The coordinates are offset by level: z = major + 3, x = 2^major * 4 + minor, y = 2^major
        // * 3 + patch; major 2, minor 1 and patch 0 give z 5, x 17 and y 12.
        int i = sortableVersionKey.major + 3;
        long pow = ((long) Math.pow(2.0d, sortableVersionKey.major)) * 4 + sortableVersionKey.minor;
        long pow2 = ((long) Math.pow(2.0d, sortableVersionKey.major)) * 3 + sortableVersionKey.patch;

        // In the first branch the template has no "${", so indexOf returns -1 and the whole
        // template becomes the prefix.
        if (!this.urlTemplate.contains("${")) {
            // No placeholders: build a path from the template prefix, the cache name and the tile coordinates
            StringBuffer append = new StringBuffer()
                    .append(this.urlTemplate.substring(0, this.urlTemplate.indexOf("${") >= 0 ? this.urlTemplate.indexOf("${") : this.urlTemplate.length()))
                    .append(File.separator)
                    .append(this.cacheName).append(File.separator).append(i).append(File.separator).append(pow).append(File.separator).append(pow2)
                    .append(this.extension);
            return append.toString();
        } else {
            return this.urlTemplate.replace("${x}", "" + pow)
                    .replace("${y}", "" + pow2)
                    .replace("${z}", "" + i)
                    .replace("${cache}", this.cacheName)
                    .replace("${scale}", this.highResolution ? "2" : "1");
        }

    }
}
