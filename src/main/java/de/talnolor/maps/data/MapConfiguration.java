/*
 * Describes one map as read-only accessors, and implementations supply the values. The structured
 * parts come back as the pojo types of this package: the bounding boxes, the map modes, and the
 * live map, mobility map, network layer, reachability and walk circle settings. A persistence
 * version code comes with a check of another code against it. The remaining methods answer
 * yes-or-no questions, one per feature named in the method. No method takes part in another's
 * result here, so the order of calls does not matter to this interface.
 */
package de.talnolor.maps.data;

import de.talnolor.maps.pojo.BoundingBox;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.MobilityMap;
import de.talnolor.maps.pojo.NetworkHaitiLayer;
import de.talnolor.maps.pojo.Reachability;
import de.talnolor.maps.pojo.WalkCircleConf;

import java.util.List;

/**
 * The configuration of one map (mobility map, live map, picker, preview, ...), loaded from the
 * raw map config resources by MapLoader.
 */
public interface MapConfiguration {
    String getKey();

    String getName();

    BoundingBox getBoundingBox();

    BoundingBox getBoundingBoxMax();

    /**
     * Unlike getMapModes, which returns a list, this takes an id and returns a single mode; what
     * the id selects is up to the implementation.
     */
    MapMode getDefaultMapMode(String id);

    List<MapMode> getMapModes();

    LiveMap getLiveMapConfiguration();

    MobilityMap getMobilityMapConfiguration();

    NetworkHaitiLayer getNetworkLayer();

    Reachability getReachability();

    WalkCircleConf getWalkCircles();

    String getPersistenceVersionCode();

    /**
     * Pairs with getPersistenceVersionCode; it takes a code supplied by the caller rather than
     * reading one.
     */
    boolean isCompatibleVersion(String code);

    boolean getSaveSettingsPersistent();

    boolean getShowFavorites();

    boolean getShowTakeMeThere();

    boolean isBookTaxiEnabled();

    boolean isCurrentPositionEnabled();

    boolean isExternalProductFilterEnabled();

    boolean isFlyoutsInitiallyExpandedEnabledPreHci150();

    boolean isInitialZoomCurrentPositionEnabled();

    boolean isLocationSearchEnabled();

    boolean isLongClickEnabled();

    boolean isMaterialSwitcherEnabled();

    boolean isQrCodeEnabled();

    boolean isQuickWalkButtonEnabled();

    boolean isRotationEnabled();

    boolean isSettingsScreenEnabled();

    boolean isShowBoundingBoxEnabled();

    boolean isShowListFlyoutEnabled();

    boolean isTiltEnabled();

    boolean isTripSearchEnabled();
}
