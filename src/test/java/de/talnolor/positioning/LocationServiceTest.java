/*
 * Checks the platform-backed location service against Robolectric's LocationManager shadow. setUp
 * registers the application with ServiceLocator and enables the GPS provider. Each test then
 * grants or withholds location permissions and issues a LocationServiceRequest whose listener is
 * the Recorder. It feeds positions through simulateLocation and idles the main looper so callbacks
 * are delivered before the Recorder is read.
 */
package de.talnolor.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.core.AndroidLocationService;
import app.core.ServiceLocator;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.positioning.request.MaxAgeConstraint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {

    private Application app;
    private LocationManager locationManager;
    /**
     * JUnit makes a new test instance per test method, so every test starts with an empty
     * Recorder.
     */
    private final Recorder recorder = new Recorder();

    static final class Recorder implements ILocationServiceListener {
        GeoPositioning found;
        ErrorType error;
        /**
         * Counts every callback of any kind, so a total of 1 proves that only one callback
         * arrived.
         */
        int calls;

        @Override
        public void onLocationFound(GeoPositioning pos) {
            found = pos;
            calls++;
        }

        @Override
        public void onError(ErrorType type) {
            error = type;
            calls++;
        }

        @Override
        public void onTimeout() {
            calls++;
        }
    }

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        ServiceLocator.initialize(app);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables GPS on the shadow so the provider that simulated positions use counts as
        // enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Builds a GPS-provider location with a fixed 10 m accuracy and the given timestamp; the
     * timestamp is what the max-age test varies.
     */
    private static Location fix(double lat, double lon, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(time);
        return location;
    }

    @Test
    public void positionGivenToThePlatformReachesTheRequest() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationService service = LocationServiceFactory.getLocationService(app);
        // With both location permissions granted, the factory must hand out the Android
        // implementation.
        assertTrue(service instanceof AndroidLocationService);

        service.requestLocation(new LocationServiceRequest(recorder));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling alone delivers nothing, because no position has been simulated yet.
        assertNull(recorder.found);

        shadowOf(locationManager).simulateLocation(fix(48.2082, 16.3738, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(recorder.found);
        // Degrees are reported as integers scaled by one million: 48.2082 becomes 48208200 and
        // 16.3738 becomes 16373800.
        assertEquals(48208200, recorder.found.getLatitude());
        assertEquals(16373800, recorder.found.getLongitude());
        assertEquals(GeoPositioning.AccuracyType.METERS, recorder.found.getAccuracyType());
        // A single request ends with its first match and is not told later fixes
        shadowOf(locationManager).simulateLocation(fix(47.0, 15.0, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.calls);
    }

    @Test
    public void withoutPermissionTheRequestFailsAtOnce() {
        // No permission is granted in this test, and the error must come synchronously, without
        // idling the looper.
        LocationService service = new AndroidLocationService(app);
        service.requestLocation(new LocationServiceRequest(recorder));
        assertEquals(ILocationServiceListener.ErrorType.PERMISSION_DENIED, recorder.error);
        assertNull(recorder.found);
    }

    @Test
    public void staleStoredFixIsSkippedUntilAFreshOneArrives() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Simulated before the service exists and stamped one minute old; the test relies on that
        // being older than DEFAULT_MAX_AGE.
        shadowOf(locationManager).simulateLocation(fix(47.0, 15.0, System.currentTimeMillis() - 60_000));
        LocationService service = new AndroidLocationService(app);

        service.requestLocation(new LocationServiceRequest(recorder).addConstraint(MaxAgeConstraint.DEFAULT_MAX_AGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder.found);

        shadowOf(locationManager).simulateLocation(fix(48.3, 14.3, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the second, current position passes the constraint: 48.3 becomes 48300000.
        assertEquals(48300000, recorder.found.getLatitude());
    }
}
