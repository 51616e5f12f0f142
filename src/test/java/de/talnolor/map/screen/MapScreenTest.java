package de.talnolor.map.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.core.LocationFlyout;
import app.core.TutorialDialog;
import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.main.TalnolorApp;
import de.talnolor.maps.component.ZoomPositionBuilder;
import stubs.renderer.MapsRendererStandIn;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private TalnolorApp app;
    private boolean allow = true;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        MapsRendererStandIn.install();
    }

    private void grantAll() throws PackageManager.NameNotFoundException {
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    private MapScreen open(Intent intent) throws Exception {
        at.taltetra.unterwegs.Start.bindServices();
        app = Robolectric.buildActivity(TalnolorApp.class, intent.setComponent(new ComponentName(context, TalnolorApp.class))).setup().get();
        return shown(MapScreen.class);
    }

    private <T> T shown(Class<T> type) throws InterruptedException {
        runUntil(() -> type.isInstance(app.getNavigation().findMainScreen())
                && (!(app.getNavigation().findMainScreen() instanceof MapScreen) || ((MapScreen) app.getNavigation().findMainScreen()).map != null));
        assertTrue(String.valueOf(app.getNavigation().findMainScreen()), type.isInstance(app.getNavigation().findMainScreen()));
        return type.cast(app.getNavigation().findMainScreen());
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the user answers the start-up permission request and closes the tutorial
            ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                int[] results = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
            if (ShadowDialog.getLatestDialog() instanceof TutorialDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.text_tutorial_close).performClick();
            }
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The marker shown at the point, or null. */
    private static MapsRendererStandIn.MapObject markerAt(double lat, double lon) {
        for (MapsRendererStandIn.MapObject marker : MapsRendererStandIn.markers()) {
            LatLng p = marker.getPosition();
            if (p != null && Math.abs(p.latitude - lat) < 1e-4 && Math.abs(p.longitude - lon) < 1e-4) {
                return marker;
            }
        }
        return null;
    }

    /** The user moves the map to the point and zooms in. */
    private void zoomTo(MapScreen screen, double lat, double lon, float zoom) throws InterruptedException {
        screen.map.zoom(new ZoomPositionBuilder().setBoundsValue(new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6))).setZoomValue(zoom).setIsAnimated(false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mobilityMapShowsStopsAndOpensTheFlyoutOfATappedStop() throws Exception {
        grantAll();
        MapScreen screen = open(new Intent("de.talnolor.android.ACTION_SHOW_MOBILITYMAP"));
        assertEquals("mobilitymap", screen.getViewModel().getMapConfiguration().getValue().getName());

        zoomTo(screen, 47.071, 15.4383, 16);
        runUntil(() -> markerAt(47.071, 15.4383) != null);
        MapsRendererStandIn.MapObject hauptplatz = markerAt(47.071, 15.4383);
        assertNotNull("markers: " + MapsRendererStandIn.markers().size(), hauptplatz);

        assertTrue(MapsRendererStandIn.tapMarker(hauptplatz));
        runUntil(() -> screen.getViewModel().getFlyoutValue() != null);
        assertTrue(String.valueOf(screen.getViewModel().getFlyoutValue()), screen.getViewModel().getFlyoutValue() instanceof LocationFlyout);
        assertEquals("Hauptplatz", ((LocationFlyout) screen.getViewModel().getFlyoutValue()).location.getName());
    }

    @Test
    public void liveMapShowsTheVehiclesInTheVisibleArea() throws Exception {
        grantAll();
        MapScreen screen = open(new Intent("de.talnolor.android.ACTION_SHOW_LIVEMAP"));
        assertEquals("livemap", screen.getViewModel().getMapConfiguration().getValue().getName());
        zoomTo(screen, 47.071, 15.4383, 13);
        runUntil(() -> screen.getViewModel().getMarkerUpdateLive().getValue() != null && !screen.getViewModel().getMarkerUpdateLive().getValue().isEmpty());
        assertNotNull(screen.getViewModel().getMarkerUpdateLive().getValue());
        assertTrue(!screen.getViewModel().getMarkerUpdateLive().getValue().isEmpty());
        // each vehicle gets its marker on the map
        runUntil(() -> !MapsRendererStandIn.markers().isEmpty());
        assertTrue(!MapsRendererStandIn.markers().isEmpty());
    }

    @Test
    public void trafficNewsStackOpensItsMap() throws Exception {
        grantAll();
        MapScreen screen = open(new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "trafficnews"));
        assertEquals("trafficnews", screen.getViewModel().getMapConfiguration().getValue().getName());
    }

    @Test
    public void nearbyCentresTheMapOnTheCurrentPosition() throws Exception {
        grantAll();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.0675);
        fix.setLongitude(15.4425);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        open(new Intent("de.talnolor.android.ACTION_SHOW_NEARBY"));
        runUntil(() -> Math.abs(MapsRendererStandIn.camera().target.latitude - 47.0675) < 1e-3);
        assertEquals(47.0675, MapsRendererStandIn.camera().target.latitude, 1e-3);
        assertEquals(15.4425, MapsRendererStandIn.camera().target.longitude, 1e-3);
    }

    @Test
    public void withoutLocationPermissionThePositionButtonPointsToTheSettings() throws Exception {
        allow = false;
        MapScreen screen = open(new Intent("de.talnolor.android.ACTION_SHOW_MOBILITYMAP"));
        screen.requireView().findViewById(R.id.button_map_current_position).performClick();
        runUntil(() -> app.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView text = app.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(context.getString(R.string.haf_permission_location_snackbar), text.getText().toString());
        assertTrue(context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
    }
}
