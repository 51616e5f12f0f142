package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.GeoPoint;
import app.core.CalendarTime;

/**
 * Describes a geo position with all the details like accuracy etc.
 */
public abstract class GeoPositioning {
    @SuppressWarnings("unused")
    public enum AccuracyType {
        UNKNOWN,
        METERS,
        BINARY
    }

    @SuppressWarnings("unused")
    public enum AltitudeType {
        UNKNOWN,
        METERS_NN,
        CM_RELATIVE
    }

    /**
     * @return Accuracy as meters or ordinal, depending on the accuract type
     */
    public int getAccuracy() {
        // Defaults for subclasses that cannot supply these values.
        return 0;
    }

    /**
     * @return Accuracy type
     */
    public AccuracyType getAccuracyType() {
        return AccuracyType.UNKNOWN;
    }

    /**
     * @return Altitude
     */
    public int getAltitude() {
        return 0;
    }

    /**
     * @return Altitude type
     */
    public AltitudeType getAltitudeType() {
        return AltitudeType.UNKNOWN;
    }

    /**
     * @return Bearing as degrees (0..360, -1 if unknown) clockwise to north
     */
    public int getBearing() {
        return -1;
    }

    /**
     * @return The original native android location object, if available
     */
    public abstract Location getLocation();

    /**
     * @return The latitude of this location in microdegrees
     */
    public int getLatitude() {
        return getPoint().getLatitudeE6();
    }

    /**
     * @return The latitude of this location as double
     */
    public double getLatitudeDouble() {
        // Microdegrees to degrees, e.g. 52520008 gives 52.520008. Precision stops at six decimals.
        return getLatitude() / 1e6;
    }

    /**
     * @return The longitude of this location in microdegrees
     */
    public int getLongitude() {
        return getPoint().getLongitudeE6();
    }

    /**
     * @return The longitude of this location as double
     */
    public double getLongitudeDouble() {
        return getLongitude() / 1e6;
    }

    /**
     * @return Geo point
     */
    public abstract GeoPoint getPoint();

    /**
     * @return The provider of this location (if available)
     */
    public abstract String getProvider();

    /**
     * @return The speed at the time of measurement in meters per second
     */
    public float getSpeed() {
        return 0.0f;
    }

    /**
     * @return Time of measurement
     */
    public abstract CalendarTime getTimestamp();

    /**
     * @return True, if location is indoors
     */
    public boolean isIndoor() {
        return false;
    }

    /**
     * Check if this GeoPositionInfo is more accurate than the given one. If the two positions have different 
     * accuracy types, false is returned
     *
     * @param other GeoPositioning to compare against
     * @return true if this GeoPositionInfo is more accurate
     */
    public boolean isMoreAccurateThan(GeoPositioning other) {
        // Accuracies of different types are not comparable.
        if (getAccuracyType() != other.getAccuracyType()) {
            return false;
        }

        switch (getAccuracyType()) {
            case BINARY:
                // For BINARY a larger value counts as better, for METERS a smaller radius does.
                // Equal values count as more accurate in both cases.
                return getAccuracy() >= other.getAccuracy();
            case METERS:
                return getAccuracy() <= other.getAccuracy();
            default:
                return false;
        }
    }

    /**
     * Check if this GeoPositionInfo is newer than the given one. The given msThreshold receives 
     * how many seconds have to be between the two locations to return true
     *
     * @param other       The location to check against
     * @param msThreshold The threshold in seconds
     * @return True, if this location is newer
     */
    public boolean isNewerThan(GeoPositioning other, int msThreshold) {
        //If we got no timestamp, we can't decide
        if (getTimestamp() == null || other.getTimestamp() == null) {
            // Without both timestamps nothing can be decided, so the answer is false.
            return false;
        }
        // The threshold is in seconds. For example, this at 10000 ms, the other at 4000 ms and
        // threshold 5 give 10000 > 9000, which is true.
        return getTimestamp().getMillis() > other.getTimestamp().getMillis() + msThreshold * 1000;
    }

    @Override
    public String toString() {
        final StringBuilder str = new StringBuilder(getClass().getSimpleName());
        str.append(": ");
        str.append("<Lat , Lon: ");
        str.append(getLatitude() / 1E6);
        str.append(", ");
        str.append(getLongitude() / 1E6);
        str.append(">");

        str.append(' ');

        str.append("<Bearing: ");
        str.append(getBearing());
        str.append('>');

        return str.toString();
    }
}
