package app.core;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.view.BasicMapContent;
import de.talnolor.utils.TalnolorTextUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * the implementation of map layers based on tile layer components for map selected by map mode selection. This is used to set up the offline archive, setup layers according to a map mode definition
 * and defining notice view for map mode representation.
 *
 * @see OfflineTileArchiveUpdater
 * @see UrlTemplateUtils
 * @see TileUrlProvider
 */
public final class MapTileLayers {

	/**
	 * Builds the tile URL providers for one map mode and manages the single notice view shown with
	 * it.
	 */
	public final Context context;
	public final MapComponent mapComponent;
	public final MapMode mapMode;
	public final BasicMapContent mapContent;
	public final UniqueOffsetGenerator zIndex = new UniqueOffsetGenerator(0f);
	public final ArrayList<TileUrlProvider> tileProviders = new ArrayList<>();
	public final boolean useRetina;
	public TextView noticeView;

	public MapTileLayers(Context context, MapMode mapMode, MapComponent mapComponent, BasicMapContent mapContent) {
		this.context = context;
		this.mapMode = mapMode;
		this.mapComponent = mapComponent;
		this.mapContent = mapContent;
		useRetina = UrlTemplateUtils.isHighDensityDisplay(context);
		addTileProviders();

		// The archive updater runs only for map modes with offline support, and the mode's offline
		// path is registered under its id.
		if (mapMode.getOfflineSupport() != null) {
			// start tile archive updater which checks the offline archive
			OfflineTileArchiveUpdater tileArchiveUpdater = new OfflineTileArchiveUpdater(context, null, new OfflineDownloadCallback());
			tileArchiveUpdater.start();
			OfflinePathStore.getInstance().putPath(mapMode.getId(), mapMode.getOfflineSupport());
		}

	}

	public String getId() {
		return mapMode.getId();
	}

	public void addTileProviders() {
		// check fore retina and add retina layer if any
		if (useRetina && mapMode.getRetinaUrls().size() > 0) {
			for (int k = 0; k < mapMode.getRetinaUrls().size(); k++) {
				String retinaUrl = mapMode.getRetinaUrls().get(k);
				if (retinaUrl != null) {
					final String templateUrl = UrlTemplateUtils.resolveTemplateUrl(retinaUrl);
					tileProviders.add(new TileLayerProvider(zIndex.nextUniqueValue(tileProviders.size()), 512, templateUrl));
				}
			}
		}

		// check for any regular layers
		if ((!useRetina || tileProviders.isEmpty()) && mapMode.getUrls().size() > 0) {
			for (int i = 0; i < mapMode.getUrls().size(); i++) {
				String url = mapMode.getUrls().get(i);
				if (url != null) {
					final String templateUrl = UrlTemplateUtils.resolveTemplateUrl(url);
					// check if template does contain a scale placeholder and set tile size to 512 as the template supports a scale placeholder
					int tileSize = useRetina && UrlTemplateUtils.hasScalePlaceholder(templateUrl) ? 512 : 256;
					tileProviders.add(new TileLayerProvider(zIndex.nextUniqueValue(tileProviders.size()), tileSize, templateUrl));
				}
			}
		}

	}

	/**
	 * The provider is added to the map, and its notice is attached when map content exists.
	 */
	public void addTileProvider(TileLayerProvider tileUrlProvider) {
		// add provider
		mapComponent.addLayer(tileUrlProvider);
		// check for auto-provision of comp-specific addtional content
		if (mapContent != null) {
			tileUrlProvider.provideAdditionalContent(mapContent.getDefaultContent());
		}
	}

	/**
	 * Offline archive source for {@link OfflineTileArchiveUpdater}
	 */
	public final class OfflineDownloadCallback implements OfflineTileArchiveUpdater.TileArchiveSource {
		public File offlineFile;

		public OfflineDownloadCallback() {
			// Without a base package name there is no file, so isUpdateNeeded stays false.
			if (!TextUtils.isEmpty(getTileName())) {
				// location of the offline tile archive
				offlineFile = new File(context.getExternalFilesDir("tiles"), getTileName());
			}
		}

		@Override
		public boolean isUpdateNeeded() {
			// check if file already exists and trigger download if not
			return offlineFile != null && !offlineFile.exists();
		}

		@Override
		public String getPreviewName() {
			return null;
		}

		@Override
		public String getUrl() {
			return null;
		}

		@Override
		public String getTileName() {
			return mapMode.getOfflineSupport() != null ? mapMode.getOfflineSupport().getBasePackage() : "";
		}

		@Override
		public int getBufferSize() {
			return -1;
		}

	}


	public final class TileLayerProvider implements TileUrlProvider {

		public final float zIndex;
		public final int tileSize;
		public final ArrayList<String> tileBaseUrls = new ArrayList<>();
		public int hostIndex = -1;
		public boolean enabled;

		public TileLayerProvider(float zIndex, int tileSize, String baseUrl) {
			this.zIndex = zIndex;
			this.tileSize = tileSize;
			String hosts = mapMode.getHosts();

			// check hosts string and if neither empty nor null split separated string list
			String[] hostArray = null;

			// A list of hosts yields one base URL per host, e.g. "a,b" gives two URLs with the
			// host placeholder replaced by a and by b.
			if (hosts != null && !TextUtils.isEmpty(hosts)) {
				hostArray = hosts.split(",");
			}
			if (hostArray != null) {
				// if there are hosts defined for the selected map mode, we will add a host specific tile base url to the list
				for (String host : hostArray) {
					tileBaseUrls.add(UrlTemplateUtils.replacePlaceholder(baseUrl, "host", host));
				}
			} else {
				// adding an host agnostic tile base url to the list
				tileBaseUrls.add(baseUrl);
			}

		}

		@Override
		public String getTileBaseUrl() {
			if (hostIndex >= 0) {
				// Hosts are used in rotation. The first call moves from -1 to 0, and with 3 URLs
				// the calls go 0, 1, 2, 0, and so on.
				hostIndex = (hostIndex + 1) % tileBaseUrls.size();
			} else {
				hostIndex = (hostIndex + 1) % tileBaseUrls.size();
			}
			// get the actual base url, fill xzy placeholer, apply scaling and resolve it if it is a local path
			return UrlBuilder.resolveUrl(context, UrlTemplateUtils.applyScale(UrlTemplateUtils.fillXyzPlaceholders(tileBaseUrls.get(hostIndex)), useRetina));
		}

		@Override
		public String getID() {
			return mapMode.getId();
		}

		@Override
		public float getAlpha() {
			// The alpha is configured in percent, e.g. 75 -> 0.75. An unset alpha means fully
			// opaque.
			return mapMode.getAlpha() != null ? mapMode.getAlpha() / 100.0f : 1.0f;
		}

		@Override
		public float getZIndex() {
			return zIndex;
		}

		@Override
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		@Override
		public URL getTileUrl(int x, int y, int zoom) {
			// A disabled provider supplies no tiles.
			if (!enabled) {
				return null;
			}

			String noticeText = (mapMode.getNotice() != null) ? mapMode.getNotice() : TalnolorTextUtils.getResourceStringByName(context, mapMode.getNoticeKey(), null);
			// This re-adds the provider while a notice exists but is not yet shown.
			if (noticeText != null && noticeView == null) {
				// add this provider again so that its notice gets shown
				addTileProvider(this);
			}
			final String tileBaseUrl = getTileBaseUrl();
			final String filledUrl = UrlTemplateUtils.fillXyzWithInts(y, zoom, x, tileBaseUrl);
			try {
				return new URL(filledUrl);
			} catch (MalformedURLException e) {
				return null;
			}
		}

		@Override
		public int getTileWidth() {
			return tileSize;
		}

		@Override
		public int getTileHeight() {
			return tileSize;
		}

		@Override
		public String getOfflineUrl() {
			if (mapMode.getOfflineSupport() != null) {
				return OfflinePathStore.getInstance().getPackageDir(context, mapMode.getId());
			}
			return null;
		}

		@Override
		public int getMaxZoomlevel() {
			// at first analyze the max zoom level defined in offline info (if present)
			int offlineMaxZoomLevel = Integer.MAX_VALUE;

			if (mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport().getMaxZoomlevel() != null) {
				offlineMaxZoomLevel = mapMode.getOfflineSupport().getMaxZoomlevel();
			}

			// then analyze maxzoomlevel specified in mapmode
			int mappedMaxZoomLevel = mapMode.getMaxZoomlevel() != null ? Math.min(offlineMaxZoomLevel, mapMode.getMaxZoomlevel()) : offlineMaxZoomLevel;
			return mappedMaxZoomLevel;
		}

		@Override
		public int getMinZoomlevel() {
			// at first analyze min zoom level defined in offline info (if present)
			int offlineMinZoomLevel = Integer.MIN_VALUE;

			if (mapMode.getOfflineSupport() != null && mapMode.getOfflineSupport().getMinZoomlevel() != null) {
				offlineMinZoomLevel = mapMode.getOfflineSupport().getMinZoomlevel();
			}

			// then analyze minzoomlevel specified in mapmode
			int mappedMinZoomLevel = mapMode.getMinZoomlevel() != null ? Math.max(offlineMinZoomLevel, mapMode.getMinZoomlevel()) : offlineMinZoomLevel;
			return mappedMinZoomLevel;
		}

		@Override
		public void provideAdditionalContent(RelativeLayout container) {
			final String notice = (mapMode.getNotice() != null) ? mapMode.getNotice() : TalnolorTextUtils.getResourceStringByName(context, mapMode.getNoticeKey(), null);

			// Only the provider whose z index truncates to 0 adds the notice, and only while no
			// notice view exists. The view is shared by all providers of this instance.
			if (!TextUtils.isEmpty(notice) && container != null && noticeView == null && (int) zIndex == 0) {
				noticeView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_view_layer_notice, container, false);
				// The notice is HTML, and the link movement method makes its links clickable.
				noticeView.setMovementMethod(LinkMovementMethod.getInstance());
				noticeView.setText(Html.fromHtml(notice));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// Index 0 places the notice below the container's existing children in drawing
				// order.
				container.addView(noticeView, 0, layoutParams);
			}

		}

		@Override
		public void removeAdditionalContent(RelativeLayout container) {
			if (noticeView != null && container != null) {
				container.removeView(noticeView);
				noticeView = null;
			}
		}

		@Override
		public boolean isOnlyOnline() {
			return false;
		}

	}

}
