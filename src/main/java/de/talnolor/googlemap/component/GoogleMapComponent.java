package de.talnolor.googlemap.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapAnimationCallback;
import de.talnolor.maps.MapCircle;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.MapClickEvent;
import de.talnolor.maps.events.MarkerDragEvent;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import app.core.GeoJsonStylesKt;
import app.core.ResultType;
import app.core.CameraUpdateProvider;
import app.core.CenteredCameraEvent;
import app.core.MapAnimator;
import app.core.CameraUpdateListener;
import app.core.UniqueOffsetGenerator;
import app.core.GoogleMapShape;
import app.core.JsonConverters;
import app.core.NearbyJourneyMarker;
import app.core.ShapeMapObject2;
import app.core.LocationNameLookup;
import app.core.LocationMarker;
import app.core.MapCircleShape;
import app.core.BaseMapMarker;
import app.core.PlacedMapMarker;
import app.core.MapPolyline;
import app.core.MapShapeStyles;
import app.core.StringBuilderFactory;
import app.core.BaseGoogleMapShape;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the {@link de.talnolor.maps.component.MapComponent} using the Google Maps API.
 */
public class GoogleMapComponent extends SupportMapFragment implements MapComponent {
 /**
  * The provided context.
  **/
 private final Context context;
 /**
  * The configuration, required to determine which gestures are enabled and which are not.
  **/
 private final MapConfiguration configuration;
 /**
  * A callback used to notify the current activity of different events, such as marker clicks and camera moves.
  **/
 private MapEventCallback callback;
 /**
  * The camera state saved in {@link #onPause()} and restored in {@link #onResume()} and when the map is set up.
  */
 private Bundle cameraPosition;
 /**
  * A map of markers added to the map. The key is the {@code String} representation of the location provided by
  * {@link #buildLocationID(Location)}.
  */
 private final Map<String, BaseMapMarker> addedMarkerMapLocations = new HashMap<>();
 /**
  * A map of markers added to the map before it was ready. The key is the {@code String} representation of the location provided by
  * {@link #buildLocationID(Location)}.
  */
 private final Map<String, BaseMapMarker> delayedMarkerMapLocations = new HashMap<>();
 /**
  * A map of markers for nearby journeys added to the map. The key is the journey's name followed by its handle data.
  */
 private final Map<String, NearbyJourneyMarker> addedMarkerMapJourneys = new HashMap<>();
 /**
  * A map of markers for nearby journeys added before the map was ready. The key is the journey's name followed by its handle data.
  */
 private final Map<String, NearbyJourneyMarker> delayedMarkerMapJourneys = new HashMap<>();
 /**
  * A maps of shapes (represented by MapLine and MapCircle objects) added to the map.
  */
 private final Map<MapShape, BaseGoogleMapShape> addedMapObjects = new HashMap<>();
 /**
  * A maps of shapes (represented by MapLine and MapCircle objects) added to the map before it was ready.
  */
 private final Map<MapShape, BaseGoogleMapShape> delayedMapObjects = new HashMap<>();
 /**
  * Map of already added MapData objects to be able to remove all elements of this MapData. In some cases, if MapData should be exclusively shown,
  * we can't use {@link de.talnolor.maps.component.MapComponent#clear()} to remove other lines / markers, as this would remove all markers.
  */
 private final Map<MapData, List<LocationParams>> addedMapDataLocations = new HashMap<>();
 /**
  * Lines added per MapData; an entry exists only when the MapData had at least one shape.
  */
 private final Map<MapData, List<MapShape>> addedMapDataLines = new HashMap<>();
 /**
  * Tile overlays requested before the map was ready, applied in setUpMap.
  */
 private final Map<TileUrlProvider, TileOverlayOptions> delayedTileOverlayMap = new HashMap<>();
 /**
  * Tile overlays on the map; a provider is never added twice.
  */
 private final Map<TileUrlProvider, TileOverlay> addedTileOverlayMap = new HashMap<>();
 /**
  * GeoJSON layers keyed by geometry; a geometry already present is not added again.
  */
 private final Map<MapGeometry, GeoJsonLayer> addedGeometries = new HashMap<>();
 /**
  * Handler on which camera move tasks are posted.
  */
 private final Handler zoomHandler = new Handler(Looper.getMainLooper());
 /**
  * Source of the last known position used to tell taps on the my-location marker from plain map
  * clicks.
  */
 private final LocationService locationService;
 /**
  * The ZIndexTranslator handles z-axes for multiple objects on the map.
  */
 private final UniqueOffsetGenerator zIndexTranslator = new UniqueOffsetGenerator(1000.0F);
 /**
  * Separate from zIndexTranslator and used only for GeoJSON geometry styling.
  */
 private final UniqueOffsetGenerator geometriesZIndexTranslator = new UniqueOffsetGenerator(500.0F);
 /**
  * The GoogleMap instance, set once the map is ready. Use {@link #getGoogleMap()} to access it.
  **/
 private GoogleMap map;
 /**
  * Reapplied to the map in setUpMap and carried as JSON in the saved camera bundle.
  */
 private MapMode mapMode;
 /**
  * Applied in setUpMap and by the setters once the map exists.
  */
 private boolean isTiltGestureEnabled = true, isRotationGestureEnabled = true;
 /**
  * When true, a user gesture cancels the running camera move and drops any pending camera event.
  */
 private boolean blockingCameraInteraction = true;
 /**
  * Set when a gesture starts a camera move and cleared on the next camera idle; while set,
  * programmatic camera moves are ignored.
  */
 private boolean isCurrentlyTouched = false;
 /**
  * Takes effect only while location permissions are granted, in setUpMap and onResume.
  */
 private boolean isMyLocationEnabled = true;
 /**
  * A handler on the main looper for map operations.
  */
 private final Handler mapHandler = new Handler(Looper.getMainLooper());
 /**
  * A list of runnables to execute once the map is loaded. Access is guarded by synchronizing on the list.
  */
 private final List<Runnable> mapLoadedRunnables = new ArrayList<>();
 /**
  * Paddings in pixels, reapplied in setUpMap and stored in the camera bundle.
  */
 private int paddingLeft, paddingTop, paddingBottom, paddingRight;

 /**
  * Defines a boundary box (or region) of map. Other than setting a simple bounding box, this will always
  * restrict the viewport (the bounds on which the user is able to see the domain) to the maximum of
  * this given box.
  *
  * Thus, if the viewport is extended through some action, the camera will be animated to match these bounds.
  */
 private GeoRect maxBoundingBox;
 /**
  * Preferred bounds to zoom to when the center leaves the max bounding box.
  */
 private GeoRect initialBoundingBox;
 /**
  * This is the key manager for GMaps overlay objects and geometries.
  */
 private MarkerManager markerManager;
 /**
  * Whether the map is currently loaded.
  */
 private boolean mapLoaded;
 /**
  * A class that takes care of tile overlays and removes / clears the tile cache once it is queued.
  */
 private MapLoadedCacheListener mapLoadedClearCacheListener;
 /**
  * Replaced by setAlternateMyLocationIcon, which detaches the old helper first.
  */
 private GoogleMapMyLocationMarkerRotationHelper myLocationHelper = new GoogleMapMyLocationMarkerRotationHelper();
 private final LocationPermissionChecker locationPermissionChecker;
 /**
  * The currently posted camera move task, if any.
  */
 private CameraMoveTask currentMoveTask;
 /**
  * A camera event that could not be applied yet and is applied later, e.g. once the map view has a size.
  */
 private MapAnimator pendingCameraEvent;
 /**
  * Listens for layout changes while the map view has no valid size yet, to apply a pending camera event afterwards.
  */
 private final LayoutChangeListener layoutListener;

 /**
  * Basic constructor providing a context and -- more important for now -- an
  * initial map configuration instance.
  */
 public GoogleMapComponent(final Context c, final MapConfiguration configuration) {
  super();

  this.context = c;
  this.configuration = configuration;
  this.isTiltGestureEnabled = configuration.isTiltEnabled();
  this.isRotationGestureEnabled = configuration.isRotationEnabled();

  this.locationPermissionChecker = new LocationPermissionChecker(this.context);
  this.locationService = LocationServiceFactory.getLocationService(context);

  // Initialized before any map API use, e.g. CameraUpdateFactory in the camera tasks.
  MapsInitializer.initialize(c);
  MemoryLeakFragmentCounter.getInstance().add(this);

  this.layoutListener = new LayoutChangeListener();
 }

 /**
  * Circles take no value from zIndexTranslator; they are built now or when the map is set up.
  */
 private void addCircle(MapCircle mapCircle) {
  GoogleMapShape circle = new GoogleMapShape(new MapCircleShape(mapCircle));
  if (map == null) {
   this.delayedMapObjects.put(mapCircle, circle);
  } else {
   circle.attach(context, map);
   this.addedMapObjects.put(mapCircle, circle);
  }
 }

 private void addLine(MapLine mapLine) {
  float z = zIndexTranslator.nextUniqueValue(mapLine.getZIndex());
  // The outline sits just below its line, e.g. z 3.0 gives outline 2.999, so it is drawn behind
  // the foreground.
  float zOutline = z - 0.001F;
  // A positive line width wins; otherwise the dimension depends on the highlight flag.
  float strokeWidth = mapLine.getWidth() > 0 ? mapLine.getWidth() :
          context.getResources().getDimension(mapLine.getHighlight() ? R.dimen.haf_map_route_highlight_width : R.dimen.haf_map_route_width);
  float strokeWidthOutline = context.getResources().getDimension(R.dimen.haf_map_route_background_width);

  GoogleMap googleMap = getGoogleMap();
  if (googleMap == null) {
   // Widths and z-values are computed now, so the delayed line keeps its slot in zIndexTranslator
   // until it is built.
   MapPolyline mapPolyline = new MapPolyline(mapLine, this);
   mapPolyline.setWidth(strokeWidth);
   mapPolyline.setOutlineWidth(strokeWidthOutline);
   mapPolyline.setZIndex(z);
   mapPolyline.setOutlineZIndex(zOutline);
   mapPolyline.setVisible(true);
   mapPolyline.setHasOutline(true);
   mapPolyline.setStyle(mapLine.getStyle());
   delayedMapObjects.put(mapLine, new ShapeMapObject2(mapPolyline));
  } else {
   // Only the foreground carries the dash pattern; the background is a solid, wider line.
   PolylineOptions optionsFG = new PolylineOptions()
           .width(strokeWidth)
           .visible(true)
           .color(mapLine.getColorFg())
           .zIndex(z)
           .pattern(MapShapeStyles.toPatternItems(mapLine.getStyle()));
   PolylineOptions optionsBG = new PolylineOptions()
           .width(strokeWidthOutline)
           .visible(true)
           .color(mapLine.getColorBg())
           .zIndex(zOutline);

   Polyline polyLineFG = googleMap.addPolyline(optionsFG);
   Polyline polyLineBG = googleMap.addPolyline(optionsBG);

   MapPolyline mapPolyline = new MapPolyline(mapLine, polyLineFG, polyLineBG, this);
   mapPolyline.setStyle(mapLine.getStyle());
   mapPolyline.setGeoPoints(mapLine.getLineAsList());
   addedMapObjects.put(mapLine, new ShapeMapObject2(mapPolyline));
  }
 }

 /**
  * Adds params to a marker shared by several requests; the icon is refreshed only when the marker
  * is shared, i.e. its hit count is above 0.
  */
 private void addMoreLocationParams(final LocationParams params, final BaseMapMarker marker) {
  if (params != null) {
   try {
    // Throws ClassCastException for non-location markers; the exception is swallowed below.
    LocationMarker locationMarker = ((LocationMarker) marker);

    // Locks on the marker because pendingParams is created lazily.
    synchronized (locationMarker) {
     if (locationMarker.pendingParams == null) {
      locationMarker.pendingParams = new LinkedList<LocationParams>();
     }

     locationMarker.pendingParams.add(params);

     if (locationMarker.hitCount > 0) {
      locationMarker.updateIcon(context);
     }
    }
   } catch (Exception ignored) {
    // only location markers hold additional params
   }
  }
 }

 /**
  * Snaps the camera back when its center leaves maxBoundingBox, then restricts the camera target
  * to that box.
  */
 private void adjustBounds() {
  // Skipped while a camera move is still running, so a move in progress is not interrupted.
  if ((currentMoveTask == null || currentMoveTask.isFinished()) && !GeoUtils.isPointInRect(getCenter(), maxBoundingBox)) {
   // The current viewport is not in this boundary box. Thus, we'll
   // update it. If we have set a preferred initialBoundingBox, we'll use this value. Otherwise,
   // we'll use our maximum bounds.
   GeoRect box = (this.initialBoundingBox == null) ? this.maxBoundingBox : this.initialBoundingBox;
   ZoomPositionBuilder bounds = new ZoomPositionBuilder().setBoundsValue(box.toArray()).setIsAnimated(true).setPadding(0);
   zoom(bounds);
  }

  LatLngBounds bounds;
  if (maxBoundingBox == null) {
   bounds = null;
  } else {
   bounds = new LatLngBounds(
           new LatLng(maxBoundingBox.getLowerLatitude(), maxBoundingBox.getLeftLongitude()),
           new LatLng(maxBoundingBox.getUpperLatitude(), maxBoundingBox.getRightLongitude())
   );
  }
  // Null bounds lift the restriction on the camera target.
  getGoogleMap().setLatLngBoundsForCameraTarget(bounds);
 }

 /**
  * Creates an ID for using in a Map of addedLocations or delayedLocations. It uses the location's key, or the
  * location's name if the key is null, and appends the canonical class name of {@link Location}.
  */
 private String buildLocationID(final Location l) {
  String key = l.createKey();

  // Key, or name if the key is null, followed by the Location canonical class name; e.g. key "K"
  // gives "K" plus that class name.
  return StringBuilderFactory.createBuilder(key == null ? l.getName() : key).append(Location.class.getCanonicalName()).toString();
 }

 /**
  * Linear scan over all journey markers, matched by marker equality.
  */
 private MatchingJourney findJourneyToMarker(final Marker m) {
  for (PlacedMapMarker placedMarker : this.addedMarkerMapJourneys.values()) {
   if (placedMarker.getMarker() != null && placedMarker.getMarker().equals(m) && placedMarker.getJourneyParams() != null) {
    return placedMarker.getJourneyParams().getJourney();
   }
  }
  return null;
 }

 /**
  * Linear scan over location markers; returns the first one whose marker equals m.
  */
 private LocationParams findLocationParamsToMarker(final Marker m) {
  for (PlacedMapMarker placedMarker : this.addedMarkerMapLocations.values()) {
   if (placedMarker.getMarker() != null && placedMarker.getMarker().equals(m)) {
    return placedMarker.getLocationParams();
   }
  }
  return null;
 }

 private Location findLocationToMarker(final Marker m) {
  for (PlacedMapMarker placedMarker : this.addedMarkerMapLocations.values()) {
   if (placedMarker.getMarker() != null && placedMarker.getMarker().equals(m) && placedMarker.getLocationParams() != null) {
    return placedMarker.getLocationParams().getLocation();
   }
  }
  return null;
 }

 /**
  * Gets the bounds of the current viewport as an array.
  * <p>
  * The first position {@code bounds[0]} will contain the top right corner of the bounds, i.e. the
  * north-east coordinates.
  * <p>
  * The second position {@code bounds[1]} will contain the "bottom-left", i.e. south-west corner.
  *
  * @return A {@code GeoPoint} array containing the north-east and south-west corners of the current viewport, or null if the map is not ready.
  */
 private GeoPoint[] getBounds() {
  GoogleMap map = getGoogleMap();
  if (map == null) {
   return null;
  }

  // Corners of the visible region, which takes the current padding and tilt into account.
  LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

  return new GeoPoint[]{
          new GeoPoint(bounds.northeast.latitude, bounds.northeast.longitude),
          new GeoPoint(bounds.southwest.latitude, bounds.southwest.longitude)
  };
 }

 /**
  * Snapshot of the camera for onPause and restore; an empty bundle when the map is not ready.
  */
 private Bundle getCameraParameters() {
  Bundle b = new Bundle();
  GoogleMap map = getGoogleMap();

  if (map == null) {
   return b;
  }

  CameraPosition p = map.getCameraPosition();
  b.putDouble("campos.latitude", p.target.latitude);
  b.putDouble("campos.longitude", p.target.longitude);
  b.putFloat("campos.zoom", p.zoom);
  b.putFloat("campos.bearing", p.bearing);
  b.putFloat("campos.tilt", p.tilt);
  // The map mode is stored as JSON and read back in setCameraParameters.
  b.putString("campos.type", JsonConverters.getGson().toJson(mapMode));

  GeoPoint bounds[] = getBounds();
  // Stored as E6 integers in the order NE latitude, NE longitude, SW latitude, SW longitude; e.g.
  // 52.5 becomes 52500000.
  if (bounds != null && bounds.length >= 2) {
   b.putIntArray("campos.bounds", new int[]{
           bounds[0].getLatitudeE6(), bounds[0].getLongitudeE6(),
           bounds[1].getLatitudeE6(), bounds[1].getLongitudeE6()});
  }
  b.putInt("padding.left", this.paddingLeft);
  b.putInt("padding.top", this.paddingTop);
  b.putInt("padding.right", this.paddingRight);
  b.putInt("padding.bottom", this.paddingBottom);

  return b;
 }

 /**
  * Reports only the first geometry whose layer holds the clicked feature.
  */
 private void handleGeoFeatureClick(Object o) {
  for (Map.Entry<MapGeometry, GeoJsonLayer> entry : this.addedGeometries.entrySet()) {
   for (GeoJsonFeature feature : entry.getValue().getFeatures()) {
    if (o.equals(feature)) {
     if (callback != null) {
      callback.onMapGeometryClicked(entry.getKey());
     }
     return;
    }
   }
  }
 }

 /**
  * True only for non-traffic params of journey or connection MapData, and never when
  * USE_MAP_FLYOUT_IN_DETAIL_MAP is set.
  */
 private boolean isLocationInJourneyOrConnection(Location location) {
  String locID = buildLocationID(location);
  for (Map.Entry<MapData, List<LocationParams>> item : this.addedMapDataLocations.entrySet()) {
   if (item.getKey().getMapDataOrigin() == ResultType.Journey || item.getKey().getMapDataOrigin() == ResultType.Connection) {
    for (LocationParams param : item.getValue()) {
     if (locID.equals(buildLocationID(param.getLocation())) && param.getType() != LocationParamsType.TRAFFIC
             && !MainConfig.getInstance().getBoolean("USE_MAP_FLYOUT_IN_DETAIL_MAP", false)) {
      return true;
     }
    }
   }
  }
  return false;
 }

 /**
  * False before the view is created and before its first layout with a non-zero size.
  */
 private boolean mapHasSize() {
  return getView() != null && getView().getWidth() > 0 && getView().getHeight() > 0;
 }

 private void moveCamera(MapAnimator event) {
  moveCamera(event, null);
 }

 /**
  * Runs on camera idle; reports the current zoom, then ends the gesture state that blocks
  * programmatic moves.
  */
 private void notifyCameraChange() {
  notifyZoomLevelChange(-1F, isCurrentlyTouched);
  isCurrentlyTouched = false;
 }

 /**
  * Notifies the callback about the current state and surroundings.
  * <p>
  * This method will fire a {@link CenteredCameraEvent} event to the mapCallback instance registered through
  * {@link #setMapCallback(MapEventCallback)}.
  *
  * @param level           The zoom level to notify about. If negative, the current zoom level of map will be propagated.
  * @param userInteraction Whether the interaction was caused by the user.
  */
 private void notifyZoomLevelChange(final float level, final boolean userInteraction) {

  CameraPosition position;
  float actualLevel = level;

  // Nothing is reported before the map is ready or without a callback.
  if (map == null || callback == null) {
   return;
  }

  // No camera events are sent while a move task runs; the task reports once it completes.
  if (this.currentMoveTask != null && !this.currentMoveTask.isFinished()) {
   return;
  }

  position = this.map.getCameraPosition();
  // Camera targets within 5 degrees of latitude 0 and longitude 0 are never reported.
  if (Math.abs(position.target.latitude) < 5 && Math.abs(position.target.longitude) < 5) {
   return;
  }

  // Above the configured maximum zoom, default 22, the camera is clamped and no event is sent for
  // this position.
  if (MainConfig.getInstance().hasKey("MAX_ZOOM_LEVEL_FOR_MAP") && position.zoom > MainConfig.getInstance().getInt(22, "MAX_ZOOM_LEVEL_FOR_MAP")) {
   GoogleMap map = getGoogleMap();
   if (map != null) {
    map.moveCamera(CameraUpdateFactory.zoomTo(MainConfig.getInstance().getInt(22, "MAX_ZOOM_LEVEL_FOR_MAP")));
   }
   return;
  }

  // A negative level means the actual camera zoom is reported.
  if (level < 0) {
   actualLevel = position.zoom;
  }

  GeoPoint center = new GeoPoint(position.target.latitude, position.target.longitude);

  ZoomPositionBuilder builder = new ZoomPositionBuilder()
          .setZoomValue(actualLevel)
          .setBearingValue(position.bearing)
          .setTiltValue(position.tilt)
          .setBoundsValue(getBounds())
          .setUserInteractionValue(userInteraction);
  CenteredCameraEvent event = new CenteredCameraEvent(center, builder);

  callback.onCameraChange(event);
 }

 /**
  * Drops one set of params from a location marker; other marker types throw on the cast and are
  * ignored.
  */
 private void removeMoreLocationParams(final LocationParams params, final BaseMapMarker marker) {
  if (params != null) {
   try {
    LocationMarker locationMarker = (LocationMarker) marker;
    locationMarker.removeParams(context, params);
   } catch (Exception ignored) {
    // only location markers hold additional params
   }
  }
 }

 /**
  * Frees the shape's z-value so zIndexTranslator can hand it out again, then removes it from the
  * map and from the given collection.
  */
 private void removeShapeFromMap(final MapShape mapShape, final Map<MapShape, BaseGoogleMapShape> map) {
  BaseGoogleMapShape oldObject = map.get(mapShape);
  if (oldObject != null) {
   zIndexTranslator.usedValues.remove(oldObject.getMapObjectComponent().getZIndex());
   oldObject.remove();
   map.remove(mapShape);
  }
 }

 /**
  * Restores a bundle written by getCameraParameters; missing keys fall back to the current camera
  * values.
  */
 private void setCameraParameters(Bundle p, Runnable completionRunnable) {
  GoogleMap map = getGoogleMap();
  if (map == null) {
   return;
  }

  mapMode = JsonConverters.getGson().fromJson(p.getString("campos.type"), MapMode.class);
  setMapMode(mapMode);

  CameraPosition currentPosition = map.getCameraPosition();
  double latitude = p.getDouble("campos.latitude", currentPosition.target.latitude);
  double longitude = p.getDouble("campos.longitude", currentPosition.target.longitude);
  float zoom = p.getFloat("campos.zoom", currentPosition.zoom);
  float bearing = p.getFloat("campos.bearing", currentPosition.bearing);
  float tilt = p.getFloat("campos.tilt", currentPosition.tilt);

  // Bounds are restored only when all four integers are present.
  int[] bounds = p.getIntArray("campos.bounds");
  GeoPoint positions[] = null;
  if (bounds != null && bounds.length >= 4) {
   positions = new GeoPoint[]{
           new GeoPoint(bounds[0], bounds[1]),
           new GeoPoint(bounds[2], bounds[3])
   };
  }

  // Paddings are applied before the event is built so the camera is computed with them.
  this.setPadding(
          p.getInt("padding.left", 0), p.getInt("padding.top", 0),
          p.getInt("padding.right", 0), p.getInt("padding.bottom", 0));

  CenteredCameraEvent event = new CenteredCameraEvent(
          new GeoPoint(latitude, longitude),
          new ZoomPositionBuilder()
                  .setZoomValue(zoom)
                  .setBearingValue(bearing)
                  .setTiltValue(tilt)
                  .setBoundsValue(positions)
                  .setIsAnimated(false));

  View view = getView();
  // Off the main thread, or without a measured view, the event goes through a move task that waits
  // for the layout.
  if (Looper.myLooper() != Looper.getMainLooper() || !mapHasSize() || view == null) {
   // we'll need a proper size to calculate the correct values (the location of markers depend on the dimensions)
   moveCamera(event, completionRunnable);
  } else {
   // Apply the event immediately using the current view size.
   event.animate(context, maxBoundingBox, view.getWidth(), view.getHeight(), new MoveCameraCallback(map, completionRunnable));
  }
 }

 /**
  * Synchronized with getGoogleMap so other threads see the map as it is set or cleared.
  */
 private synchronized void setGoogleMap(GoogleMap map) {
  this.map = map;
 }

 /**
  * Runs once the map is ready: configures UI and listeners, moves delayed objects onto the map,
  * places the camera, then releases the queued map-loaded runnables.
  */
 private void setUpMap() {

  GoogleMap map = getGoogleMap();
  if (map == null) {
   return;
  }

  final UiSettings mapUISettings = map.getUiSettings();

  mapUISettings.setZoomControlsEnabled(false);
  mapUISettings.setCompassEnabled(false);
  mapUISettings.setMyLocationButtonEnabled(false);
  mapUISettings.setIndoorLevelPickerEnabled(false);
  mapUISettings.setRotateGesturesEnabled(this.isRotationGestureEnabled);
  mapUISettings.setTiltGesturesEnabled(this.isTiltGestureEnabled);
  mapUISettings.setMapToolbarEnabled(false);

  setMapMode(this.mapMode);
  if (this.locationPermissionChecker.areAllPermissionsGranted()) {
   // enable the my-location layer if the location permissions are granted
   map.setMyLocationEnabled(isMyLocationEnabled);
  }

  myLocationHelper.attach(context, map, this);

  map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_maps_style));

  map.setOnCameraIdleListener(this::notifyCameraChange);

  GoogleMapComponent.MapClickListener clickListener = new MapClickListener();
  map.setOnMapLongClickListener(clickListener);
  map.setOnMapClickListener(clickListener);

  markerManager = new MarkerClickManager(map);
  // Forward clicks on polygons and polylines to the geometry click handling
  map.setOnPolygonClickListener(this::handleGeoFeatureClick);
  map.setOnPolylineClickListener(this::handleGeoFeatureClick);
  map.setOnMapLoadedCallback(mapLoadedClearCacheListener = new MapLoadedCacheListener());
  // Only gestures count; programmatic and API moves keep the running task.
  map.setOnCameraMoveStartedListener(reason -> {
   if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE && blockingCameraInteraction) {
    if (this.currentMoveTask != null) {
     this.currentMoveTask.cancel();
    }
    this.pendingCameraEvent = null;
    this.isCurrentlyTouched = true;
   }
  });


  // Now, after the map is ready -- and safe to use, we'll start to add all the delayed markers, lines and
  // other objects.

  LinkedList<String> delayedLocationsToClear = new LinkedList<>();
  for (Map.Entry<String, BaseMapMarker> entry : this.delayedMarkerMapLocations.entrySet()) {
   entry.getValue().addToMap(map);

   this.addedMarkerMapLocations.put(entry.getKey(), entry.getValue());
   delayedLocationsToClear.add(entry.getKey());
  }

  for (String l : delayedLocationsToClear) {
   this.delayedMarkerMapLocations.remove(l);
  }

  LinkedList<String> delayedJourneysToClear = new LinkedList<>();
  for (Map.Entry<String, NearbyJourneyMarker> entry : this.delayedMarkerMapJourneys.entrySet()) {
   entry.getValue().addToMap(map);

   this.addedMarkerMapJourneys.put(entry.getKey(), entry.getValue());
   delayedJourneysToClear.add(entry.getKey());
  }

  for (String j : delayedJourneysToClear) {
   this.delayedMarkerMapJourneys.remove(j);
  }

  LinkedList<MapShape> delayedMapObjectsToClear = new LinkedList<>();
  for (Map.Entry<MapShape, BaseGoogleMapShape> entry : this.delayedMapObjects.entrySet()) {
   entry.getValue().build(context, map);

   this.addedMapObjects.put(entry.getKey(), entry.getValue());
   delayedMapObjectsToClear.add(entry.getKey());
  }
  for (MapShape mapShape : delayedMapObjectsToClear) {
   this.delayedMapObjects.remove(mapShape);
  }

  // adds all tileOverlays to map
  LinkedList<TileUrlProvider> delayedOverlaysToClear = new LinkedList<>();
  for (Map.Entry<TileUrlProvider, TileOverlayOptions> entry : this.delayedTileOverlayMap.entrySet()) {
   final TileOverlay tileOverlay = map.addTileOverlay(entry.getValue());

   this.addedTileOverlayMap.put(entry.getKey(), tileOverlay);
   delayedOverlaysToClear.add(entry.getKey());
  }

  for (TileUrlProvider urlProvider : delayedOverlaysToClear) {
   this.delayedTileOverlayMap.remove(urlProvider);
  }

  // Runs the runnables queued until the map was loaded.
  Runnable nextRunnable = () -> {
   // Set before draining; runWhenMapIsLoaded then posts new runnables directly instead of queueing
   // them.
   GoogleMapComponent.this.mapLoaded = true;

   // Toss all the requests to the mapHandler thread so it can process them itself.
   synchronized (mapLoadedRunnables) {
    for (Runnable r : GoogleMapComponent.this.mapLoadedRunnables) {
     AppUtils.postOnHandlerAndWait(mapHandler, r);
    }
    GoogleMapComponent.this.mapLoadedRunnables.clear();
   }
  };

  // A pending camera event takes precedence over the saved camera state; without either, the queue
  // is released at once.
  if (this.cameraPosition != null && this.pendingCameraEvent == null) {
   setCameraParameters(this.cameraPosition, nextRunnable);
  } else if (this.pendingCameraEvent != null) {
   moveCamera(this.pendingCameraEvent, nextRunnable);
  } else {
   nextRunnable.run();
  }

  // Add paddings
  map.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
 }

 /**
  * Defers the pending camera event until the next global layout gives the view a size.
  */
 private void zoomIfVisible() {
  if (getView() != null) {
   LayoutChangeListener listener = this.layoutListener;

   getView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
   getView().addOnAttachStateChangeListener(listener);
  }
 }

 @Override
 public void addLayer(final TileUrlProvider urlSource) {
  // Tile width and height come from the provider.
  final TileProviderAdapter adapter = new TileProviderAdapter(
          urlSource.getTileWidth(), urlSource.getTileHeight(), urlSource);

  // Alpha is turned into transparency, e.g. alpha 0.8 gives transparency 0.2.
  final TileOverlayOptions options = new TileOverlayOptions()
          .tileProvider(adapter)
          .zIndex(urlSource.getZIndex())
          .transparency(1F - urlSource.getAlpha());

  // Runs later on the main looper; a provider already in either collection is not added again, but
  // is enabled in every case.
  mapHandler.post(() -> {
   GoogleMap map = getGoogleMap();
   if (map == null && !delayedTileOverlayMap.containsKey(urlSource)) {
    delayedTileOverlayMap.put(urlSource, options);
   } else if (map != null && !addedTileOverlayMap.containsKey(urlSource)) {
    TileOverlay tileOverlay = map.addTileOverlay(options);
    addedTileOverlayMap.put(urlSource, tileOverlay);
   }
   urlSource.setEnabled(true);
  });
 }

 /**
  * Markers are always recorded for the MapData, even if empty; lines only when there are any.
  */
 @Override
 public void addMapData(final MapData mapData) {
  // add Markers
  List<LocationParams> lpList = new LinkedList<>(mapData.getLocations());
  for (LocationParams location : lpList) {
   MapMarker marker = this.addMarker(location);
   // Flagged so that removeMarker(Location) keeps the marker until removeMapData resets the flag.
   marker.setInMapData(true);
  }

  this.addedMapDataLocations.put(mapData, lpList);

  // add Lines
  List<MapShape> mapShapeList = new LinkedList<>(mapData.getMapShapes());
  for (MapShape mapShape : mapShapeList) {
   this.addShape(mapShape);
  }

  if (mapShapeList.size() > 0) {
   this.addedMapDataLines.put(mapData, mapShapeList);
  }
 }

 @Override
 public void addMapGeometry(final MapGeometry geometry) {
  // Only valid after setUpMap created the marker manager; use runWhenMapIsLoaded for earlier
  // calls.
  if (this.map == null || this.markerManager == null) {
   throw new IllegalStateException("Map is not ready yet!");
  }

  // Adding the same geometry twice is ignored.
  if (this.addedGeometries.containsKey(geometry)) {
   return;
  }

  GeoJsonLayer layer = new GeoJsonLayer(this.map, geometry.getGeoJson(), markerManager, null, null, null);
  this.addedGeometries.put(geometry, layer);

  // Layer style is applied first, then each feature's own style.
  GeoJsonStylesKt.applyLayerStyle(layer, this.geometriesZIndexTranslator, geometry, this.context);

  for (GeoJsonFeature feature : layer.getFeatures()) {
   GeoJsonStylesKt.applyFeatureStyle(feature, this.geometriesZIndexTranslator, geometry, this.context);
  }

  layer.addLayerToMap();
  layer.setOnFeatureClickListener(this::handleGeoFeatureClick);
 }

 /**
  * One marker per location ID; a repeated location increments the hit count and adds its params
  * instead of creating a second marker.
  */
 @Override
 public MapMarker addMarker(final LocationParams locationParams) {
  String id = this.buildLocationID(locationParams.getLocation());
  BaseMapMarker marker = this.addedMarkerMapLocations.get(id);
  if (marker != null) {
   // Marker already exists
   marker.addHitCount();
   this.addMoreLocationParams(locationParams, marker);
   return marker;
  } else {
   marker = this.delayedMarkerMapLocations.get(id);
   if (marker != null) {
    // Marker already exists
    marker.addHitCount();
    this.addMoreLocationParams(locationParams, marker);
    return marker;
   } else {
    marker = new LocationMarker(locationParams, this);
    // A bitmap wins over a resource; resource 0 means no icon is set here.
    Bitmap bitmap = locationParams.getBitmap();
    if (bitmap != null) {
     marker.setIcon(bitmap);
    } else if (locationParams.getResource() != 0) {
     marker.setIcon(locationParams.getResource());
    }
    marker.setAnchor(locationParams.getAnchor().x, locationParams.getAnchor().y);
    marker.setFlat(false);
   }
  }

  // Only new markers reach this point; existing ones have already been returned above.
  GoogleMap map = getGoogleMap();
  if (map == null) {
   this.delayedMarkerMapLocations.put(id, marker);
  } else {
   marker.addToMap(map);
   this.addedMarkerMapLocations.put(id, marker);
  }
  return marker;
 }

 @Override
 public void addShape(final MapShape shape) {
  if (this.addedMapObjects.get(shape) != null) {
   return;
  }

  if (this.delayedMapObjects.get(shape) != null) {
   return;
  }
  // Only MapLine and MapCircle are drawn; other shapes are silently ignored.
  if (shape instanceof MapLine) {
   this.addLine((MapLine) shape);
  }
  if (shape instanceof MapCircle) {
   this.addCircle((MapCircle) shape);
  }
 }

 /**
  * Removes every marker, shape, tile layer and record this component tracks, pending or on the
  * map.
  */
 @Override
 public void clear() {
  for (BaseMapMarker marker : delayedMarkerMapLocations.values()) {
   marker.markInvalid();
  }
  // Copied so removeMarker can change the original maps while this loop runs.
  Map<String, BaseMapMarker> combinedMaps = new HashMap<>(delayedMarkerMapLocations);
  for (Map.Entry<String, BaseMapMarker> entry : addedMarkerMapLocations.entrySet()) {
   entry.getValue().markInvalid();
   combinedMaps.put(entry.getKey(), entry.getValue());
  }
  for (Map.Entry<String, BaseMapMarker> entry : combinedMaps.entrySet()) {
   removeMarker(entry.getValue().getLocationParams().getLocation());
   if (entry.getValue().getMarker() != null) {
    entry.getValue().getMarker().remove();
   }
  }
  // Reused for the journey markers below.
  combinedMaps.clear();

  for (NearbyJourneyMarker marker : delayedMarkerMapJourneys.values()) {
   marker.markInvalid();
  }
  for (Map.Entry<String, NearbyJourneyMarker> entry : addedMarkerMapJourneys.entrySet()) {
   entry.getValue().markInvalid();
   combinedMaps.put(entry.getKey(), entry.getValue());
  }
  for (Map.Entry<String, BaseMapMarker> entry : combinedMaps.entrySet()) {
   removeMarker(entry.getValue().getJourneyParams().getJourney());
  }

  for (BaseGoogleMapShape shape : this.delayedMapObjects.values()) {
   shape.markInvalid();
  }

  // Keys copied first because removeShape changes addedMapObjects.
  ArrayList<MapShape> shapesList = new ArrayList<>(this.addedMapObjects.keySet());
  for (Map.Entry<MapShape, BaseGoogleMapShape> entry : this.addedMapObjects.entrySet()) {
   entry.getValue().markInvalid();
  }

  for (MapShape shape : shapesList) {
   this.removeShape(shape);
  }

  // Copied because removeLayer changes both overlay maps.
  ArrayList<TileUrlProvider> urlProvidersList = new ArrayList<>(this.delayedTileOverlayMap.keySet());
  urlProvidersList.addAll(this.addedTileOverlayMap.keySet());

  for (TileUrlProvider urlProvider : urlProvidersList) {
   removeLayer(urlProvider);
  }

  // Clear all the data managed by us.
  this.addedMarkerMapLocations.clear();
  this.delayedMarkerMapLocations.clear();

  this.addedMarkerMapJourneys.clear();
  this.delayedMarkerMapJourneys.clear();

  this.delayedMapObjects.clear();
  this.addedMapObjects.clear();

  this.delayedTileOverlayMap.clear();
  this.addedTileOverlayMap.clear();

  for (GeoJsonLayer layer : this.addedGeometries.values()) {
   layer.removeLayerFromMap();
  }
  this.addedGeometries.clear();

  this.addedMapDataLocations.clear();
  this.addedMapDataLines.clear();
 }

 @Override
 public GeoPoint fromPixels(float x, float y) {
  GoogleMap map = getGoogleMap();
  if (map == null) {
   return null;
  }

  // Pixel coordinates are truncated, e.g. 10.7 becomes 10.
  LatLng coords = map.getProjection().fromScreenLocation(new Point((int) x, (int) y));
  return new GeoPoint(coords.latitude, coords.longitude);
 }

 /**
  * @return A freshly allocated list containing the locations of all added map data, except labeled ones. The list
  * may contain duplicates.
  */
 @Override
 public List<Location> getAddedLocations() {
  List<Location> ret = new ArrayList<>();
  for (MapData mapData : this.addedMapDataLocations.keySet()) {
   for (LocationParams params : mapData.getLocations()) {
    if (params.getType() == LocationParamsType.LABELED) {
     continue;
    }
    ret.add(params.getLocation());
   }
  }

  return ret;
 }

 /**
  * Utility method.
  *
  * @return The bearing, i.e. the current direction where the map is facing, measured in degrees clockwise from northern orientation.
  */
 public float getBearing() {
  GoogleMap map = getGoogleMap();
  return map == null ? 0 : map.getCameraPosition().bearing;
 }

 /**
  * @return The current center of the viewport.
  */
 @Override
 public GeoPoint getCenter() {
  GoogleMap map = getGoogleMap();
  if (map != null) {
   LatLng target = map.getCameraPosition().target;
   return new GeoPoint(target.latitude, target.longitude);
  }

  return null;
 }

 /**
  * @return The GoogleMap, or null if the map is not ready.
  */
 public synchronized GoogleMap getGoogleMap() {
  return this.map;
 }

 /**
  * @return The current map mode.
  */
 @Override
 public MapMode getMapMode() {
  return mapMode;
 }

 /**
  * @return The max bounding box, or null if not set.
  */
 @Override
 public GeoRect getMaxBoundingBox() {
  return this.maxBoundingBox;
 }

 /**
  * Gets the current tilt of the map, measured in degrees.
  *
  * @return Current tilt of the map.
  */
 public float getTilt() {
  GoogleMap map = getGoogleMap();
  return map == null ? 0 : map.getCameraPosition().tilt;
 }

 @Override
 public float getZoomLevel() {

  GoogleMap map = getGoogleMap();
  return map == null ? 0 : map.getCameraPosition().zoom;
 }

 /**
  * @return True if this has been added; this also includes delayed approaches.
  */
 @Override
 public boolean hasJourneyMarker(MapMarker marker) {
  // Linear search through both journey marker maps.
  return addedMarkerMapJourneys.containsValue(marker) || delayedMarkerMapJourneys.containsValue(marker);
 }

 /**
  * @return True if the map data has been added.
  */
 @Override
 public boolean hasMapData(final MapData md) {
  // True even for MapData added without any locations or lines, since locations are always
  // recorded.
  return this.addedMapDataLines.containsKey(md) || this.addedMapDataLocations.containsKey(md);
 }

 /**
  * Whether user gestures cancel running camera moves.
  */
 @Override
 public boolean isBlockingCameraInteraction() {
  return blockingCameraInteraction;
 }

 @Override
 public boolean isMapLoaded() {
  return this.mapLoaded;
 }

 @Override
 public boolean isRotationEnabled() {
  return this.isRotationGestureEnabled;
 }

 @Override
 public boolean isTiltEnabled() {
  return this.isTiltGestureEnabled;
 }

 @Override
 public void onActivityCreated(final Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);

  // Setup happens in MapReadyCallback, posted to the main-looper handler.
  getMapAsync(new MapReadyCallback());
 }

 @Override
 public void onDestroy() {
  // Clear anything we have yet added to the map.
  this.clear();

  super.onDestroy();
  // Blocks until the handler has dropped queued runnables and pending messages and unset the map,
  // so later calls take the not-ready paths.
  AppUtils.postOnHandlerAndWait(this.mapHandler, () -> {
   GoogleMapComponent.this.mapLoadedRunnables.clear();
   GoogleMapComponent.this.mapHandler.removeCallbacksAndMessages(null);
   GoogleMapComponent.this.mapLoaded = false;

   GoogleMapComponent.this.setGoogleMap(null);
  });
 }

 @Override
 public void onDestroyView() {
  super.onDestroyView();

  View currentView = getView();
  if (currentView != null && currentView.getParent() != null) {
   ((ViewGroup) currentView.getParent()).removeView(currentView);
  }
 }

 @Override
 public void onPause() {
  super.onPause();

  // An empty bundle, returned when the map is not ready, never replaces a stored camera state.
  if (mapHasSize()) {
   // Only store the camera state while the map view has a valid size.
   Bundle p = getCameraParameters();
   if (p != null && !p.isEmpty()) {
    this.cameraPosition = p;
   }
  }
 }

 @Override
 public void onResume() {
  super.onResume();

  if (this.cameraPosition != null) {
   // Restore the camera state stored in onPause.
   setCameraParameters(this.cameraPosition, null);
  }

  // The permission may have changed while paused, so the my-location layer is set again.
  if (this.map != null) {
   // check permission
   this.map.setMyLocationEnabled(this.locationPermissionChecker.areAllPermissionsGranted() && isMyLocationEnabled);
  }
 }

 @Override
 public void onViewCreated(final View view, final Bundle savedInstanceState) {
  super.onViewCreated(view, savedInstanceState);

  view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
 }

 @Override
 public void removeLayer(TileUrlProvider urlSource) {

  if (delayedTileOverlayMap.containsKey(urlSource)) {
   delayedTileOverlayMap.remove(urlSource);
  }

  if (addedTileOverlayMap.containsKey(urlSource)) {
   TileOverlay tileOverlay = addedTileOverlayMap.get(urlSource);
   if (tileOverlay != null) {
    // Removal from the map runs later on the main looper; the record is dropped now.
    mapHandler.post(tileOverlay::remove);
   }
   addedTileOverlayMap.remove(urlSource);
  }
  // Disabled even when the provider was never added.
  urlSource.setEnabled(false);
 }

 @Override
 public void removeMapData(final MapData md) {
  // Each marker loses its MapData flag and these params; it stays while selected or still hit by
  // other requests.
  List<LocationParams> lpList = this.addedMapDataLocations.get(md);
  if (lpList != null) {
   for (LocationParams lp : lpList) {
    this.removeMarker(lp.getLocation(), true, lp);
   }

   this.addedMapDataLocations.remove(md);
  }

  List<MapShape> msList = this.addedMapDataLines.get(md);
  if (msList != null) {
   for (MapShape ms : msList) {
    this.removeShape(ms);
   }

   this.addedMapDataLines.remove(md);
  }
 }

 @Override
 public void removeMapGeometry(final MapGeometry geometry) {
  // Removing a geometry that was never added is a no-op.
  GeoJsonLayer layer = this.addedGeometries.remove(geometry);
  if (layer != null) {
   layer.removeLayerFromMap();
  }
 }

 @Override
 public void removeMarker(final Location l) {
  removeMarker(l, false, null);
 }

 @Override
 public void removeShape(final MapShape mapLine) {
  // Try both possible lists
  this.removeShapeFromMap(mapLine, this.delayedMapObjects);
  this.removeShapeFromMap(mapLine, this.addedMapObjects);
 }

 /**
  * Keeps target and zoom but resets bearing and tilt to 0, animated.
  */
 @Override
 public void resetViewport() {
  GoogleMap map = getGoogleMap();
  if (map == null) {
   return;
  }

  CameraPosition p = map.getCameraPosition();

  ZoomPositionBuilder bounds = new ZoomPositionBuilder()
          .setBoundsValue(new GeoPoint(p.target.latitude, p.target.longitude))
          .setZoomValue(p.zoom)
          .setBearingValue(0F)
          .setTiltValue(0F)
          .setIsAnimated(true);

  this.moveCamera(new CameraUpdateProvider(bounds));
 }

 @Override
 public void runWhenMapIsLoaded(final Runnable r) {

  // The lock pairs with the drain in setUpMap, so a runnable is either queued before the drain or
  // posted directly.
  synchronized (this.mapLoadedRunnables) {
   if (this.mapLoaded) {
    // If the map is already ready, just use it
    mapHandler.post(r);
   } else {
    // Run it once the map is loaded
    this.mapLoadedRunnables.add(r);
   }
  }
 }

 @Override
 public void setAlternateMyLocationIcon(int resource, int accuracyColor) {
  // Resource 0 restores the default rotating my-location marker.
  Drawable d = resource != 0 ? AppCompatResources.getDrawable(requireContext(), resource) : null;

  // The old helper is detached before it is replaced.
  myLocationHelper.detach(this);

  if (d != null) {
   Bitmap b = GraphicUtils.toBitmap(d);

   myLocationHelper = new GoogleMapCustomLocationMarkerHelper(b, accuracyColor);
  } else {
   myLocationHelper = new GoogleMapMyLocationMarkerRotationHelper();
  }

  myLocationHelper.attach(context, map, this);
 }

 @Override
 public void setBearingUpdateMode(BearingUpdateMode mode) {
  myLocationHelper.onBearingUpdateModeChanged(mode);
 }

 /**
  * Set whether user gestures cancel running camera moves.
  */
 @Override
 public void setBlockingCameraInteraction(boolean blockingCameraInteraction) {
  this.blockingCameraInteraction = blockingCameraInteraction;
 }

 /**
  * Set usage of indoor map
  */
 @Override
 public void setIndoorEnabled(boolean enabled) {

  GoogleMap map = getGoogleMap();
  if (map == null) {
   return;
  }

  map.setIndoorEnabled(enabled);
 }

 @Override
 public void setInitialBoundingBox(GeoRect box) {
  this.initialBoundingBox = box;
 }

 /**
  * Sets the callback notified about map events.
  */
 @Override
 public void setMapCallback(MapEventCallback mapCallback) {
  this.callback = mapCallback;
 }

 @Override
 public void setMapMode(MapMode mode) {
  this.mapMode = mode;
  GoogleMap map = getGoogleMap();

  if (map != null && this.mapMode != null) {
   // SATELLITE uses the hybrid type, satellite imagery with labels; EMPTY shows no base map.
   switch (this.mapMode.getMapType()) {
    case SATELLITE:
     map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
     break;
    case EMPTY:
     map.setMapType(GoogleMap.MAP_TYPE_NONE);
     break;
    default:
     map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
   }
  }
 }

 @Override
 public void setMaxBoundingBox(GeoRect mbb) {
  this.maxBoundingBox = mbb;

  // Applied only once the map is loaded, and again on every call.
  this.runWhenMapIsLoaded(this::adjustBounds);
 }

 @Override
 public void setMaxZoomLevel(float level) {
  runWhenMapIsLoaded(() -> {
   float maxLevel = level;
   // Also catches 0, negative values and NaN, which fall back to the map's own maximum.
   if (!(maxLevel > 0)) {
    maxLevel = map.getMaxZoomLevel();
   }

   map.setMaxZoomPreference(maxLevel);

   CameraPosition p = map.getCameraPosition();
   // A camera above the new limit is reported with the limit as its zoom.
   if (p.zoom > maxLevel) {
    notifyZoomLevelChange(maxLevel, false);
   }
  });
 }

 @Override
 public void setMinZoomLevel(float minZoomLevel) {
  runWhenMapIsLoaded(() -> {
   // Non-positive values fall back to the map's own minimum.
   map.setMinZoomPreference(minZoomLevel > 0 ? minZoomLevel : map.getMinZoomLevel());

   CameraPosition p = map.getCameraPosition();
   if (p.zoom < minZoomLevel) {
    notifyZoomLevelChange(minZoomLevel, false);
   }
  });
 }

 @Override
 public void setMyLocationEnabled(boolean enabled) {
  // Only stored; it reaches the map in setUpMap or onResume.
  this.isMyLocationEnabled = enabled;
 }

 /**
  * Adds padding to the map.
  *
  * @param paddingLeft   The padding on the left side of the map, in {@code int} pixels.
  * @param paddingTop    The padding on the top side of the map, in {@code int} pixels.
  * @param paddingRight  The padding on the right side of the map, in {@code int} pixels.
  * @param paddingBottom The padding of the bottom side of the map, in {@code int} pixels.
  */
 @Override
 public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
  this.paddingLeft = paddingLeft;
  this.paddingTop = paddingTop;
  this.paddingRight = paddingRight;
  this.paddingBottom = paddingBottom;

  // Keeps the saved camera state in step, so a restore in onResume applies the new paddings.
  if (this.cameraPosition != null) {
   this.cameraPosition.putInt("padding.left", this.paddingLeft);
   this.cameraPosition.putInt("padding.top", this.paddingTop);
   this.cameraPosition.putInt("padding.right", this.paddingRight);
   this.cameraPosition.putInt("padding.bottom", this.paddingBottom);
  }

  GoogleMap map = getGoogleMap();
  if (map != null) {
   map.setPadding(
           paddingLeft, paddingTop, paddingRight, paddingBottom);
  }
 }

 @Override
 public void setRotationEnabled(final boolean enabled) {
  this.isRotationGestureEnabled = enabled;

  GoogleMap map = getGoogleMap();

  if (map != null) {
   map.getUiSettings().setRotateGesturesEnabled(this.isRotationGestureEnabled);
  }
 }

 @Override
 public void setTiltEnabled(final boolean enabled) {
  this.isTiltGestureEnabled = enabled;

  GoogleMap map = getGoogleMap();

  if (map != null) {
   map.getUiSettings().setTiltGesturesEnabled(this.isTiltGestureEnabled);
  }
 }

 @Override
 public Point toPixels(final GeoPoint point, final Point buffer) {
  GoogleMap map = getGoogleMap();
  if (map == null) {
   return null;
  }

  Point _p = map.getProjection().toScreenLocation(new LatLng(point.getLatitude(), point.getLongitude()));
  // A given buffer is filled and returned; otherwise the projection's Point is returned.
  if (buffer != null) {
   buffer.set(_p.x, _p.y);
   return buffer;
  } else {
   return _p;
  }
 }

 /**
  * Clears the tile cache of the layer of the given tile source provider, or queues this until the map is loaded.
  */
 @Override
 public void updateLayer(final TileUrlProvider provider) {
  TileOverlay tileOverlay = this.addedTileOverlayMap.get(provider);
  // No-op for providers not yet on the map.
  if (tileOverlay != null && this.mapLoadedClearCacheListener != null) {
   mapHandler.post(() -> mapLoadedClearCacheListener.clearOrQueueCache(tileOverlay));
  }
 }

 @Override
 public void zoom(ZoomPositionBuilder event) {
  this.moveCamera(new CameraUpdateProvider(event));
 }

 /**
  * Starts a move task for the event; a running task is cancelled and its completion runnable
  * chained before the new one.
  */
 private void moveCamera(MapAnimator event, Runnable completionRunnable) {
  // Cleared on the next camera idle in notifyCameraChange.
  if (isCurrentlyTouched) {
   // Do not allow move camera while moving via screen
   return;
  }

  if (this.currentMoveTask != null) {
   // Cancel the previous task and keep its completion runnable.
   this.currentMoveTask.cancel();
   // If no new task replaces it, the cancelled event stays pending and is retried on the next
   // layout.
   this.pendingCameraEvent = this.currentMoveTask.cameraEvent;

   final Runnable originalRunnable = this.currentMoveTask.completionRunnable;
   if (originalRunnable != null && !this.currentMoveTask.isFinished()) {
    final Runnable nextRunnable = completionRunnable;

    // Runs the cancelled task's completion first, so runnables such as the map-loaded queue are
    // never lost.
    completionRunnable = () -> {
     originalRunnable.run();

     if (nextRunnable != null) {
      nextRunnable.run();
     }
    };
   }
   this.currentMoveTask = null;
  }

  GoogleMap map = getGoogleMap();
  // setUpMap later replays this pending event.
  if (map == null) {
   // The map is not ready yet, keep the event for later.
   this.pendingCameraEvent = event;
   return;
  }

  this.currentMoveTask = new GoogleMapComponent.CameraMoveTask(map, event, completionRunnable);
  zoomHandler.post(this.currentMoveTask);
 }

 /**
  * Delayed markers are always removed; a marker on the map is removed only when not selected, not
  * in MapData and with a hit count of 0.
  */
 private void removeMarker(final Location location, final boolean resetMapData, final LocationParams params) {
  // Remove from delayed marker then
  String id = this.buildLocationID(location);
  BaseMapMarker marker = this.delayedMarkerMapLocations.get(id);
  if (marker != null) {
   if (resetMapData) {
    marker.setInMapData(false);
   }
   marker.removeHitCount();
   removeMoreLocationParams(params, marker);

   if (marker.getMarker() != null) {
    marker.getMarker().remove();
   }

   this.delayedMarkerMapLocations.remove(id);
  }

  // Check if we have actually added it to the map
  marker = this.addedMarkerMapLocations.get(id);
  if (marker != null) {
   if (resetMapData) {
    marker.setInMapData(false);
   }
   marker.removeHitCount();
   removeMoreLocationParams(params, marker);

   // also check if marker should be deleted for mapData param
   if (marker.isSelected() || marker.isInMapData() || marker.getHitCount() > 0) {
    return;
   }

   if (marker.getMarker() != null) {
    marker.getMarker().remove();
   }
   this.addedMarkerMapLocations.remove(id);
  }
 }

 @Override
 public void removeMarker(MatchingJourney journey) {
  // Same key as in addMarker(NearbyJourneyParams): journey name followed by its handle data.
  String id = journey.getName() + journey.getHandle().getData();

  if (this.delayedMarkerMapJourneys.containsKey(id)) {
   NearbyJourneyMarker marker = this.delayedMarkerMapJourneys.get(id);
   if (marker != null) {
    // Both marker parts are removed from the map.
    marker.disableBelowMarker();
    if (marker.getMarker() != null) {
     marker.getMarker().remove();
    }
    if (marker.getDirectionMarker() != null) {
     marker.getDirectionMarker().remove();
    }
   }
   this.delayedMarkerMapJourneys.remove(id);
  }
  if (this.addedMarkerMapJourneys.containsKey(id)) {
   NearbyJourneyMarker marker = this.addedMarkerMapJourneys.get(id);
   if (marker != null) {
    marker.disableBelowMarker();
    if (marker.getMarker() != null) {
     marker.getMarker().remove();
    }
    if (marker.getDirectionMarker() != null) {
     marker.getDirectionMarker().remove();
    }
   }
   this.addedMarkerMapJourneys.remove(id);
  }
 }


 @Override
 public MapMarker addMarker(final NearbyJourneyParams journeyParams) {

  MatchingJourney journey = journeyParams.getJourney();
  String id = journey.getName() + journey.getHandle().getData();

  // A repeated journey returns the existing marker; unlike location markers, no hit count is kept.
  if (this.addedMarkerMapJourneys.containsKey(id)) {
   // Marker already exists
   return this.addedMarkerMapJourneys.get(id);
  } else if (this.delayedMarkerMapJourneys.containsKey(id)) {
   // Marker already exists
   return this.delayedMarkerMapJourneys.get(id);
  } else {
   Bitmap icon = null;
   Bitmap iconDirection = null;

   // The icon is scaled to this size; the direction arrow is used as given.
   int iconSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livemap_product_icon_size);
   if (journeyParams.getBitmap() != null) {
    icon = GraphicUtils.scale(journeyParams.getBitmap(), iconSize);
   } else if (journeyParams.getResource() != 0) {
    icon = GraphicUtils.getScaledBitmapOrNull(context, journeyParams.getResource(), iconSize);
   }

   if (icon == null) {
    // An icon is required; the direction arrow is optional and may stay null.
    throw new IllegalArgumentException("NearbyJourneyParams must define an icon");
   }

   if (journeyParams.getBitmapArrow() != null) {
    iconDirection = journeyParams.getBitmapArrow();
   } else if (journeyParams.getResourceArrow() != 0) {
    iconDirection = GraphicUtils.getBitmapOrNull(context, journeyParams.getResourceArrow());
   }

   NearbyJourneyMarker marker = new NearbyJourneyMarker(journeyParams, icon, iconDirection, this);

   // Centered and flat, so the icon lies on the map and rotates with it.
   marker.setAnchor(0.5F, 0.5F);
   marker.setFlat(true);

   GoogleMap map = getGoogleMap();
   if (map == null) {
    this.delayedMarkerMapJourneys.put(id, marker);
   } else {
    marker.addToMap(map);
    this.addedMarkerMapJourneys.put(id, marker);
   }

   return marker;
  }
 }

 @Override
 public Fragment getMapFragment() {
  return this;
 }

 /**
  * A simple task implementation, for Runnable cannot be canceled.
  */
 public final class CameraMoveTask extends CancelableTask {
  public final Runnable completionRunnable;
  public final MapAnimator cameraEvent;
  public final GoogleMap googleMap;
  /**
   * Set only after the caller's completion ran; read by adjustBounds and the camera-change
   * reporting.
   */
  public boolean finished = false;

  public CameraMoveTask(GoogleMap googleMap, MapAnimator cameraEvent, Runnable completionRunnable) {
   this.cameraEvent = cameraEvent;
   final Runnable nextRunnable = completionRunnable;
   // Wrapped so finished turns true after the given runnable, even when that runnable is null.
   this.completionRunnable = () -> {
    if (nextRunnable != null) {
     nextRunnable.run();
    }
    finished = true;
   };
   this.googleMap = googleMap;
  }

  @Override
  public final void run() {
   if (this.isCanceled()) {
    return;
   }

   // A detached fragment cannot be moved; the event waits as pending.
   if (!GoogleMapComponent.this.isAdded()) {
    // We need a valid component to run on
    GoogleMapComponent.this.pendingCameraEvent = this.cameraEvent;
    return;
   }

   final View currentView = GoogleMapComponent.this.getView();
   if (!GoogleMapComponent.this.mapHasSize() || currentView == null) {
    // Keep the event until the view has a size
    GoogleMapComponent.this.pendingCameraEvent = this.cameraEvent;

    // Retried by LayoutChangeListener once a layout gives the view a size.
    zoomIfVisible();
    return;
   }

   // The event is being applied now, so it no longer waits.
   GoogleMapComponent.this.pendingCameraEvent = null;

   // Animated events use animateCamera with a callback; others jump directly with moveCamera.
   CameraUpdateListener processRunnable = this.cameraEvent.isAnimated() ? (CameraUpdate update) -> {
    if (update != null) {
     MapAnimationCallback animationCallback = cameraEvent.getCallback();
     googleMap.animateCamera(update, new GoogleMap.CancelableCallback() {
      @Override
      public final void onCancel() {
       MapAnimationCallback myCallback = animationCallback;
       // The completion must run before notifyCameraChange, since the change is not reported while
       // this task is unfinished.
       completionRunnable.run();
       if (myCallback != null) {
        myCallback.animationFinished();
       }

       GoogleMapComponent.this.notifyCameraChange();
      }

      @Override
      public final void onFinish() {
       MapAnimationCallback myCallback = animationCallback;
       completionRunnable.run();
       if (myCallback != null) {
        myCallback.animationFinished();
       }

       GoogleMapComponent.this.notifyCameraChange();
      }
     });

    } else { // No update given
     // Without an update the completion still runs, so chained runnables are not lost.
     completionRunnable.run();
    }
   } : (CameraUpdate u) -> {
    if (u != null) {
     googleMap.moveCamera(u);
    }
    completionRunnable.run();
   };

   this.cameraEvent.animate(GoogleMapComponent.this.context, GoogleMapComponent.this.maxBoundingBox,
           currentView.getWidth(), currentView.getHeight(), (CameraUpdate u) -> {

            // The update may arrive after cancellation or after the fragment was detached, so both
            // are checked again.
            if (this.isCanceled()) {
             // Immediately stop this task from doing anything.
             return;
            }

            if (!GoogleMapComponent.this.isAdded()) {
             GoogleMapComponent.this.pendingCameraEvent = this.cameraEvent;
            } else {
             processRunnable.moveCamera(u);
            }

           });
  }

  public final boolean isFinished() {
   return finished;
  }

 }

 /**
  * an object is immediately cleared if the map is loaded. Otherwise it is enqueued in a list and then cleared as soon as possible
  */
 public static final class MapLoadedCacheListener implements GoogleMap.OnMapLoadedCallback {
  /**
   * Weak references, so a queued overlay may already be gone when the queue is drained; such
   * entries are skipped.
   */
  public final LinkedList<WeakReference<TileOverlay>> pendingOverlays = new LinkedList<>();
  /**
   * Set by the map's loaded callback, separate from the component's own mapLoaded flag.
   */
  public boolean mapLoaded;

  /**
   * Synchronized with onMapLoaded, so an overlay is either queued before the drain or cleared
   * directly.
   */
  public final synchronized void clearOrQueueCache(TileOverlay tileOverlay) {
   if (mapLoaded) {
    tileOverlay.clearTileCache();
   } else {
    pendingOverlays.add(new WeakReference<>(tileOverlay));
   }
  }

  @Override
  public final synchronized void onMapLoaded() {
   mapLoaded = true;
   for (Iterator<WeakReference<TileOverlay>> i = pendingOverlays.iterator(); i.hasNext(); ) {
    TileOverlay overlay = i.next().get();
    if (overlay != null) {
     overlay.clearTileCache();
    }
   }
   pendingOverlays.clear();
  }

 }

 /**
  * One-shot trigger for the pending camera event after the next layout; removed when the view
  * detaches.
  */
 public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener, View.OnAttachStateChangeListener {

  @Override
  public final void onGlobalLayout() {
   final View view = GoogleMapComponent.this.getView();
   if (view != null) {
    // Removed on the first layout, whether or not the event can be applied.
    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    // Applied only when the view is measured, visible and an event is still pending.
    if (GoogleMapComponent.this.mapHasSize() && view.getVisibility() == View.VISIBLE && GoogleMapComponent.this.pendingCameraEvent != null) {
     GoogleMapComponent.this.moveCamera(GoogleMapComponent.this.pendingCameraEvent);
    }
   }
  }

  @Override
  public final void onViewAttachedToWindow(View v) {
  }

  @Override
  public final void onViewDetachedFromWindow(View v) {
   // Both registrations made in zoomIfVisible are removed when the view detaches.
   v.removeOnAttachStateChangeListener(this);
   v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }

 }

 public final class MapClickListener implements GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

  @Override
  public final void onMapClick(LatLng latLng) {
   // With permission, a tap near the my-location marker is reported as a looked-up location
   // instead of a plain map click.
   if (locationPermissionChecker.areAllPermissionsGranted()) {
    // The answer comes asynchronously; the map and callback are read again when it arrives.
    locationService.getLastLocation(new LocationService.LastLocationCallback() {
     @Override
     public final void set(GeoPositioning location) {
      GoogleMap map = getGoogleMap();
      if (callback != null && map != null && isNearLocationMarker(MapClickListener.this, latLng, location)) {
       GeoPoint point = location.getPoint();
       Context context = getContext();
       Integer accuracyInMeters = LocationUtils.getAccuracyInMeters(location);
       LocationNameLookup.INSTANCE.lookupNameCallback(new LocationClickCallback(callback), context, point, accuracyInMeters);
      } else {
       notifyMapClick(latLng);
      }
     }
    });

   } else {
    notifyMapClick(latLng);
   }
  }

  public final void notifyMapClick(LatLng latLng) {
   if (callback != null) {
    callback.onMapClicked(new MapClickEvent(new GeoPoint(latLng.latitude, latLng.longitude)));
   }
  }

  @Override
  public final void onMapLongClick(LatLng latLng) {
   if (callback != null) {
    callback.onMapLongClicked(new MapClickEvent(new GeoPoint(latLng.latitude, latLng.longitude), true));
   }
  }

  /**
   * Whether the clicked position is within the touch tolerance of the my-location marker.
   */
  public static boolean isNearLocationMarker(MapClickListener clickListener, LatLng latLng, GeoPositioning geoPositioning) {
   // False when the my-location layer is off or the map is gone.
   if (latLng == null || geoPositioning == null || clickListener.outer().getGoogleMap() == null || !clickListener.outer().getGoogleMap().isMyLocationEnabled()) {
    return false;
   }

   GeoPoint positionOfLocationMarker = geoPositioning.getPoint();
   GeoPoint position = new GeoPoint(latLng.latitude, latLng.longitude);

   Point pxPositionLocation = clickListener.outer().toPixels(positionOfLocationMarker, null);
   Point pxPosition = clickListener.outer().toPixels(position, null);

   if (pxPositionLocation != null && pxPosition != null) {
    int deltaX = Math.abs(pxPositionLocation.x - pxPosition.x);
    int deltaY = Math.abs(pxPositionLocation.y - pxPosition.y);

    // Pixel distance, e.g. deltas of 3 and 4 give 5.
    double dist = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

    // Tolerance is the touch slop plus the marker radius, both in pixels.
    int tolerance = ViewConfiguration.get(clickListener.outer().context).getScaledTouchSlop() + clickListener.outer().context.getResources()
            .getDimensionPixelSize(R.dimen.haf_map_location_marker_radius);

    return dist <= tolerance;
   }

   return false;
  }

  private GoogleMapComponent outer() {
   return GoogleMapComponent.this;
  }
 }

 public final class MapReadyCallback implements OnMapReadyCallback {

  @Override
  public final void onMapReady(final GoogleMap googleMap) {
   // Setup runs in a later main-looper message, after which the callback is told the map is ready.
   GoogleMapComponent.this.mapHandler.post(() -> {
    GoogleMapComponent.this.setGoogleMap(googleMap);

    // setup all the features, add markers, overlays, shapes etc
    GoogleMapComponent.this.setUpMap();

    if (GoogleMapComponent.this.callback != null) {
     // Tell the callback that the map is ready.
     GoogleMapComponent.this.callback.onMapReady();
    }
   });
  }

 }

 /**
  * Marker manager that forwards marker clicks and drags to the callback.
  */
 public final class MarkerClickManager extends MarkerManager {
  public MarkerClickManager(GoogleMap googleMap) {
   super(googleMap);
  }

  @Override
  public final boolean onMarkerClick(Marker marker) {
   // Clicks on draggable markers are consumed without an event.
   if (marker.isDraggable()) {
    return true;
   }

   LocationParams params = GoogleMapComponent.this.findLocationParamsToMarker(marker);

   if (params != null) {
    // Labeled markers are consumed without an event.
    if (params.getType() == LocationParamsType.LABELED) {
     return true;
    }

    Location location = params.getLocation();
    if (callback != null && location != null) {
     if (isLocationInJourneyOrConnection(location)) {
      // Returning false leaves the click to the map's default marker handling, with no callback.
      return false;
     }

     callback.onLocationClicked(new LocationGeoEvent(location, params));
    }
   }

   MatchingJourney journeyParams = GoogleMapComponent.this.findJourneyToMarker(marker);

   if (callback != null && journeyParams != null) {
    callback.onJourneyClicked(new JourneyGeoEvent(journeyParams));
   }
   // Also reaches the marker manager; returning true suppresses the map's default behaviour.
   super.onMarkerClick(marker);
   return true;
  }

  @Override
  public final void onMarkerDragEnd(Marker marker) {
   Location location = GoogleMapComponent.this.findLocationToMarker(marker);
   // Null for markers that are not location markers; the drag is still reported with the new
   // position.
   MapMarker mapMarker = location == null ? null : GoogleMapComponent.this.addedMarkerMapLocations.get(GoogleMapComponent.this.buildLocationID(location));
   if (GoogleMapComponent.this.callback != null) {
    GoogleMapComponent.this.callback.onMarkerDragged(mapMarker, new MarkerDragEvent(new GeoPoint(marker.getPosition().latitude, marker.getPosition().longitude)));
   }
  }
 }

}
