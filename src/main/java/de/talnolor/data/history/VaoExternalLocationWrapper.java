/*
 * Adapts a SmartLocation to the HAFExternalFavoriteLocation form that the external favorites side
 * uses, reading each value from the wrapped location at call time. The title is the smart
 * location's alias. A null external reference id or remote id becomes an empty string.
 */
package de.talnolor.data.history;

import de.talnolor.data.Location;

import java.io.Serializable;

public class VaoExternalLocationWrapper extends HAFExternalFavoriteLocation implements Serializable {

    public final SmartLocation smartLocation;

    public VaoExternalLocationWrapper(SmartLocation smartLocation) {
        this.smartLocation = smartLocation;
    }

    public VaoExternalLocationWrapper(Location loc) {
        // Looks up the SmartLocation for a plain Location through History.
        this(History.getSmartLocation(loc));
    }

    @Override
    public String getExternalReferenceId() {
        String referenceId =  smartLocation.getLocation().getExternalReferenceId();
        // Null is replaced by an empty string, so callers always get a non-null id.
        return (referenceId == null ? "" : referenceId);
    }

    @Override
    public String getIconResource() {
        return smartLocation.getLocation().getIconName();
    }

    @Override
    public double getLatitude() {
        return smartLocation.getLocation().requireGeoPoint().getLatitude();
    }

    @Override
    public double getLongitude() {
        return smartLocation.getLocation().requireGeoPoint().getLongitude();
    }

    @Override
    public String getName() {
        return smartLocation.getLocation().getName();
    }

    @Override
    public String getObjectId() {
        return smartLocation.getLocation().getExternalObjectId();
    }

    @Override
    public String getPoiCategory() {
        return smartLocation.getLocation().getPoiCategory();
    }

    @Override
    public String getTitle() {
        return smartLocation.getAlias();
    }

    @Override
    public String getTupleId() {
        String tupleId = smartLocation.getLocation().getRemoteId();
        // A missing remote id becomes an empty string.
        return (tupleId == null ? "" : tupleId);
    }

    @Override
    public HAFExternalFavoriteLocationType getType() {
        // type 1 is a station, type 3 a POI; everything else counts as an address
        switch (smartLocation.getLocation().getType()) {
            case 1: return HAFExternalFavoriteLocationType.STATION;
            case 3: return HAFExternalFavoriteLocationType.POI;
            default: return HAFExternalFavoriteLocationType.ADDRESS;
        }
    }
}
