/*
 * Describes one tile layer for the map: its id, the URL of a tile for a zoom level and x/y cell,
 * and its opacity and stacking order. By default tiles are 256 pixels square, every zoom level is
 * allowed and there is no offline URL.
 */
package de.talnolor.maps;

import android.widget.RelativeLayout;

import java.net.URL;

/**
 * A source of map tiles shown as a layer over the base map.
 */
public interface TileUrlProvider {
    String getID();

    String getTileBaseUrl();

    URL getTileUrl(int zoom, int x, int y);

    float getAlpha();

    float getZIndex();

    void setEnabled(boolean enabled);

    default String getOfflineUrl() {
        return null;
    }

    default int getMinZoomlevel() {
        return 0;
    }

    default int getMaxZoomlevel() {
        return Integer.MAX_VALUE;
    }

    default int getTileWidth() {
        return 256;
    }

    default int getTileHeight() {
        return 256;
    }

    default boolean isOnlyOnline() {
        return false;
    }

    /**
     * Lets a layer put its own views into the map container, which removeAdditionalContent takes
     * out again.
     */
    default void provideAdditionalContent(RelativeLayout mapContainer) {
    }

    default void removeAdditionalContent(RelativeLayout mapContainer) {
    }
}
