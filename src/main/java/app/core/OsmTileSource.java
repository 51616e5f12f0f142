/*
 * Configures map tiles from MainConfig's OSM server templates. It uses 512-pixel tiles on screens
 * with density of at least 2 when the template has a ${scale} placeholder or a retina template
 * exists, and 256 otherwise. It builds the tile URL once and fills it per tile.
 */
package app.core;

import android.content.Context;

import de.talnolor.app.MainConfig;

public final class OsmTileSource extends BitmapCache2 {

    public final int tileSize;
    public final String tileUrl;

    public OsmTileSource(Context context) {
        super(0, 18, 256, context, "OSM");
        String urlTemplate = MainConfig.getInstance().getStringWithDefault("MAP_SERVER_OSM", null);
        String retinaTemplate = MainConfig.getInstance().getStringWithDefault("MAP_SERVER_OSM_RETINA", null);
        boolean isHighResolutionDevice = context.getResources().getDisplayMetrics().density >= 2.0f;
        // Example: density 3.0 and a template containing ${scale} with no retina template gives
        // 512-pixel tiles from the plain template; density 1.5 always gives 256.
        boolean useHighResTiles = isHighResolutionDevice
                && ((urlTemplate != null && urlTemplate.contains("${scale}")) || retinaTemplate != null);

        this.tileSize = (useHighResTiles ? 512 : 256);
        this.tileUrl = (urlTemplate != null ? UrlBuilder.resolveUrl(this.context,
                UrlTemplateUtils.applyScale(useHighResTiles && retinaTemplate != null ? retinaTemplate : urlTemplate, useHighResTiles))
                : null);
    }

    @Override
    public final String getTileKey(SortableVersionKey sortableVersionKey) {
        // The key's minor, patch and major fields fill the template's x, y and z in that order.
        return UrlTemplateUtils.fillXyzWithInts(sortableVersionKey.minor, sortableVersionKey.patch,
                sortableVersionKey.major, tileUrl);
    }

    @Override
    public final int getZoom() {
        return tileSize;
    }
}
