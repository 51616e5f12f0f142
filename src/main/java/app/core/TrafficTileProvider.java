/*
 * Serves URLs for a traffic overlay tile layer. The constructor reads the traffic layer from the
 * map view model's current mobility state once, picking the URL template, opacity, tile size and
 * host list. getTileUrl then turns tile numbers into a spherical Mercator bounding box, adds the
 * traffic time with the view model's offset, fills the template and cycles through hosts. It
 * returns null until setEnabled(true) is called, when no template was found, or while the offset
 * equals -1.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.pojo.BaseHaitiLayer;
import de.talnolor.maps.pojo.QuickSelectionItem;

import org.jetbrains.annotations.NotNull;

import java.net.URL;

public final class TrafficTileProvider implements TileUrlProvider {
    public final Context context;
    public final MapViewModel mapViewModel;
    @Nullable
    public String urlTemplate;
    public float alpha;
    @Nullable
    public String[] hosts;
    public int hostIndex = 0;
    public boolean highResTiles;
    public boolean enabled;

    /**
     * When no mobility state, traffic item or layer exists, the template stays null and every tile
     * request returns null.
     */
    public TrafficTileProvider(Context context, MapViewModel mapViewModel) {
        this.context = context;
        this.mapViewModel = mapViewModel;
        MobilityMapState mapState = mapViewModel.getMobilityMapState().getValue();
        QuickSelectionItem mapContext = null;
        if (mapState != null) {
            mapContext = mapState.findTrafficItem();
        }
        if (mapContext != null) {
            BaseHaitiLayer layer = mapContext.getHaitiRef();
            if (layer != null) {
                highResTiles = UrlTemplateUtils.isHighDensityDisplay(context);
                urlTemplate = UrlTemplateUtils.getLayerUrl(layer, highResTiles);
                alpha = layer.getAlphaValue();
                // If the high-density template is empty the normal one is used instead, and
                // high-res tiles stay on only when that template has a scale placeholder.
                if (highResTiles && urlTemplate.isEmpty()) {
                    // look for fallback
                    urlTemplate = UrlTemplateUtils.getLayerUrl(layer, false);
                    if (!UrlTemplateUtils.hasScalePlaceholder(urlTemplate)) {
                        highResTiles = false;
                    }
                }
                String hostString = layer.getHosts();
                // A comma-separated string of two host names gives two hosts to rotate through.
                if (hostString != null && !TextUtils.isEmpty(hostString)) {
                    hosts = hostString.split(",");
                }
            }
        }
    }

    @NotNull
    @Override
    public String getID() {
        return "TRAFFIC";
    }

    @Nullable
    @Override
    public String getOfflineUrl() {
        return null;
    }

    @Nullable
    @Override
    public String getTileBaseUrl() {
        return null;
    }

    @Override
    public int getMaxZoomlevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getTileHeight() {
        // High-res tiles are 512 pixels square, normal ones 256.
        return highResTiles ? 512 : 256;
    }

    @Override
    public int getTileWidth() {
        return highResTiles ? 512 : 256;
    }

    @Override
    public boolean isOnlyOnline() {
        return false;
    }

    @Nullable
    @Override
    public URL getTileUrl(int zoomLevel, int xTileNumber, int yTileNumber) {
        if ((mapViewModel.getTrafficTimeOffset().getValue() != null && mapViewModel.getTrafficTimeOffset().getValue() == -1) || !enabled || urlTemplate == null) {
            return null;
        }
        // Tile edges come from the inverse Mercator formula; the tile width cancels, leaving the
        // tile number divided by 2 to the zoom. At zoom 0, tile 0,0 spans longitudes -180 to 180
        // and latitudes about 85.05 to -85.05.
        double nortLat = 360 * Math.atan(Math.exp(-2 * Math.PI * (0.5 - yTileNumber * 1.0 * this.getTileWidth() / (this.getTileWidth() << zoomLevel)))) / Math.PI;
        nortLat = 90 - nortLat;
        double westLon = (xTileNumber * 1.0 * this.getTileWidth() / (this.getTileWidth() << zoomLevel) - 0.5) * 360;
        double southLat = 360 * Math.atan(Math.exp(-2 * Math.PI * (0.5 - (yTileNumber + 1) * 1.0 * this.getTileWidth() / (this.getTileWidth() << zoomLevel)))) / Math.PI;
        southLat = 90 - southLat;
        double eastLon = ((xTileNumber + 1) * 1.0 * this.getTileWidth() / (this.getTileWidth() << zoomLevel) - 0.5) * 360;

        // Degrees are scaled into spherical Mercator metres, with min and max keeping the order;
        // that zoom-0 tile gives x from -20037508.34 to 20037508.34.
        double minx = Math.min(westLon, eastLon) * 20037508.34 / 180;
        double maxx = Math.max(westLon, eastLon) * 20037508.34 / 180;
        double miny = Math.log(Math.tan((90 + Math.min(nortLat, southLat)) * Math.PI / 360)) / (Math.PI / 180);
        miny = miny * 20037508.34 / 180;
        double maxy = Math.log(Math.tan((90 + Math.max(nortLat, southLat)) * Math.PI / 360)) / (Math.PI / 180);
        maxy = maxy * 20037508.34 / 180;
        // The request time is now plus the offset in minutes; in its formatted text each ':'
        // becomes %3a and each '+' becomes %2b before it fills the time placeholder.
        CalendarTime fetchTime = new CalendarTime();
        if (mapViewModel.getTrafficTimeOffset().getValue() != null) {
            fetchTime.addMinutes(mapViewModel.getTrafficTimeOffset().getValue());
        }
        String dateTimeString = fetchTime.formatWithPattern("yyyy-MM-dd'T'HH:mm:ssZ")
                .replace(":", "%3a")
                .replace("+", "%2b");
        String url = urlTemplate.replace("$(bbox_minx)", "" + minx)
                .replace("$(bbox_miny)", "" + miny)
                .replace("$(bbox_maxx)", "" + maxx)
                .replace("$(bbox_maxy)", "" + maxy);
        url = UrlTemplateUtils.replacePlaceholder(url, "time", dateTimeString);
        url = UrlTemplateUtils.applyScale(url, highResTiles);
        // Each call uses the next host and wraps around: with three hosts, calls use 0, 1, 2, 0.
        if (hosts != null) {
            url = UrlTemplateUtils.replacePlaceholder(url, "host", hosts[hostIndex]);
            hostIndex = (hostIndex + 1) % hosts.length;
        }
        // Any failure while resolving or building the URL yields null for that tile.
        try {
            return new URL(UrlBuilder.resolveUrl(context, url));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public float getZIndex() {
        return 500f;
    }

    @Override
    public void setEnabled(boolean b) {
        // Only getTileUrl reads this flag.
        enabled = b;
    }

    @Override
    public void removeAdditionalContent(@NonNull RelativeLayout relativeLayout) {

    }

    @Override
    public void provideAdditionalContent(@NonNull RelativeLayout relativeLayout) {

    }
}
