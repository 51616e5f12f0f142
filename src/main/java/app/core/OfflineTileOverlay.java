/*
 * Map tile layer that loads each missing tile through an ordered chain of loaders. The first
 * loader receives the request, and each key a loader reports to onTileResult moves on to the next
 * loader until the last one passes it to the base class. Loaders are created lazily per tile
 * source, each with its own thread pool, which onAttach starts and onDetach shuts down. A shared
 * pendingTiles queue prevents duplicate requests, and a token renewed on each attach lets results
 * from an earlier attach be dropped. When no real loader is active, a placeholder provider serves
 * instead.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.pojo.OfflineSupport;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

public final class OfflineTileOverlay extends MapLayerBase {

    /**
     * Holds keys that have been requested but not yet loaded or given up; createTileDrawable
     * checks and adds under a lock on this queue so that each tile is queued once.
     */
    public final ConcurrentLinkedQueue<SortableVersionKey> pendingTiles = new ConcurrentLinkedQueue<>();

    /**
     * Replaced on every attach and stamped on each requested key; results whose key carries a
     * different token are ignored.
     */
    public Object sessionToken;
    public boolean started;

    public OfflineTileOverlay(Context context, MapView mapView) {
        this(context, new OsmTileSource(context), mapView);
    }

    public OfflineTileOverlay(Context context, BitmapCache2 tileSource, MapView mapView) {
        this(context, tileSource, mapView, new DrawableCache(context));
    }

    public OfflineTileOverlay(Context context, BitmapCache2 tileSource, MapView mapView, DrawableCache drawableCache) {
        super(context, tileSource, mapView, new ViewInvalidateHandler(mapView), drawableCache);

        // Registered with null values: containsKey marks a source as supported and null marks it
        // as not yet created, which setSource relies on.
        providersByType.put(TileSource.FILESYSTEM, null);
        providersByType.put(TileSource.DOWNLOAD, null);
        providersByType.put(TileSource.ZIPFILE, null);

        // Used only while no real loader is active; setSource removes it from the chain whenever a
        // real source is added.
        fallbackProvider = new PlaceholderTileProvider(context, tileSource, this);
    }

    /**
     * Ordered chain: index 0 receives new requests, and onTileResult hands a key to the entry
     * after the one that reported it.
     */
    public final LinkedList<TileLoader> providers = new LinkedList<>();
    public final HashMap<TileSource,TileLoader> providersByType = new HashMap<>();
    public final PlaceholderTileProvider fallbackProvider;

    @Override
    public final void onDetach() {
        for (final TileLoader loader : providers) {
            if (loader.executor != null)
                loader.executor.shutdown();
            loader.executor = null;
            synchronized (loader.queuedTiles) {
                loader.queuedTiles.clear();
            }
            loader.pendingTiles.clear();
        }

        // With started false, createTileDrawable stops registering tiles until the next attach.
        started = false;

        synchronized (pendingTiles) {
            callback.clear();
            pendingTiles.clear();
        }
    }

    @Override
    public final int getMaxZoomLevel() {
        // The narrowest range wins: the configured maximum (default 22) drops to the smallest
        // maximum of any loader, so 22 with loaders at 19 and 18 gives 18.
        int maxZoomLevel = MainConfig.instance.getInt(22, "TILES_MAXIMUM_ZOOMLEVEL");
        for (final TileLoader provider : providers) {
            if (provider.getMaxZoom() < maxZoomLevel) {
                maxZoomLevel = provider.getMaxZoom();
            }
        }
        return maxZoomLevel;
    }

    @Override
    public final int getMinZoomLevel() {
        // Likewise, the configured minimum (default 0) rises to the largest loader minimum.
        int minZoomLevel = MainConfig.instance.getInt(0, "TILES_MINIMUM_ZOOMLEVEL");
        for (final TileLoader provider : providers) {
            if (provider.getMinZoom() > minZoomLevel) {
                minZoomLevel = provider.getMinZoom();
            }
        }
        return minZoomLevel;
    }

    @Override
    public final void onAttach() {
        for (final TileLoader loader : providers) {
            // Pools shut down by onDetach are rebuilt here with threadCount threads each.
            if (loader.executor == null || loader.executor.isTerminated())
                loader.executor = Executors.newFixedThreadPool(loader.threadCount, new PriorityThreadFactory());
        }

        started = true;
        // A fresh token makes keys stamped during an earlier attach stale.
        sessionToken = new Object();

        // if the map is offline only and has a subfolder, use fallback provider
        // otherwise: use default provider
        OfflineSupport info = OfflinePathStore.getInstance().offlinePaths.get(new File(owner.getKey()).getName());

        if ((info != null && info.isOnlyOffline()) && !TextUtils.isEmpty(owner.getSubfolder())) {
            useFallbackProvider();
        }
        else {
            setSource(TileSource.DOWNLOAD);
        }
    }

    @Override
    public final void setOwner(BitmapCache2 value) {

        // Every loader and the fallback are switched to the new owner along with the base class.
        for (final TileLoader provider : providers) {
            provider.setTileSource(value);
        }

        fallbackProvider.setTileSource(value);

        super.setOwner(value);
    }

    @Override
    public final void setSource(TileSource source) {
        boolean sourceAdded = false;
        // A loader is created only for a registered source that has none yet, so repeated calls
        // for the same source do nothing.
        if (providersByType.containsKey(source) && providersByType.get(source) == null) {

            TileLoader provider = null;

            // The loader is chosen by the source's ordinal: 0 builds the offline provider, 1 the
            // HTTP loader and 2 the zip loader.
            int ordinal = source.ordinal();
            if (ordinal == 0) {
                provider = new OfflineTileProvider(context, owner, this);
            } else if (ordinal == 1) {
                provider = new HttpImageLoader(context, owner, this);
            } else if (ordinal == 2) {
                try {
                    provider = new ZipMapLoader(context, owner, this, owner.getSubfolder());
                } catch (Exception ex) {
                    // A zip loader that fails to build leaves the source unset, and the method
                    // returns without changing the chain.
                    Log.w("Talnolor Log", "Activation of module 'zip' failed!");
                }
            }

            if (provider == null) {
                return;
            }
            providersByType.put(source, provider);
            sourceAdded = this.providers.add(provider);
            // A loader added while attached needs its pool now, because onAttach has already run.
            if (sourceAdded && this.started && (provider.executor == null || provider.executor.isTerminated())) {
                provider.executor = Executors.newFixedThreadPool(provider.threadCount, new PriorityThreadFactory());
            }
        }

        if (sourceAdded) {
            // Always call remove to make sure the fallback provider is not contained in the list of providers
            this.providers.remove(this.fallbackProvider);
            if (this.fallbackProvider.executor != null)
                this.fallbackProvider.executor.shutdown();
            this.fallbackProvider.executor = null;
        }
    }

    @Override
    public final Drawable createTileDrawable(SortableVersionKey sortableVersionKey) {

        final Drawable drawable = callback.get(owner, sortableVersionKey);
        boolean placeholder = false;
        if (drawable != null && drawable.isStateful()) {
            // a state of -1 marks a tile that has to be loaded again
            for (int state : drawable.getState()) {
                if (state == -1) {
                    placeholder = true;
                    break;
                }
            }
        }
        // Missing and placeholder tiles both return null to the caller while loading runs in the
        // background.
        if (drawable == null || placeholder) {

            // register tile for loading
            if (started) {
                // Stamps the key with the current session so onTileLoaded and onTileResult can
                // drop it after a later attach.
                sortableVersionKey.payload = sessionToken;
                boolean taskAvailable;
                synchronized (pendingTiles) {
                    taskAvailable = pendingTiles.contains(sortableVersionKey);
                }
                if (!taskAvailable) {
                    synchronized (pendingTiles) {
                        // Checked again inside the lock because another thread may have added the
                        // key between the two synchronized blocks.
                        if (pendingTiles.contains(sortableVersionKey)) {
                            return null;
                        }
                        pendingTiles.add(sortableVersionKey);
                    }
                    if (!providers.isEmpty()) {
                        // New requests always start at the first loader; later loaders only see
                        // keys passed on through onTileResult.
                        final TileLoader provider = providers.get(0);
                        synchronized (provider.queuedTiles) {
                            provider.queuedTiles.add(sortableVersionKey);
                        }
                        try {
                            if (provider.executor == null)
                                provider.executor = Executors.newFixedThreadPool(provider.threadCount, new PriorityThreadFactory());

                            if (!provider.executor.isTerminated()) {
                                provider.executor.execute(provider.createTask());
                            }
                        } catch (final Exception ignore) {
                            // The key is released so the tile can be requested again.
                            synchronized (provider.queuedTiles) {
                                provider.queuedTiles.remove(sortableVersionKey);
                            }
                            synchronized (pendingTiles) {
                                pendingTiles.remove(sortableVersionKey);
                            }
                        }
                    }
                }
            }
            // tile is not available yet
            return null;
        }

        return drawable;
    }

    @Override
    public final void onTileLoaded(SortableVersionKey sortableVersionKey, BitmapDrawable drawable) {
        // Results for keys that are no longer pending, for example after onDetach cleared the
        // queue, are dropped.
        if (!pendingTiles.contains(sortableVersionKey))
            return;

        synchronized (pendingTiles) {
            pendingTiles.remove(sortableVersionKey);
        }
        // Identity comparison: only keys stamped during the current attach reach the base class.
        if (sortableVersionKey.payload == sessionToken) {
            super.onTileLoaded(sortableVersionKey, drawable);
        }
    }

    @Override
    public final void onTileResult(SortableVersionKey key, TileLoader request) {
        if (!pendingTiles.contains(key)) return;

        if (key.payload == sessionToken) {
            int index = providers.indexOf(request);
            // The last loader, or one no longer in the chain, hands the key to the base class. An
            // earlier loader passes it on, so with [file system, download] a file-system result
            // moves on to download.
            if (index == providers.size() - 1 || index == -1) {
                super.onTileResult(key, request);
            } else {
                TileLoader provider = providers.get(index + 1);
                synchronized (provider.queuedTiles) {
                    provider.queuedTiles.add(key);
                }
                try {
                    if (provider.executor == null)
                        provider.executor = Executors.newFixedThreadPool(provider.threadCount, new PriorityThreadFactory());

                    if (!provider.executor.isTerminated()) {
                        provider.executor.execute(provider.createTask());
                    }
                } catch (final Exception ignore) {
                    // The key is released so the tile can be requested again.
                    synchronized (provider.queuedTiles) {
                        provider.queuedTiles.remove(key);
                    }
                    synchronized (pendingTiles) {
                        pendingTiles.remove(key);
                    }
                }
            }
        }
    }

    /**
     * Drops the download loader and its queued work; the fallback is added only when no other
     * loader remains, so an existing file-system or zip loader keeps serving.
     */
    public final void useFallbackProvider() {
        // check if source is not already active
        TileLoader source = providersByType.get(TileSource.DOWNLOAD);
        if (source != null) {
            // destroy source
            if (source.executor != null) {
                source.executor.shutdown();
            }
            source.executor = null;
            synchronized (source.queuedTiles) {
                source.queuedTiles.clear();
            }
            source.pendingTiles.clear();
            this.providers.remove(source);
            providersByType.put(TileSource.DOWNLOAD, null);
        }

        if (this.providers.size() == 0) {
            this.providers.add(this.fallbackProvider);
        }
    }

}
