/*
 * Proxies answer the SDK's delegate calls, and all their handlers share this object's camera,
 * marker list and listener map. Unlike the Google Play services renderer, camera changes apply at
 * once, and projections are flat Web Mercator that ignores tilt and bearing.
 */
package stubs.renderer;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Maps renderer (the maps module that Google Play services loads at run
 * time), which is not available under Robolectric. {@link #install()} hands the maps SDK a renderer
 * that keeps the camera, markers, shapes and listeners in memory, so the app's map component runs
 * through the real SDK classes. Tests and the start example read the markers and tap them or the
 * map through the static methods. It draws nothing.
 */
public final class MapsRendererStandIn {
    /**
     * This size is assumed while the map view has no laid-out size; the real projection works on
     * the view's actual pixels.
     */
    private static final int WIDTH = 1080, HEIGHT = 1920;
    private static MapsRendererStandIn current;

    private final Map<String, Object> listeners = new HashMap<>();
    private final List<MapObject> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private android.view.View view;
    private float zoom = 2, bearing, tilt;
    private int nextId;
    private Object mapDelegate;

    /** A marker, line, circle or overlay: the values set on it, by the SDK method that set them. */
    public static final class MapObject {
        public final String id;
        public final Map<String, Object> values = new HashMap<>();
        public boolean removed;

        MapObject(String id) {
            this.id = id;
        }

        public LatLng getPosition() {
            return (LatLng) values.get("position");
        }

        public String getTitle() {
            return (String) values.get("title");
        }
    }

    /** Makes the maps SDK use this renderer from now on (one shared map state per process). */
    public static void install() {
        current = new MapsRendererStandIn();
        try {
            Class<?> creatorClass = Class.forName("com.google.android.gms.maps.internal.zzf");
            Object creator = Proxy.newProxyInstance(creatorClass.getClassLoader(), new Class<?>[]{creatorClass},
                    (proxy, m, args) -> current.creator(m, args));
            Field field = Class.forName("com.google.android.gms.maps.internal.zzcc").getDeclaredField("zzc");
            field.setAccessible(true);
            field.set(null, creator);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The markers on the map now. */
    public static List<MapObject> markers() {
        List<MapObject> result = new ArrayList<>();
        for (MapObject marker : current.markers) {
            if (!marker.removed && !Boolean.FALSE.equals(marker.values.get("visible"))) result.add(marker);
        }
        return result;
    }

    public static CameraPosition camera() {
        return current.cameraPosition();
    }

    /** Taps the marker as the user would; false if the app did not take the tap. */
    public static boolean tapMarker(MapObject marker) {
        // Only the click listener runs; when it returns false or none is set, the real map also
        // centres on the marker and opens its info window, which does not happen here.
        Object delegate = marker.values.get("delegate");
        Object result = current.fire("setOnMarkerClickListener", delegate);
        return Boolean.TRUE.equals(result);
    }

    public static void tapMap(LatLng point) {
        current.fire("setOnMapClickListener", point);
    }

    /** Drags the map as the user would, so that the point is in its centre (a gesture: reason 1). */
    public static void dragMap(LatLng point) {
        current.fire("setOnCameraMoveStartedListener", 1);
        current.target = point;
        current.fire("setOnCameraMoveListener");
        current.fire("setOnCameraIdleListener");
    }

    public static void longTapMap(LatLng point) {
        current.fire("setOnMapLongClickListener", point);
    }

    private Object creator(Method m, Object[] args) {
        switch (m.getName()) {
            case "zzd":
                return 1;
            case "zze":
                return proxy(ICameraUpdateFactoryDelegate.class, (p, cm, a) -> ObjectWrapper.wrap(new Object[]{cm.getName(), a}));
            case "zzf":
                return proxy(IMapFragmentDelegate.class, this::fragment);
            case "zzj":
                try {
                    return proxy(Class.forName("com.google.android.gms.internal.maps.zzi"), (p, bm, a) -> ObjectWrapper.wrap(a));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            default:
                return defaultValue(m.getReturnType());
        }
    }

    private Object fragment(Object proxy, Method m, Object[] args) {
        switch (m.getName()) {
            case "onCreateView":
                LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                view = new FrameLayout(inflater.getContext());
                return ObjectWrapper.wrap(view);
            case "getMap":
                return map();
            case "isReady":
                return true;
            case "getMapAsync":
                invokeSingle(args[0], map());
                return null;
            default:
                return defaultValue(m.getReturnType());
        }
    }

    private Object map() {
        if (mapDelegate == null) mapDelegate = proxy(IGoogleMapDelegate.class, this::mapCall);
        return mapDelegate;
    }

    private Object mapCall(Object proxy, Method m, Object[] args) {
        String name = m.getName();
        if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
            listeners.put(name, args[0]);
            // The loaded callback runs at once, during its own registration; the real map calls it
            // only once rendering has finished.
            if (name.equals("setOnMapLoadedCallback") && args[0] != null) invokeSingle(args[0]);
            return null;
        }
        switch (name) {
            case "getCameraPosition":
                return cameraPosition();
            case "moveCamera":
                applyCamera((IObjectWrapper) args[0]);
                return null;
            case "animateCamera":
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback":
                applyCamera((IObjectWrapper) args[0]);
                Object callback = args[args.length - 1];
                // Here the camera jumps and the callback is called before the call returns; the
                // real map moves over the animation's duration and reports the end afterwards.
                if (callback != null && !name.equals("animateCamera")) invokeNamed(callback, "zzb");
                return null;
            case "addMarker":
                MarkerOptions options = (MarkerOptions) args[0];
                MapObject marker = newObject();
                marker.values.put("position", options.getPosition());
                marker.values.put("title", options.getTitle());
                marker.values.put("visible", options.isVisible());
                marker.values.put("zIndex", options.getZIndex());
                markers.add(marker);
                return objectProxy("com.google.android.gms.internal.maps.zzah", marker, MARKER);
            case "addPolyline":
                return objectProxy("com.google.android.gms.internal.maps.zzap", newObject(), POLYLINE);
            case "addCircle":
                return objectProxy("com.google.android.gms.internal.maps.zzl", newObject(), CIRCLE);
            case "addTileOverlay":
                return objectProxy("com.google.android.gms.internal.maps.zzau", newObject(), TILE);
            case "addPolygon":
                return objectProxy("com.google.android.gms.internal.maps.zzam", newObject(), new String[0]);
            case "addGroundOverlay":
                return objectProxy("com.google.android.gms.internal.maps.zzv", newObject(), new String[0]);
            case "clear":
                for (MapObject o : markers) o.removed = true;
                return null;
            case "getProjection":
                return proxy(IProjectionDelegate.class, this::projection);
            case "getUiSettings":
                // Every settings query gives false or zero, and every setting is ignored, while
                // the real UiSettings reports the values set on it.
                return proxy(IUiSettingsDelegate.class, (p, um, a) -> defaultValue(um.getReturnType()));
            case "getMaxZoomLevel":
                // This value is fixed here; the real maximum may depend on the map's location.
                return 21f;
            case "setIndoorEnabled":
            case "setMapStyle":
                // These always return true here; the real setMapStyle returns false when the style
                // cannot be parsed.
                return true;
            default:
                return defaultValue(m.getReturnType());
        }
    }

    private CameraPosition cameraPosition() {
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    /** Applies a camera update made by the SDK's CameraUpdateFactory (see creator zze). */
    private void applyCamera(IObjectWrapper update) {
        Object[] spec = ObjectWrapper.unwrap(update);
        String kind = (String) spec[0];
        Object[] a = (Object[]) spec[1];
        switch (kind) {
            case "newCameraPosition":
                CameraPosition p = (CameraPosition) a[0];
                target = p.target;
                zoom = p.zoom;
                bearing = p.bearing;
                tilt = p.tilt;
                break;
            case "newLatLng":
                target = (LatLng) a[0];
                break;
            case "newLatLngZoom":
                target = (LatLng) a[0];
                zoom = (Float) a[1];
                break;
            case "newLatLngBounds":
            case "newLatLngBoundsWithSize":
                LatLngBounds bounds = (LatLngBounds) a[0];
                target = bounds.getCenter();
                // Zoom comes from the larger span and ignores padding and view size, whereas the
                // real update fits the bounds into the view. A 45° span gives log2(360/45) = 3, a
                // zero span gives 15, and results are held between 2 and 18.
                double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                        bounds.northeast.longitude - bounds.southwest.longitude);
                zoom = span <= 0 ? 15 : (float) Math.max(2, Math.min(18, Math.log(360 / span) / Math.log(2)));
                break;
            case "zoomTo":
                zoom = (Float) a[0];
                break;
            case "zoomBy":
            case "zoomByWithFocus":
                zoom += (Float) a[0];
                break;
            case "zoomIn":
                zoom++;
                break;
            case "zoomOut":
                zoom--;
                break;
            default:
                break;
        }
        // as the real renderer, it tells the listeners on a later turn of the main looper
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            fire("setOnCameraMoveStartedListener", 3);
            fire("setOnCameraMoveListener");
            fire("setOnCameraIdleListener");
        });
    }

    /** The map view's size once laid out, else WIDTH x HEIGHT. */
    private int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : WIDTH;
    }

    private int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : HEIGHT;
    }

    /** Web Mercator at the current camera on the map view's screen. */
    private Object projection(Object proxy, Method m, Object[] args) {
        // The world is 256·2^zoom pixels wide, centred on the target, and tilt and bearing are
        // ignored. At zoom 0, longitude 90 lies 64 pixels right of longitude 0 (192 against 128).
        switch (m.getName()) {
            case "toScreenLocation":
                LatLng l = (LatLng) args[0];
                return ObjectWrapper.wrap(new Point((int) Math.round(x(l.longitude) - x(target.longitude) + width() / 2.0),
                        (int) Math.round(y(l.latitude) - y(target.latitude) + height() / 2.0)));
            case "fromScreenLocation":
                Point point = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                return fromScreen(point.x, point.y);
            case "getVisibleRegion":
                LatLng nearLeft = fromScreen(0, height()), nearRight = fromScreen(width(), height());
                LatLng farLeft = fromScreen(0, 0), farRight = fromScreen(width(), 0);
                return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
            default:
                return defaultValue(m.getReturnType());
        }
    }

    private double scale() {
        return 256 * Math.pow(2, zoom);
    }

    private double x(double lon) {
        return (lon + 180) / 360 * scale();
    }

    private double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale();
    }

    private LatLng fromScreen(double px, double py) {
        double wx = px - width() / 2.0 + x(target.longitude);
        double wy = py - height() / 2.0 + y(target.latitude);
        double lon = wx / scale() * 360 - 180;
        double n = Math.PI - 2 * Math.PI * wy / scale();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), lon);
    }

    private MapObject newObject() {
        return new MapObject(String.valueOf(nextId++));
    }

    // SDK method names of the object delegates, by meaning:
    // getPosition, setPosition, remove, getId, hashCode, equals, getTitle, setTitle, isVisible, setVisible,
    // getZIndex, setZIndex
    private static final String[] MARKER = {"zzj", "zzw", "zzo", "zzk", "zzg", "zzE", "zzm", "zzA", "zzI", "zzB", "zzf", "zzC"};
    private static final String[] POLYLINE = {"", "", "zzp", "zzl", "zzh", "zzD", "", "", "zzG", "zzA"};
    private static final String[] CIRCLE = {"zzk", "zzo", "zzn", "zzl", "zzi", "zzy", "", "", "zzA", "zzw"};
    private static final String[] TILE = {"", "", "zzi", "zzg", "zzf", "zzn", "", "", "zzp", "zzl"};

    private Object objectProxy(String type, MapObject object, String[] names) {
        try {
            Object proxy = proxy(Class.forName(type), (p, m, a) -> {
                String n = m.getName();
                if (n.equals(at(names, 0))) return object.values.get("position");
                if (n.equals(at(names, 1))) object.values.put("position", a[0]);
                else if (n.equals(at(names, 2))) object.removed = true;
                else if (n.equals(at(names, 3))) return object.id;
                else if (n.equals(at(names, 4))) return object.id.hashCode();
                else if (n.equals(at(names, 5))) return a[0] == p;
                else if (n.equals(at(names, 6))) return object.values.get("title");
                else if (n.equals(at(names, 7))) object.values.put("title", a[0]);
                else if (n.equals(at(names, 8))) return !Boolean.FALSE.equals(object.values.get("visible"));
                else if (n.equals(at(names, 9))) object.values.put("visible", a[0]);
                else if (n.equals(at(names, 10))) return object.values.get("zIndex");
                else if (n.equals(at(names, 11))) object.values.put("zIndex", a[0]);
                return defaultValue(m.getReturnType());
            });
            object.values.put("delegate", proxy);
            return proxy;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String at(String[] names, int i) {
        return i < names.length && !names[i].isEmpty() ? names[i] : null;
    }

    /** Calls the listener the SDK registered through the delegate method setterName. */
    private Object fire(String setterName, Object... args) {
        Object listener = listeners.get(setterName);
        return listener == null ? null : invokeSingle(listener, args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getName().equals("asBinder")) return null;
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals":
                        return p == a[0];
                    case "hashCode":
                        return System.identityHashCode(p);
                    default:
                        return type.getName() + "@standin";
                }
            }
            return handler.invoke(p, m, a == null ? new Object[0] : a);
        });
    }

    /** Invokes the one callback method (other than asBinder) of a listener the SDK handed in. */
    private static Object invokeSingle(Object listener, Object... args) {
        List<Class<?>> types = new ArrayList<>();
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            types.addAll(java.util.Arrays.asList(c.getInterfaces()));
        }
        for (Class<?> type : types) {
            for (Method m : type.getMethods()) {
                if (Modifier.isAbstract(m.getModifiers()) && !m.getName().equals("asBinder")
                        && m.getParameterTypes().length == args.length) {
                    try {
                        return m.invoke(listener, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    private static void invokeNamed(Object listener, String name) {
        try {
            Method method = listener.getClass().getMethod(name);
            method.setAccessible(true); // the callback's class is not public
            method.invoke(listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == long.class) return 0L;
        return null;
    }
}
