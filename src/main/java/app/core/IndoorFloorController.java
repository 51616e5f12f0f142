/*
 * Drives the indoor floor overlay of the map. Camera events and location lists feed
 * updateIndoorState. Once the camera is zoomed in to at least 12, it picks the qualifying station
 * nearest the camera centre, collects that station's mapped floors at its lowest level, shows a
 * tile layer for the chosen floor and publishes the floor list to the view model. Floor choices
 * arriving through pendingMapDataObjects go to selectLevel. That method reuses a connection cached
 * per floor key, or starts a search whose FloorLoadCallback fills the cache and puts the result on
 * the map.
 */
package app.core;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.livedata.EventKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class IndoorFloorController {
    /**
     * Maps a floor key to the connection loaded for that floor. Entries are only ever added, by
     * FloorLoadCallback, so once a floor's result has arrived selectLevel reuses it instead of
     * searching again.
     */
    public final HashMap cachedStates = new HashMap();
    public final Context context;
    public final MapViewModel mapViewModel;
    public final MapComponent mapComponent;
    public final ConnectionSearchController stateLoader;
    /**
     * The tile layer this controller last added. showLevelLayer removes it before adding another,
     * so the controller keeps at most one such layer on the map.
     */
    public OnlineTileUrlProvider indoorLayer;
    /**
     * Listener of the most recent search started by selectLevel, kept so the next selection can
     * deal with that search before starting its own.
     */
    public FloorLoadCallback pendingCallback;
    /**
     * The last camera event seen; its bounds, zoom and centre feed getLocationsInView and
     * updateIndoorState. While it is null, updateIndoorState publishes no floors.
     */
    public CameraEvent cameraEvent;
    /**
     * The station picked by the last updateIndoorState, used as a fallback when no station in view
     * qualifies. It is volatile, so a write is visible to other threads that read it.
     */
    public volatile Location lastLocation;

    /**
     * The event is stored before any check, so later updates use the newest bounds even when this
     * call returns early. The recompute runs only when a configuration exists and its mobility map
     * is present but not flagged as enabled.
     */
    public final void onCameraEvent(CameraEvent cameraEvent) {
        this.cameraEvent = cameraEvent;
        MapConfiguration mapConfiguration = (MapConfiguration) this.mapViewModel.nearbyParamsLive().getValue();
        if (mapConfiguration == null) {
            return;
        }
        MobilityMap mobilityMapConfiguration = mapConfiguration.getMobilityMapConfiguration();
        if (mobilityMapConfiguration == null || CoreUtilsKt.isItTrue(mobilityMapConfiguration.getEnabled())) {
            return;
        }
        updateIndoorState(getLocationsInView(null));
    }

    /**
     * Replaces the indoor tile layer. The current layer is always removed, and a new one is added
     * only for a non-null floor when a context exists, so passing null just clears the overlay.
     */
    public final void showLevelLayer(Floor floor) {
        OnlineTileUrlProvider currentLayer = this.indoorLayer;
        if (currentLayer != null) {
            this.mapComponent.removeLayer(currentLayer);
            this.indoorLayer = null;
        }
        Context context = this.context;
        if (floor == null || context == null) {
            return;
        }
        OnlineTileUrlProvider newLayer = new OnlineTileUrlProvider(floor, context);
        this.indoorLayer = newLayer;
        this.mapComponent.addLayer(newLayer);
    }

    /**
     * Handles a floor chosen through pendingMapDataObjects. A connection cached under the floor's
     * key at once takes the place on the map of the connection held in busyLive. Otherwise, when
     * busyLive holds data, a search for the floor is started from that data's connection. The
     * floor's layer is shown in both cases, and a null floor clears it.
     */
    public final void selectLevel(Floor floor) {
        MapDataHolder mapDataHolder = (MapDataHolder) this.mapViewModel.busyLive().getValue();
        Connection connection = floor == null ? null : (Connection) this.cachedStates.get(floor.getKey());
        if (connection != null) {
            Object previous = mapDataHolder != null ? mapDataHolder.getKey().getConnection() : null;
            this.mapViewModel.removeFromMap(previous);
            this.mapViewModel.addToMap(connection);
        } else if (mapDataHolder != null) {
            // The earlier callback is set back as the listener before the runner is cancelled, and
            // only after that is the new callback installed.
            FloorLoadCallback floorLoadCallback = this.pendingCallback;
            if (floorLoadCallback != null) {
                ConnectionSearchController connectionSearchController = this.stateLoader;
                connectionSearchController.setListener(floorLoadCallback);
                connectionSearchController.runner.cancel();
            }
            // The callback keeps the floor key (null for a null floor) so its result can be cached
            // under that key.
            FloorLoadCallback newCallback = new FloorLoadCallback(floor != null ? floor.getKey() : null);
            this.pendingCallback = newCallback;
            this.stateLoader.setListener((SearchListener) newCallback);
            ConnectionSearchController searchController = this.stateLoader;
            Connection baseConnection = (Connection) mapDataHolder.key.connection;
            searchController.launchSearch(baseConnection, null, floor);
        }
        showLevelLayer(floor);
    }

    public IndoorFloorController(Context context, MapViewModel mapViewModel, MutableLiveData liveData, MapComponent mapComponent, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.mapViewModel = mapViewModel;
        this.mapComponent = mapComponent;
        // Each new list from liveData is merged with the stations in view and passed to
        // updateIndoorState.
        liveData.observe(lifecycleOwner, (Observer<List>) list -> updateIndoorState(getLocationsInView(list)));
        this.stateLoader = new ConnectionSearchController(ProviderFactory3.createOnlineProvider(context), null);
        EventKt.observeEvent(mapViewModel.selectedLocationLive(), lifecycleOwner, IndoorFloorController.class.getName(), this::onCameraEvent);
        // Both LiveData observers are bound to lifecycleOwner and stop receiving values when it is
        // destroyed.
        mapViewModel.pendingMapDataObjects().observe(lifecycleOwner, this::selectLevel);
    }

    /**
     * Builds the candidate list: a copy of the given list (empty for null) plus every location
     * from busyLive whose point lies inside the camera's visible rectangle. Those locations are
     * only added when the camera event has exactly two non-null bound points, and the rectangle is
     * built with the second point first. A location present in both sources appears twice.
     */
    public final LinkedList getLocationsInView(List list) {
        LinkedList locations = new LinkedList();
        if (list != null) {
            locations.addAll(list);
        }
        MapDataHolder mapDataHolder = (MapDataHolder) this.mapViewModel.busyLive().getValue();
        if (mapDataHolder != null) {
            List<LocationParams> allLocations = mapDataHolder.getLocationData().getLocations();
            CameraEvent cameraEvent = this.cameraEvent;
            GeoPoint[] bounds = cameraEvent != null ? cameraEvent.getBounds() : null;
            if (bounds != null && bounds.length == 2 && bounds[0] != null && bounds[1] != null) {
                GeoRect rect = new GeoRect(bounds[1], bounds[0]);
                for (LocationParams params : allLocations) {
                    if (GeoUtils.isPointInRect(params.getLocation().getGeoPoint(), rect)) {
                        locations.add(params);
                    }
                }
            }
        }
        return locations;
    }

    /**
     * Recomputes which indoor floors are shown. With no context, or with the device offline, it
     * returns before touching the layer or the published list, so the previous state stays on
     * screen. In every other case the list stays null, and the overlay is cleared, unless a camera
     * event and a suitable station are both found.
     */
    public final void updateIndoorState(LinkedList list) {
        Context context = this.context;
        if (context == null || !AppUtils.isDeviceOnline(context)) {
            return;
        }
        LinkedList linkedList = null;
        if (this.cameraEvent != null) {
            float zoom = this.cameraEvent.getZoom();
            // The check is written as not-less-than, so zoom 12.0 passes and 11.9 does not.
            if (!(zoom < 12.0f)) {
                Location location = null;
                int level = 0;
                // Pick the nearest station with a single graph whose lowest level has an indoor map
                for (Object item : list) {
                    LocationParams locationParams = (LocationParams) item;
                    if (locationParams != null && locationParams.getLocation() != null) {
                        // A location's main mast, when it has one, stands for the whole station
                        // and supplies the floor data.
                        Location mainMast = locationParams.getLocation().getMainMast() != null ? locationParams.getLocation().getMainMast() : locationParams.getLocation();
                        FloorInfo floorInfo = mainMast.getFloorInfo();
                        if (floorInfo != null) {
                            List<Floor> flattenGraphs = floorInfo.flattenGraphs();
                            if (flattenGraphs != null) {
                                int minLevel = Integer.MAX_VALUE;
                                int lastGraph = Integer.MIN_VALUE;
                                boolean hasNonZero = false;
                                int graphCount = 0;
                                // graphCount counts changes of graph number between consecutive
                                // floors. For example, graphs 0, 0, 1 give a count of 2, and the
                                // station is skipped. hasNonZero rules out floor data made only of
                                // floors with graph 0 and level 0.
                                for (Floor floor : flattenGraphs) {
                                    if (floor != null) {
                                        if (floor.graph != lastGraph) {
                                            graphCount++;
                                            lastGraph = floor.graph;
                                        }
                                        minLevel = Math.min(minLevel, floor.level);
                                        if (floor.graph != 0 || floor.level != 0) {
                                            hasNonZero = true;
                                        }
                                    }
                                }
                                if (hasNonZero && graphCount <= 1) {
                                    Iterator iterator = flattenGraphs.iterator();
                                    boolean noMappedFloor = true;
                                    while (iterator.hasNext()) {
                                        Floor candidate = (Floor) iterator.next();
                                        // The station qualifies only if some floor at its lowest
                                        // level has a non-zero mapType.
                                        if (candidate != null && candidate.level == minLevel && candidate.mapType != 0) {
                                            noMappedFloor = false;
                                            break;
                                        }
                                    }
                                    if (!noMappedFloor) {
                                        if (location != null) {
                                            // Distance to the camera centre decides between
                                            // qualifying stations. A missing point counts as
                                            // Long.MAX_VALUE, and a tie keeps the earlier station.
                                            // Example: with the best so far at 300 and a candidate
                                            // at 100, the candidate replaces it; a candidate at
                                            // 300 would not.
                                            long distance = (mainMast.getGeoPoint() == null || this.cameraEvent.getCenter() == null) ? Long.MAX_VALUE : GeoUtils.distance(mainMast.getGeoPoint(), this.cameraEvent.getCenter());
                                            if (distance >= ((location.getGeoPoint() == null || this.cameraEvent.getCenter() == null) ? Long.MAX_VALUE : GeoUtils.distance(location.getGeoPoint(), this.cameraEvent.getCenter()))) {
                                                continue;
                                            }
                                        }
                                        level = minLevel;
                                        location = mainMast;
                                    }
                                }
                            }
                        }
                    }
                }
                // Keep the previous station while the camera stays within 2 km of it
                if (location == null && this.lastLocation != null) {
                    long lastDistance = (this.lastLocation.getGeoPoint() == null || this.cameraEvent.getCenter() == null) ? Long.MAX_VALUE : GeoUtils.distance(this.lastLocation.getGeoPoint(), this.cameraEvent.getCenter());
                    // Within range, a remembered station without floor info changes nothing. Out
                    // of range, the remembered station is dropped.
                    if (lastDistance < 2000) {
                        FloorInfo lastFloorInfo = this.lastLocation.getFloorInfo();
                        if (lastFloorInfo != null) {
                            int minLevel = Integer.MAX_VALUE;
                            List<Floor> lastGraphs = lastFloorInfo.flattenGraphs();
                            if (lastGraphs != null) {
                                Iterator iterator = lastGraphs.iterator();
                                while (iterator.hasNext()) {
                                    // If the graph list is null, the level stays
                                    // Integer.MAX_VALUE, no floor matches it below, and the
                                    // published list ends up empty.
                                    minLevel = Math.min(minLevel, ((Floor) iterator.next()).level);
                                }
                            }
                            level = minLevel;
                            location = this.lastLocation;
                        }
                    } else {
                        this.lastLocation = null;
                    }
                }
                // Collects every floor of the chosen station that is at the chosen level and has a
                // map. Missing floor info or graphs make the result null rather than empty, though
                // both clear the overlay below.
                if (location != null) {
                    this.lastLocation = location;
                    linkedList = new LinkedList();
                    FloorInfo selectedFloorInfo = location.getFloorInfo();
                    if (selectedFloorInfo != null) {
                        List<Floor> selectedGraphs = selectedFloorInfo.flattenGraphs();
                        if (selectedGraphs != null) {
                            for (Floor floor : selectedGraphs) {
                                if (floor != null && floor.level == level && floor.mapType != 0) {
                                    linkedList.add(floor);
                                }
                            }
                        } else {
                            linkedList = null;
                        }
                    } else {
                        linkedList = null;
                    }
                }
            }
        }
        IndoorLevelSelection levelSelection = this.mapViewModel.lastCameraTime();
        // A single floor is shown directly. With several, the current selection is kept only if
        // its key matches one of them; otherwise the selection is reset and no layer is shown.
        // Example: floors a and b with b selected shows b, while a selection of c clears it.
        if (linkedList != null) {
            if (linkedList.size() == 1) {
                showLevelLayer((Floor) linkedList.get(0));
            } else if (linkedList.size() > 1) {
                Floor selectedFloor = (Floor) levelSelection.getSelectedItem().getValue();
                boolean found = false;
                if (selectedFloor != null) {
                    Iterator iterator = linkedList.iterator();
                    while (iterator.hasNext()) {
                        if (((Floor) iterator.next()).getKey().equals(selectedFloor.getKey())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    showLevelLayer((Floor) levelSelection.getSelectedItem().getValue());
                } else {
                    levelSelection.setSelectedItem((Floor) null);
                    showLevelLayer(null);
                }
            } else {
                showLevelLayer(null);
            }
        } else {
            showLevelLayer(null);
        }
        MapComponent mapComponent = this.mapComponent;
        if (mapComponent != null) {
            // The map's own indoor display is turned on only when this controller publishes no
            // floors.
            mapComponent.setIndoorEnabled(linkedList == null || linkedList.size() == 0);
        }
        // A null list is published as an empty ArrayList, so observers of floorLevels always
        // receive a list.
        this.mapViewModel.floorLevels.update(linkedList == null ? new ArrayList() : linkedList);
    }

    /**
     * Search listener for one floor. It stores the first connection returned under the floor key
     * and puts it on the map, or shows an error as a toast.
     */
    public final class FloorLoadCallback extends NoOpListener {
        public final String key;

        /**
         * The toast is posted to the UI thread and skipped when the controller has no context.
         */
        @Override
        public final void onError(RequestError serviceErrorInfo) {
            AppUtils.runOnUiThread(() -> {
                Context context = IndoorFloorController.this.context;
                if (context == null) {
                    return;
                }
                UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, serviceErrorInfo));
            });
        }

        @Override
        public final void performForItem(ResultItem resultItem, Connection connection) {
            String key = this.key;
            // Only the first connection for a key is cached, and a null key is never cached, but
            // the connection still goes on the map either way.
            if (key != null && !IndoorFloorController.this.cachedStates.containsKey(key)) {
                IndoorFloorController.this.cachedStates.put(this.key, connection);
            }
            AppUtils.runOnUiThread(() -> {
                IndoorFloorController.this.mapViewModel.removeFromMap(connection);
                IndoorFloorController.this.mapViewModel.addToMap(connection);
            });
        }

        public FloorLoadCallback(String key) {
            this.key = key;
        }
    }
}
