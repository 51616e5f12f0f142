package app.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import de.talnolor.haconmap.view.MapView;

import java.util.List;

/**
 * Base class for layers whose tiles are shown on a {@link MapView}.
 */
public abstract class MapLayerBase implements TileLoadListener {

	public final MapView mapView;

	public enum TileSource {
		FILESYSTEM,
		DOWNLOAD,
		ZIPFILE
	}

	/**
	 * The bitmap cache used by this layer.
	 */
	public BitmapCache2 owner;

	public abstract int getMaxZoomLevel();

	public abstract int getMinZoomLevel();

	public abstract void onAttach();

	public final DrawableCache callback;

	public Handler handler;

	public Context context;

	/**
	 * The layer registers itself with the cache right away, so owner must not be null.
	 */
	public MapLayerBase(Context context, BitmapCache2 owner, MapView mapView,
			Handler handler, DrawableCache callback) {
		this.callback = callback;
		this.mapView = mapView;
		this.handler = handler;
		this.owner = owner;
		this.owner.setConfig(this);
		this.context = context;
	}

	/**
	 * Sets the source the tiles are loaded from.
	 */
	public abstract void setSource(TileSource source);

	/**
	 * Sets the bitmap cache which this layer belongs to and clears the callback.
	 */
	public void setOwner(BitmapCache2 owner) {
		// Links the cache and the layer in both directions, then clears callback.
		this.owner = owner;
		this.owner.config = this;
		callback.clear();
	}

	public abstract void onDetach();

	/**
	 * Get the bitmap cache, which belongs to this layer.
	 */
	public final BitmapCache2 getOwner() {
		return owner;
	}

	/**
	 * This function is called, wenn next tile has been loaded.
	 */
	@Override
	public void onTileLoaded(SortableVersionKey tc, BitmapDrawable d) {
		// A tile counts as visible only if its major equals the current effective zoom and its
		// minor/patch pair (x/y) is in the view's tile list.
		boolean tileInView;
		MapView mv = mapView;
		int tx = tc.minor;
		int ty = tc.patch;

		if (tc.major != mv.getEffectiveZoom(true)) {
			tileInView = false;
		} else {
			tileInView = false;
			MapConfig2 config = mv.viewState;
			List<SortableVersionKey> tiles = config.tiles;
			// The tile list is built on demand, so getTiles is called and the list is then re-read
			// from viewState.
			if (tiles == null) {
				config.getTiles("");
				tiles = mv.viewState.tiles;
			}

			for (int i = 0; i < tiles.size(); i++) {
				SortableVersionKey t = tiles.get(i);
				if (t.minor == tx && t.patch == ty) {
					tileInView = true;
					break;
				}
			}

		}
		// message 0: a visible tile was loaded, message 2: a tile outside the view was loaded
		if (!tileInView) {
			handler.sendEmptyMessage(2);
			callback.put(owner, tc, d, false);
		} else {
			handler.sendEmptyMessage(0);
			callback.put(owner, tc, d, true);
		}
	}

	@Override
	public void onTileResult(SortableVersionKey tc, TileLoader result) {
		// Message 1 is sent for every result, whatever its content.
		handler.sendEmptyMessage(1);
	}

	public abstract Drawable createTileDrawable(SortableVersionKey tc);
}
