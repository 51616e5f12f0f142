/*
 * Abstract read-only view of an externally kept location favourite: its identifiers, latitude and
 * longitude as doubles, display texts, and its location type.
 */
package de.talnolor.data.history;

/**
 * A location favourite as an external favourite provider keeps it.
 */
public abstract class HAFExternalFavoriteLocation {
    public abstract String getExternalReferenceId();

    public abstract String getIconResource();

    public abstract double getLatitude();

    public abstract double getLongitude();

    public abstract String getName();

    public abstract String getObjectId();

    public abstract String getPoiCategory();

    public abstract String getTitle();

    public abstract String getTupleId();

    public abstract HAFExternalFavoriteLocationType getType();
}
