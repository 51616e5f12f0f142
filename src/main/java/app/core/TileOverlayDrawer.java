/*
 * Draws a map layer's tiles. draw asks the shared map state for the tile keys to show, applies its
 * scale and rotation to the canvas, then places each tile the layer can render. Attaching and
 * recycling the overlay are passed on to the layer.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import de.talnolor.haconmap.view.MapView;

import java.util.List;

/**
 * Draws the tiles of one layer that cover the visible part of the map, in world pixels relative to
 * the world's centre (the origin MapView.onDraw sets for tile layers).
 */
public final class TileOverlayDrawer extends MapOverlay {
    public final MapLayerBase layer;
    public final MapConfig2 state;

    public TileOverlayDrawer(MapLayerBase layer, MapConfig2 state) {
        this.layer = layer;
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas, MapView view) {
        List<SortableVersionKey> tiles = state.getTiles("");
        int tileSize = view.projection.tileSize;
        // save and restore bracket the scale and rotation, so later overlays draw untransformed.
        canvas.save();
        canvas.scale(state.scale, state.scale, state.offsetX, state.offsetY);
        // Rotation needs a pivot, so without a centre pixel the tiles are only scaled.
        if (state.centerPixel != null) {
            canvas.rotate(state.rotation, state.centerPixel.x, state.centerPixel.y);
        }
        for (SortableVersionKey key : tiles) {
            Drawable tile = layer.createTileDrawable(key);
            if (tile != null) {
                // Half the world's width at the key's level, used to move the origin to the
                // centre. Example: tileSize 256 and major 2 give half 512, so minor 3 puts the
                // left edge at 768 - 512 = 256.
                int half = (tileSize << key.major) / 2;
                int left = key.minor * tileSize - half;
                int top = key.patch * tileSize - half;
                tile.setBounds(left, top, left + tileSize, top + tileSize);
                tile.draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public void onAttach() {
        layer.onAttach();
    }

    @Override
    public void onRecycle() {
        layer.onDetach();
    }
}
