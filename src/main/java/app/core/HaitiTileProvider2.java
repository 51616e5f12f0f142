/*
 * Supplies map tile URLs for one layer from a URL template whose scale, layer and host
 * placeholders are filled in. The constructor chooses large or normal tiles by display density and
 * splits the layer's comma-separated host list. updateSelection then sets the layer name from the
 * selected sublayers and reports the change through the onEmpty or onNotEmpty callback. getTileUrl
 * returns null while the provider is disabled, outside the layer's zoom bounds, or while no layer
 * name is set; otherwise each call takes the next host in turn. Equality and hash code follow the
 * layer id.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.arch.core.util.Function;

import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.pojo.BaseHaitiLayer;

import java.net.URL;
import java.util.Set;

import kotlin.Unit;

public final class HaitiTileProvider2 implements TileUrlProvider {

    public final Context context;
    public final BaseHaitiLayer layer;
    public final Function<TileUrlProvider, Unit> onEmpty;
    public final Function<TileUrlProvider, Unit> onNotEmpty;
    /**
     * True selects tiles of size 512 instead of 256 in both getTileWidth and getTileHeight.
     */
    public boolean useLargeTiles;
    public String baseUrl;
    public String[] hosts;

    public boolean enabled;
    public String layerName;
    /**
     * Host used for the next URL. It wraps modulo the host count, so with three hosts successive
     * calls use 0, 1, 2, 0.
     */
    public int hostIndex = 0;
    /**
     * Defaults to 1000; setLowerZIndex drops it to 500.
     */
    public float zIndex = 1000;

    public HaitiTileProvider2(Context context, BaseHaitiLayer layer, Function<TileUrlProvider, Unit> onEmpty, Function<TileUrlProvider, Unit> onNotEmpty) {
        this.layer = layer;
        this.context = context;
        this.onEmpty = onEmpty;
        this.onNotEmpty = onNotEmpty;
        useLargeTiles = TileUrlUtils.isHighDensityDisplay(context);
        baseUrl = TileUrlUtils.getLayerUrl(layer, useLargeTiles);
        // without a large tile URL, fall back to the default URL and keep large tiles only if it has a scale placeholder
        if (useLargeTiles && baseUrl.isEmpty()) {
            baseUrl = TileUrlUtils.getLayerUrl(layer, false);
            if (!TileUrlUtils.hasScalePlaceholder(baseUrl)) {
                useLargeTiles = false;
            }
        }

        String hosts = layer.getHosts();
        // If the layer lists no hosts, this array stays null and getTileBaseUrl skips host
        // substitution. For example, "a,b" becomes ["a", "b"].
        if (hosts != null && !TextUtils.isEmpty(hosts)) {
            this.hosts = hosts.split(",");
        }
    }


    @Override
    public void provideAdditionalContent(RelativeLayout mapContainer) {
        // not needed
    }

    @Override
    public void removeAdditionalContent(RelativeLayout mapContainer) {
        // not needed
    }

    @Override
    public float getAlpha() {
        return layer.getAlphaValue();
    }

    @Override
    public String getID() {
        return layer.getId();
    }

    @Override
    public String getTileBaseUrl() {
        // Without any selected sublayer there is no URL, and getTileUrl turns this null into no
        // tile.
        if (TextUtils.isEmpty(layerName)) {
            return null;
        }
        // The app URL is resolved first, then the scale placeholder is applied, then the layer and
        // host values, and the x/y/zoom placeholders are handled last.
        String url = TileUrlUtils.resolveTemplateUrl(UrlResolver.resolveUrl(context, baseUrl), useLargeTiles);
        url = TileUrlUtils.replacePlaceholder(url, "layer", layerName);
        if (hosts != null) {
            url = TileUrlUtils.replacePlaceholder(url, "host", hosts[hostIndex]);
            // Every call uses up one host, including calls that later fail to form a URL.
            hostIndex = (hostIndex + 1) % hosts.length;
        }

        url = TileUrlUtils.fillXyzPlaceholders(url);

        return url;
    }

    @Override
    public int getTileHeight() {
        return useLargeTiles ? 512 : 256;
    }

    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        // A null layer bound means no limit on that side. The provider's own getMinZoomlevel and
        // getMaxZoomlevel report no limit, so the layer's bounds are enforced only here.
        if ((layer.getMaxZoomlevel() != null && zoom > layer.getMaxZoomlevel()) ||
                (layer.getMinZoomlevel() != null && zoom < layer.getMinZoomlevel()) ||
                !enabled) {
            return null;
        }

        String url = getTileBaseUrl();
        if (url == null) {
            return null;
        }

        try {
            String filledUrl = TileUrlUtils.fillXyzWithInts(x, y, zoom, url);
            return new URL(filledUrl);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getTileWidth() {
        return useLargeTiles ? 512 : 256;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public boolean isOnlyOnline() {
        return layer.getOnlyOnline();
    }

    @Override
    public int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getMaxZoomlevel() {
        return Integer.MAX_VALUE;
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Joins the selected names with "+" in the set's iteration order, so {"a","b"} gives "a+b".
     * The callbacks fire only when the joined name differs from the current one. A first call with
     * an empty set changes null to "" and so calls onEmpty.
     */
    public void updateSelection(final Set<String> availableLayers) {
        StringBuilder urlPath = new StringBuilder();
        String suffix = "";
        for (String avl : availableLayers) {
            urlPath.append(suffix).append(avl);
            suffix = "+";
        }
        if (!urlPath.toString().equals(layerName)) {
            layerName = urlPath.toString();
            if (TextUtils.isEmpty(layerName)) {
                onEmpty.apply(this);
            } else {
                onNotEmpty.apply(this);
            }
        }
    }

    public void setLowerZIndex() {
        zIndex = 500;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HaitiTileProvider2) {
            // Equality compares the layer ids, matching hashCode.
            return TextUtils.equals(layer.getId(), ((HaitiTileProvider2) o).layer.getId());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return layer.getId().hashCode();
    }
}
