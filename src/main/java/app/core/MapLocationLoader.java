/*
 * Background thread that turns the enabled quick-selection layers of a mobility map into location
 * requests for the current map area, loads the matching locations and reports them to listeners.
 * buildRequests sorts each usable layer either into groupRequests, which are loaded group by group
 * through loadLocations, or into filterRequests, which are sent together to the configured
 * provider. run locks on the class, so loaders never run in parallel; it merges both results into
 * LocationParams and delivers one list through onLocationsLoaded. A cancel before or after loading
 * yields onCancelled, an exception yields onError, and an empty request set yields
 * onLocationsLoaded(null).
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.pojo.LocationGroup;
import de.talnolor.maps.pojo.LocationLayer;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.QuickSelectionGroup;
import de.talnolor.maps.pojo.QuickSelectionItem;
import de.talnolor.utils.GeoUtils;

import java.util.AbstractList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class MapLocationLoader extends Thread {

    public interface LoaderListener {
        void onLocationsLoaded(Vector<LocationParams> locations);

        void onCancelled();

        void onError();
    }

    /**
     * Listeners are notified in insertion order; each entry is cast to LoaderListener when called,
     * so only such objects may be added.
     */
    public final LinkedList callbacks = new LinkedList();
    /**
     * Set by interrupt and read by isInterrupted, so a cancel stays visible even if the thread's
     * own interrupt flag is cleared later.
     */
    public boolean cancelled;
    /**
     * Filled during run with the locations of each group request; these are appended after the
     * provider's locations.
     */
    public Vector extraLocations;
    /**
     * Requests sent together to the configured provider, keyed by DEFAULT, by a layer's filter
     * attribute or by a geo-feature group's id.
     */
    public HashMap filterRequests;
    /**
     * Null until buildRequests runs; run uses this to decide whether requests still need building.
     */
    public HashMap groupRequests;
    /**
     * Optional; its sortMode, walkSpeed and transferTime are copied into requests during
     * buildRequests, so it must be set before building starts.
     */
    public JourneyRequest requestOptions;
    public final Context appContext;
    /**
     * Copied into directOnly of every request that getRequest creates; the constructors set it to
     * true.
     */
    public final boolean enabled;
    /**
     * Compared against each layer's min and max zoom, and truncated into selectedIndex.
     */
    public final float zoomLevel;
    /**
     * Used for a circle of radius 1000 when bounds is null, and for the fallback box in
     * loadLocations; the constructors set it to null.
     */
    public final GeoPoint center;
    public final GeoRect bounds;
    public final MobilityMapState quickSelections;
    public final MobilityMap mobilityMap;

    public final void addCallback(LocationsLiveDataBridge bridge) {
        this.callbacks.add(bridge);
    }

    @Override
    public final void interrupt() {
        // Also sets cancelled, which run checks before building and again after loading.
        super.interrupt();
        this.cancelled = true;
    }

    @Override
    public final boolean isInterrupted() {
        return super.isInterrupted() || this.cancelled;
    }

    @Override
    public final void run() {
        // The class-wide lock serialises all loader instances, so two loaders started together run
        // one after the other.
        synchronized (MapLocationLoader.class) {
            // A loader cancelled before it starts notifies onCancelled and loads nothing.
            if (isInterrupted()) {
                Iterator it = this.callbacks.iterator();
                while (it.hasNext()) {
                    ((LoaderListener) it.next()).onCancelled();
                }
            } else {
                // Requests are built on first run unless built beforehand; when nothing is
                // requested, buildRequests has already notified the listeners.
                if (this.groupRequests == null) {
                    if (!buildRequests()) {
                        return;
                    }
                }
                try {
                    // Group requests are loaded one at a time in the map's iteration order, and
                    // their results are collected in extraLocations.
                    for (Map.Entry entry : (Set<Map.Entry>) this.groupRequests.entrySet()) {
                        this.extraLocations.addAll(loadLocations((String) entry.getKey(), (JourneyRequest) entry.getValue()));
                    }
                    JourneyRequest[] journeyRequestArr = (JourneyRequest[]) this.filterRequests.values().toArray(new JourneyRequest[0]);
                    LocationSource createConfiguredProvider = ProviderFactory4.createConfiguredProvider(this.appContext);
                    List locations;
                    try {
                        // Any Throwable from the provider becomes an empty result, so a provider
                        // failure still delivers the group locations instead of reaching onError.
                        locations = (createConfiguredProvider.loadLocations(journeyRequestArr));
                    } catch (Throwable unused) {
                        locations = Collections.emptyList();
                    }
                    Vector params = new Vector();
                    if (locations != null) {
                        Iterator locationIterator = locations.iterator();
                        while (locationIterator.hasNext()) {
                            // Every location is wrapped with 0 and type NORMAL; provider results
                            // come first and group results follow them.
                            params.add(new LocationParams((Location) locationIterator.next(), 0, LocationParamsType.NORMAL));
                        }
                    }
                    Vector extraLocations = this.extraLocations;
                    if (extraLocations != null) {
                        Iterator locationIterator = extraLocations.iterator();
                        while (locationIterator.hasNext()) {
                            params.add(new LocationParams((Location) locationIterator.next(), 0, LocationParamsType.NORMAL));
                        }
                    }
                    // A cancel that arrives while loading discards the results and reports
                    // onCancelled instead.
                    if (isInterrupted()) {
                        Iterator callbackIterator = this.callbacks.iterator();
                        while (callbackIterator.hasNext()) {
                            ((LoaderListener) callbackIterator.next()).onCancelled();
                        }
                    } else {
                        // All listeners receive this one Vector, so a change made by one listener
                        // is seen by the next.
                        Vector paramsCopy = new Vector(params);
                        Iterator callbackIterator = this.callbacks.iterator();
                        while (callbackIterator.hasNext()) {
                            ((LoaderListener) callbackIterator.next()).onLocationsLoaded(paramsCopy);
                        }
                    }
                } catch (Exception unused2) {
                    Iterator callbackIterator = this.callbacks.iterator();
                    while (callbackIterator.hasNext()) {
                        ((LoaderListener) callbackIterator.next()).onError();
                    }
                }
            }
        }
    }

    /**
     * Rebuilds all three collections from scratch, so calling it twice discards earlier requests;
     * returns false after notifying onLocationsLoaded(null) when nothing can be loaded.
     */
    public final boolean buildRequests() {
        this.filterRequests = new HashMap();
        this.extraLocations = new Vector();
        this.groupRequests = new HashMap();
        Iterator<QuickSelectionGroup> it = this.quickSelections.getFeatureGroups().iterator();
        while (it.hasNext()) {
            QuickSelectionGroup featureGroup = it.next();
            // A group takes part when its button modifies settings or when it is enabled; its
            // items are then filtered one by one.
            if (featureGroup.getButtonModifiesSettings() || featureGroup.getEnabled()) {
                for (QuickSelectionItem item : featureGroup.getQuickSelectionItem()) {
                    LocationLayer layerRef = item.getLayerRef();
                    // Zoom limits are inclusive and missing ones are open: with min 12, max null,
                    // a zoom of 11.5 is skipped and a zoom of 12.0 passes.
                    if (layerRef != null && ((layerRef.getMinZoomlevel() == null || layerRef.getMinZoomlevel().intValue() <= this.zoomLevel) && ((layerRef.getMaxZoomlevel() == null || layerRef.getMaxZoomlevel().intValue() >= this.zoomLevel) && featureGroup.isItemEnabled(item)))) {
                        String id = layerRef.getId();
                        // find the location group that contains the referenced layer
                        Iterator<LocationGroup> groupIterator = this.mobilityMap.getLocationGroup().iterator();
                        LocationGroup locationGroup = null;
                        while (true) {
                            if (!groupIterator.hasNext()) {
                                break;
                            }
                            LocationGroup next = groupIterator.next();
                            boolean found = false;
                            Iterator<LocationLayer> layerIterator = next.getLocationLayer().iterator();
                            while (true) {
                                if (layerIterator.hasNext()) {
                                    if (layerIterator.next().getId().equals(id)) {
                                        found = true;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            if (found) {
                                locationGroup = next;
                                break;
                            }
                        }
                        // Layers found in no group are ignored; otherwise the first group holding
                        // the layer id decides which of the four branches applies.
                        if (locationGroup != null) {
                            // Branch 1: groups with a URL or an alternative provider share one
                            // request per group id, which is loaded later through loadLocations.
                            if (!TextUtils.isEmpty(locationGroup.getUrl()) || !TextUtils.isEmpty(locationGroup.getAlternativeProvider())) {
                                String groupId = locationGroup.getId();
                                JourneyRequest journeyRequest = (JourneyRequest) this.groupRequests.get(groupId);
                                if (journeyRequest == null) {
                                    // getRequest with register false never stores the request, so
                                    // the groupRequests lookup above is what lets several layers
                                    // of one group add tags to a single request.
                                    journeyRequest = getRequest(groupId, false);
                                }
                                if (!layerRef.getPoiCategory().isEmpty()) {
                                    journeyRequest.addTags(layerRef.getPoiCategory());
                                }
                                JourneyRequest requestOptions = this.requestOptions;
                                if (requestOptions != null) {
                                    journeyRequest.sortMode = requestOptions.sortMode;
                                    journeyRequest.walkSpeed = requestOptions.walkSpeed;
                                    journeyRequest.transferTime = requestOptions.transferTime;
                                }
                                this.groupRequests.put(groupId, journeyRequest);
                            } else if (locationGroup.getUseGeoFeatureRequest()) {
                                getRequest(locationGroup.getId(), true).noTransfers = true;
                            } else if (layerRef.getProductMask() == null) {
                                if (!layerRef.getPoiCategory().isEmpty()) {
                                    getRequest("DEFAULT", true).addTags(layerRef.getPoiCategory());
                                }
                            } else {
                                String filterAttribute = layerRef.getFilterAttribute();
                                String key = "DEFAULT";
                                if (filterAttribute != null && !TextUtils.isEmpty(filterAttribute)) {
                                    key = filterAttribute;
                                }
                                JourneyRequest request = getRequest(key, true);
                                // Branch 4: masks are ORed into the mode; mode 0 with mask 5 gives
                                // 5 and sets flag value 2, while a mask of 0 on mode 0 leaves
                                // flags unchanged.
                                request.mode = layerRef.getProductMask().intValue() | request.mode;
                                if (request.mode != 0) {
                                    request.flags |= 2;
                                }
                                JourneyRequest requestOptions = this.requestOptions;
                                if (requestOptions != null) {
                                    request.sortMode = requestOptions.sortMode;
                                    request.walkSpeed = requestOptions.walkSpeed;
                                    request.transferTime = requestOptions.transferTime;
                                }
                                if (filterAttribute != null && !TextUtils.isEmpty(filterAttribute)) {
                                    // The filter attribute serves both as the request key and as
                                    // an entry in excludedProducts.
                                    request.excludedProducts.add(filterAttribute);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Loading is needed when there is any group request, or any filter request with flags set
        // or noTransfers; a DEFAULT request that only carries tags does not count.
        boolean empty = this.groupRequests.isEmpty();
        for (Map.Entry entry : (Set<Map.Entry>) this.filterRequests.entrySet()) {
            if (((JourneyRequest) entry.getValue()).flags != 0 || ((JourneyRequest) entry.getValue()).noTransfers) {
                empty = false;
            }
        }
        if (empty) {
            Iterator callbackIterator = this.callbacks.iterator();
            while (callbackIterator.hasNext()) {
                ((LoaderListener) callbackIterator.next()).onLocationsLoaded(null);
            }
        }
        return !empty;
    }

    @NonNull
    public final JourneyRequest getRequest(String key, boolean register) {
        JourneyRequest journeyRequest;
        if (register && this.filterRequests != null && this.filterRequests.containsKey(key)) {
            journeyRequest = (JourneyRequest) this.filterRequests.get(key);
        } else {
            journeyRequest = new JourneyRequest();
            GeoPoint geoPoint = null;
            if (this.bounds != null) {
                // The bounds give a box from the lower-left to the upper-right corner, and with
                // bounds present no centre location is set.
                GeoPoint lowerLeft = new GeoPoint(this.bounds.getLowerLatitudeE6(), this.bounds.getLeftLongitudeE6());
                GeoPoint upperRight = new GeoPoint(this.bounds.getUpperLatitudeE6(), this.bounds.getRightLongitudeE6());
                journeyRequest.fromPoint = lowerLeft;
                journeyRequest.toPoint = upperRight;
                journeyRequest.accessibleOnly = true;
            } else {
                GeoPoint center = this.center;
                if (center != null) {
                    geoPoint = center;
                }
            }
            if (geoPoint != null) {
                Location.LocationBuilder builder = new Location.LocationBuilder();
                builder.geoPoint = geoPoint;
                journeyRequest.location = builder.build();
                // Without bounds, a centre yields a circle of radius 1000 around it; with neither
                // bounds nor centre, the request has no area.
                journeyRequest.radius = 1000;
                journeyRequest.accessibleOnly = false;
            }
            // The float zoom is truncated; for example 13.7 becomes 13.
            journeyRequest.selectedIndex = (int) this.zoomLevel;
            journeyRequest.directOnly = this.enabled;
            if (register && this.filterRequests != null) {
                this.filterRequests.put(key, journeyRequest);
            }
        }
        return journeyRequest;
    }

    /**
     * Loads the locations of the group whose id equals groupId. Returns an empty Vector when no group
     * matches, when the loader is cancelled, or when the provider cannot be created.
     */
    public final Vector loadLocations(String groupId, JourneyRequest journeyRequest) {
        for (LocationGroup locationGroup : this.mobilityMap.getLocationGroup()) {
            // Stops matching once cancelled, so a cancelled loader falls through to the empty
            // Vector.
            if (!isInterrupted() && locationGroup.getId().equals(groupId)) {
                if (!TextUtils.isEmpty(locationGroup.getAlternativeProvider())) {
                    // The registry is created lazily on first use and is shared by all loaders
                    // through its static instance.
                    if (InstanceRegistry.instance == null) {
                        InstanceRegistry.instance = new InstanceRegistry();
                    }
                    InstanceRegistry registry = InstanceRegistry.instance;
                    String alternativeProvider = locationGroup.getAlternativeProvider();
                    ListFactory listFactory = null;
                    if (!TextUtils.isEmpty(alternativeProvider)) {
                        // provider instances are created by class name once and cached afterwards
                        ListFactory cached = (ListFactory) registry.cache.get(alternativeProvider);
                        if (cached == null) {
                            try {
                                // The class is loaded by name and built with its no-argument
                                // constructor; a failure, or a class that is not a ListFactory,
                                // leaves listFactory null and the loop moves on to later groups.
                                cached = Class.forName(alternativeProvider).asSubclass(ListFactory.class).newInstance();
                                if (cached != null) {
                                    registry.cache.put(alternativeProvider, cached);
                                }
                                listFactory = cached;
                            } catch (Exception e) {
                            }
                        } else {
                            listFactory = cached;
                        }
                    }
                    if (listFactory != null) {
                        AbstractList createList = listFactory.createList(this.appContext, journeyRequest);
                        // A null list from the factory becomes an empty Vector.
                        return createList != null ? new Vector(createList) : new Vector();
                    }
                } else {
                    String url = locationGroup.getUrl();
                    if (url != null && !TextUtils.isEmpty(url)) {
                        LayerUrlSource layerUrlSource = new LayerUrlSource(url);
                        // Without a full box in the request, a box around the centre is built from
                        // points 1000 away in four directions and written into the request itself,
                        // so the stored group request keeps it.
                        if (journeyRequest != null && this.center != null && (journeyRequest.fromPoint == null || journeyRequest.toPoint == null)) {
                            GeoPoint[] buildBoundingBox = GeoUtils.buildBoundingBox(GeoUtils.destinationPoint(this.center, 1000.0d, 0.0f), GeoUtils.destinationPoint(this.center, 1000.0d, 180.0f), GeoUtils.destinationPoint(this.center, 1000.0d, 90.0f), GeoUtils.destinationPoint(this.center, 1000.0d, 270.0f));
                            GeoPoint fromPoint = buildBoundingBox[0];
                            GeoPoint toPoint = buildBoundingBox[1];
                            journeyRequest.fromPoint = fromPoint;
                            journeyRequest.toPoint = toPoint;
                        }
                        AbstractList createList2 = layerUrlSource.createList(this.appContext, journeyRequest);
                        return new Vector(createList2);
                    }
                }
            }
        }
        return new Vector();
    }

    public MapLocationLoader(Context context, LocationsLiveDataBridge locationsLiveDataBridge, MobilityMap mobilityMap, MobilityMapState mobilityMapState, GeoRect geoRect, float zoomLevel) {
        this(context, locationsLiveDataBridge, mobilityMap, mobilityMapState, geoRect, zoomLevel, 0);
    }

    public MapLocationLoader(Context context, LocationsLiveDataBridge locationsLiveDataBridge, MobilityMap mobilityMap, MobilityMapState mobilityMapState, GeoRect geoRect, float zoomLevel, int i) {
        // Keeps the application context, which lives as long as the process, instead of the passed
        // Context.
        this.appContext = context.getApplicationContext();
        this.mobilityMap = mobilityMap;
        this.quickSelections = mobilityMapState;
        this.zoomLevel = zoomLevel;
        this.center = null;
        this.bounds = geoRect;
        this.enabled = true;
        addCallback(locationsLiveDataBridge);
    }

    public final void setRequestOptions(JourneyRequest requestOptions) {
        this.requestOptions = requestOptions;
    }
}
