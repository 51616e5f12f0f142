/*
 * Picks and builds the map component from configuration. The constructor reads MAP_STYLE,
 * upper-cased with Locale.ROOT, into a MapProvider once. getMapStyle then adjusts that value for
 * the running platform. createMapComponent maps the resulting style to a fully qualified class
 * name, and instantiateComponent loads that class by reflection through its (Context,
 * MapConfiguration) constructor.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import de.talnolor.app.MainConfig;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.platform.Platform;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

public final class MapComponentFactory {

    /**
     * Created on the first getInstance call and then reused; nothing resets it.
     */
    public static MapComponentFactory instance;
    public MapProvider mapStyle = null;

    public MapComponentFactory() {
        // If the lookup throws, the message is logged and mapStyle stays null, which
        // createMapComponent handles by building the default component class.
        try {
            mapStyle = MapProvider.fromKey(
                    MainConfig.getInstance()
                            .getString("MAP_STYLE", "GOOGLE")
                            .toUpperCase(Locale.ROOT)
            );
        } catch (Exception e) {
            Log.w("MAPS", "Error in MapStyle: " + e.getMessage());
        }
    }

    public static MapComponentFactory getInstance() {
        if (instance == null) {
            instance = new MapComponentFactory();
        }
        return instance;
    }

    public MapProvider getMapStyle() {
        // on Huawei devices only Mapbox (if configured) or OSM is used
        if (PlatformKitHolder.platformKit.getPlatform() == Platform.HUAWEI) {
            // On the platform tested here, every style except MAPBOX, including a null style, is
            // replaced by OSM.
            if (mapStyle != MapProvider.MAPBOX) {
                return MapProvider.OSM;
            }
        }
        return mapStyle;
    }

    public MapComponent createMapComponent(Context context, MapConfiguration config) {

        MapProvider style = getMapStyle();
        if (style == null) {
            return instantiateComponent("de.talnolor.googlemap.component.GoogleMapComponent", context, config);
        }
        switch (style) {
            case OSM:
                return instantiateComponent("de.talnolor.haconmap.component.HaconMapComponent", context, config);
            case MAPBOX:
                return instantiateComponent("de.talnolor.mapboxmap.component.MapboxMapComponent", context, config);
            default:
                return instantiateComponent("de.talnolor.googlemap.component.GoogleMapComponent", context, config);
        }
    }

    public static MapComponent instantiateComponent(String name, Context context, MapConfiguration config) {
        try {
            // The target class must declare a constructor taking exactly (Context,
            // MapConfiguration).
            return (MapComponent) Class.forName(name)
                    .getDeclaredConstructor(Context.class, MapConfiguration.class)
                    .newInstance(context, config);
        } catch (ClassNotFoundException |
                NoSuchMethodException |
                IllegalAccessException |
                InstantiationException |
                InvocationTargetException e) {
            // Every reflection failure becomes an unchecked exception with the cause attached,
            // including an exception thrown inside the component's constructor
            // (InvocationTargetException).
            throw new RuntimeException("Could not create MapComponent!",e);
        }
    }
}
