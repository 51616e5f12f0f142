/*
 * Adapts an Android Location to GeoPositioning, reading each value from the wrapped object on
 * every call rather than copying it. Accuracy and altitude are cut to whole meters by int casts.
 * The type getters report UNKNOWN when the Location lacks the value, so callers should check the
 * type before trusting the number.
 */
package de.talnolor.positioning;

import android.location.Location;

import de.talnolor.data.GeoPoint;
import app.core.CalendarTime;

/**
 * {@link GeoPositioning} backed by an Android {@link Location}
 */
public class AndroidGeoPositioning extends GeoPositioning {
    public final Location location;

    /**
     * @param location The Android location object
     */
    public AndroidGeoPositioning(Location location) {
        this.location = location;
    }

    @Override
    public int getAccuracy() {
        return (int) location.getAccuracy();
    }

    @Override
    public AccuracyType getAccuracyType() {
        return location.hasAccuracy() ? AccuracyType.METERS : AccuracyType.UNKNOWN;
    }

    @Override
    public int getAltitude() {
        return (int) location.getAltitude();
    }

    @Override
    public AltitudeType getAltitudeType() {
        return location.hasAltitude() ? AltitudeType.METERS_NN : AltitudeType.UNKNOWN;
    }

    @Override
    public int getBearing() {
        // The bearing is truncated toward zero, so 359.7 becomes 359, and a missing bearing is
        // reported as -1.
        return location.hasBearing() ? (int) location.getBearing() : -1;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public GeoPoint getPoint() {
        return new GeoPoint(location.getLatitude(), location.getLongitude());
    }

    @Override
    public String getProvider() {
        return location.getProvider();
    }

    @Override
    public float getSpeed() {
        return location.getSpeed();
    }

    @Override
    public CalendarTime getTimestamp() {
        return new CalendarTime().setMillis(location.getTime());
    }
}
