/*
 * Adapts a TileUrlProvider to the Maps SDK's UrlTileProvider so its URLs can back a tile overlay.
 */
package de.talnolor.googlemap.component;

import com.google.android.gms.maps.model.UrlTileProvider;

import de.talnolor.maps.TileUrlProvider;

import java.net.URL;

public final class TileProviderAdapter extends UrlTileProvider {

	private final TileUrlProvider provider;

	/**
	 * Here x and y are the tile width and height in pixels, not tile coordinates.
	 */
	public TileProviderAdapter(final int x, final int y, final TileUrlProvider p) {
		super(x, y);

		this.provider = p;
	}

	@Override
	public final URL getTileUrl(final int x, final int y, final int zoom) {
		// The SDK passes x, y, zoom, but the provider takes them as zoom, x, y.
		return this.provider.getTileUrl(zoom, x, y);
	}
}
