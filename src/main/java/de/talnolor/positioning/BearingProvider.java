/*
 * Turns accelerometer and magnetometer readings into a compass bearing and hands it to registered
 * listeners, each optionally throttled and optionally given the bearing toward a target point.
 * Registering a listener asks the location service for a position, which onLocationFound keeps as
 * lastPoint. It also starts the sensors if they are not running, and they stop once the last
 * bearing listener is removed. Magnetometer accuracy goes to a separate set of accuracy listeners.
 */
package de.talnolor.positioning;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import de.talnolor.data.GeoPoint;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.positioning.request.MaxAgeConstraint;
import de.talnolor.utils.GeoUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class BearingProvider implements ILocationServiceListener {

    public interface BearingChangeListener {
        /**
         * Called every time when the bearing has changed
         * @param bearing compass bearing to north
         * @param bearingToPoint bearing to the given geo point relative to the compass bearing, NaN if unknown
         */
        void onBearingChanged(float bearing, float bearingToPoint);
    }

    public interface CompassAccuracyListener {
        void onCompassAccuracyChanged(int newAccuracy);
    }

    /**
     * Per-listener settings. minInterval stays 0, meaning every change is delivered, unless a
     * positive period is given, and lastNotifyTime records the last delivery for throttling.
     */
    public static final class BearingRequest {
        public final GeoPoint point;
        public final BearingChangeListener listener;
        public long minInterval = 0;
        public long lastNotifyTime;


        public BearingRequest(BearingChangeListener listener, GeoPoint point, long updateEveryMSecs) {
            this.listener = listener;
            this.point = point;
            if(updateEveryMSecs > 0) {
                minInterval = updateEveryMSecs;
            }
        }
    }

    public final class SensorBearingListener implements SensorEventListener {
        public final SensorManager sensorManager;
        public final Sensor accelerometer;
        public final Sensor magnetometer;
        /**
         * Starts at 0, so the first computed bearing is sent unless it lies within 0.5 degrees of
         * 0.
         */
        public float lastBearing;

        public SensorBearingListener(Context context) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
            magnetometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
        }

        public float[] accelerometerValues;
        public float[] magnetometerValues;

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
            if (sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
                return;
            }

            for (CompassAccuracyListener accuracyListener : accuracyListeners) {
                accuracyListener.onCompassAccuracyChanged(accuracy);
            }
        }

        @Override
        public final void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = sensorEvent.values;
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magnetometerValues = sensorEvent.values;
                // Records accuracy here so that accuracy listeners added later receive the latest
                // value straight away.
                lastAccuracy =  sensorEvent.accuracy;
            }
            if (accelerometerValues != null && magnetometerValues != null) {
                final float[] rotation = new float[9];
                // getRotationMatrix returns false when the readings cannot give an orientation,
                // for example in free fall, and then no bearing is sent.
                if (SensorManager.getRotationMatrix(rotation, new float[9], accelerometerValues, magnetometerValues)) {
                    final float[] res = new float[3];
                    SensorManager.getOrientation(rotation, res);

                    // res[0] is the azimuth in radians, from -π to π. After conversion, values of
                    // 0 or below are raised by 360, so -90 becomes 270 and 0 becomes 360, giving a
                    // range of (0, 360].
                    float bearing = (float) Math.toDegrees(res[0]);
                    while (bearing <= 0) {
                        bearing += 360;
                    }

                    if (Math.abs(lastBearing - bearing) > 0.5) {
                        BearingProvider.this.notifyCompassChanged(bearing);
                        lastBearing = bearing;
                    }
                }
            }
        }

        /**
         * Returns true at once if already started. Both sensors are registered at UI rate. If
         * either sensor is missing or a registration fails, any partial registration is undone and
         * false is returned.
         */
        public static boolean start(SensorBearingListener listener) {
            if (listener.started) {
                return true;
            }

            listener.started = listener.accelerometer != null
                    && listener.magnetometer != null
                    && listener.sensorManager.registerListener(listener, listener.accelerometer, SensorManager.SENSOR_DELAY_UI)
                    && listener.sensorManager.registerListener(listener, listener.magnetometer, SensorManager.SENSOR_DELAY_UI);

            if (!listener.started) {
                listener.sensorManager.unregisterListener(listener);
            }

            return listener.started;
        }

        public static void stop(SensorBearingListener listener) {
            if (!listener.started) {
                return;
            }

            listener.sensorManager.unregisterListener(listener);
            listener.started = false;
        }

        public boolean started = false;
    }

    public final ArrayList<CompassAccuracyListener> accuracyListeners = new ArrayList<>();
    /**
     * Keyed by identity, so one listener object has at most one request. Registering it again
     * replaces its point and interval and resets its throttle time.
     */
    public final IdentityHashMap<BearingChangeListener, BearingRequest> requestsByListener = new IdentityHashMap<>();
    public final LocationService locationService;
    public final SensorBearingListener sensorListener;
    /**
     * Null until the first fix arrives, and target bearings stay NaN until then.
     */
    public GeoPoint lastPoint;
    public int lastAccuracy;

    public static BearingProvider instance;

    public static BearingProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BearingProvider(context.getApplicationContext());
        }
        return instance;
    }

    public BearingProvider(Context context) {
        locationService = LocationServiceFactory.getLocationService(context);
        sensorListener = new SensorBearingListener(context);
    }

    /**
     * Each call issues a new location request. The result only says whether the compass sensors
     * are running, and the listener is stored even when it is false.
     */
    public boolean registerListener(BearingChangeListener listener, GeoPoint point, long updateEveryMSecs) {
        LocationServiceRequest request = new LocationServiceRequest(this);
        request.addConstraint(MaxAgeConstraint.DEFAULT_MAX_AGE);
        locationService.requestLocation(request);

        requestsByListener.put(listener, new BearingRequest(listener, point, updateEveryMSecs));
        return SensorBearingListener.start(sensorListener);
    }

    public void deregisterListener(BearingChangeListener listener) {
        requestsByListener.remove(listener);
        if (requestsByListener.size() == 0) {
            SensorBearingListener.stop(sensorListener);
        }
    }

    public void addAccuracyListener(CompassAccuracyListener accuracyListener) {
        accuracyListeners.add(accuracyListener);
        // The new listener immediately receives the last magnetometer accuracy, which is 0 if none
        // has been reported yet.
        accuracyListener.onCompassAccuracyChanged(lastAccuracy);
    }

    public void removeAccuracyListener(CompassAccuracyListener accuracyListener) {
        accuracyListeners.remove(accuracyListener);
    }

    private void notifyCompassChanged(float bearing) {
        long now = System.currentTimeMillis();
        for (Map.Entry<BearingChangeListener, BearingRequest> requestEntry : requestsByListener.entrySet()) {
            BearingRequest request = requestEntry.getValue();

            // Target bearing is GeoUtils.bearing from lastPoint to the point, minus the compass
            // bearing, with no normalizing. A point at 90 with the compass at 30 gives 60, while
            // 10 with the compass at 350 gives -340.
            float bearingToPoint = Float.NaN;
            if (lastPoint != null && request.point != null) {
                bearingToPoint = (float) GeoUtils.bearing(lastPoint, request.point) - bearing;
            }

            BearingChangeListener listener = request.listener;

            // Throttled requests fire only when strictly more than minInterval has passed since
            // the last delivery. With 500 ms and a delivery at t=1000, the next comes at t=1501 or
            // later, and since lastNotifyTime starts at 0 the first change passes. Unthrottled
            // requests get every change.
            if (request.minInterval > 0 && now > request.lastNotifyTime + request.minInterval) {
                request.lastNotifyTime = now;
                listener.onBearingChanged(bearing, bearingToPoint);
            } else if (request.minInterval == 0) {
                listener.onBearingChanged(bearing, bearingToPoint);
            }
        }
    }

    @Override
    public void onLocationFound(GeoPositioning geoPositioning) {
        if (geoPositioning != null) {
            lastPoint = geoPositioning.getPoint();
        }
    }

    /**
     * Timeouts and errors leave lastPoint unchanged, so target bearings keep the old point or stay
     * NaN.
     */
    @Override
    public void onTimeout() {
        //Don't care
    }

    @Override
    public void onError(ILocationServiceListener.ErrorType errorType) {
        //Don't care
    }
}
