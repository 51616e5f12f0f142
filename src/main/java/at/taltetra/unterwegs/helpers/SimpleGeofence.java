package at.taltetra.unterwegs.helpers;

import com.google.android.gms.location.Geofence;

/**
 * One circular geofence as GeofenceManager keeps it: id, centre, radius in metres, expiry and
 * transition types.
 */
public class SimpleGeofence {
    private final String id;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expirationDuration;
    private final int transitionType;

    public SimpleGeofence(String id, double latitude, double longitude, float radius, long expirationDuration, int transitionType) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
        this.transitionType = transitionType;
    }

    public Geofence toGeofence() {
        // a dwell transition needs a loitering delay: one minute inside the fence
        return new Geofence.Builder()
                .setRequestId(id)
                .setTransitionTypes(transitionType)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(expirationDuration)
                .setLoiteringDelay(60000)
                .build();
    }
}
