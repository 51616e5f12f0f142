package de.talnolor.map.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.core.AppConfig;
import app.core.ConnectionRequestParams;
import app.core.ConnectionRequestStore;
import app.core.LocationFlyout;
import app.core.LocationSearchFragment;
import app.core.LocationSearchHost;
import app.core.ScreenRunner;
import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.location.LocationScreen;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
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

    /** The planner's request lives in the process: the next test starts with a fresh one, as a new process does. */
    @After
    public void tearDown() {
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(null, null, null));
        ScreenRunner.restoreClock();
    }

    private void grantAll() throws PackageManager.NameNotFoundException {
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    private MapScreen open(Intent intent) throws Exception {
        return open(intent, MapScreen.class);
    }

    private <T> T open(Intent intent, Class<T> type) throws Exception {
        at.taltetra.unterwegs.Start.bindServices();
        app = Robolectric.buildActivity(TalnolorApp.class, intent.setComponent(new ComponentName(context, TalnolorApp.class))).setup().get();
        return shown(type);
    }

    /** The shown view with the id in the main screen, or null. */
    private View shownView(int id) {
        View view = app.getNavigation().findMainScreen().requireView().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /** Zooms the map onto the stop Hauptplatz, taps its marker and then the flyout's button. */
    private void tapHauptplatzAnd(MapScreen map, int button) throws InterruptedException {
        zoomTo(map, 47.071, 15.4383, 16);
        ScreenRunner.runUntil(app, allow, () -> markerAt(47.071, 15.4383) != null);
        assertTrue(MapsRendererStandIn.tapMarker(markerAt(47.071, 15.4383)));
        ScreenRunner.runUntil(app, allow, () -> shownView(button) != null);
        shownView(button).performClick();
    }

    private <T> T shown(Class<T> type) throws InterruptedException {
        ScreenRunner.runUntil(app, allow, () -> type.isInstance(app.getNavigation().findMainScreen())
                && (!(app.getNavigation().findMainScreen() instanceof MapScreen) || ((MapScreen) app.getNavigation().findMainScreen()).map != null));
        assertTrue(String.valueOf(app.getNavigation().findMainScreen()), type.isInstance(app.getNavigation().findMainScreen()));
        return type.cast(app.getNavigation().findMainScreen());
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
        ScreenRunner.runUntil(app, allow, () -> markerAt(47.071, 15.4383) != null);
        MapsRendererStandIn.MapObject hauptplatz = markerAt(47.071, 15.4383);
        assertNotNull("markers: " + MapsRendererStandIn.markers().size(), hauptplatz);

        assertTrue(MapsRendererStandIn.tapMarker(hauptplatz));
        ScreenRunner.runUntil(app, allow, () -> screen.getViewModel().getFlyoutValue() != null);
        assertTrue(String.valueOf(screen.getViewModel().getFlyoutValue()), screen.getViewModel().getFlyoutValue() instanceof LocationFlyout);
        assertEquals("Hauptplatz", ((LocationFlyout) screen.getViewModel().getFlyoutValue()).location.getName());
        // the flyout shows; the user drags the map to Jakominiplatz and taps it: the flyout shows it in place of Hauptplatz
        de.talnolor.maps.flyout.Flyout panel = (de.talnolor.maps.flyout.Flyout) shownView(R.id.map_flyout);
        View window = app.getWindow().getDecorView();
        ScreenRunner.drawUntil(window, () -> panel.getState() == de.talnolor.maps.flyout.Flyout.State.COLLAPSED);
        assertTrue(ScreenRunner.texts(panel).toString(), panel.getState() == de.talnolor.maps.flyout.Flyout.State.COLLAPSED && ScreenRunner.texts(panel).contains("Hauptplatz"));
        MapsRendererStandIn.dragMap(new LatLng(47.0675, 15.4425));
        ScreenRunner.runUntil(app, allow, () -> markerAt(47.0675, 15.4425) != null);
        assertTrue(MapsRendererStandIn.tapMarker(markerAt(47.0675, 15.4425)));
        ScreenRunner.drawUntil(window, () -> ScreenRunner.texts(panel).contains("Jakominiplatz"));
        assertTrue(panel.getState() + " " + ScreenRunner.texts(panel), ScreenRunner.texts(panel).contains("Jakominiplatz") && !ScreenRunner.texts(panel).contains("Hauptplatz"));
    }

    /**
     * Opens the live map on the vehicles around Hauptplatz. The live map shows the vehicles running now, and the
     * timetable's run from 5 to 24 o'clock: the device's clock reads 12:02 (tearDown restores it).
     */
    private MapScreen openLiveMap() throws Exception {
        ScreenRunner.clockAt(12, 2);
        MapScreen screen = open(new Intent("de.talnolor.android.ACTION_SHOW_LIVEMAP"));
        assertEquals("livemap", screen.getViewModel().getMapConfiguration().getValue().getName());
        zoomTo(screen, 47.071, 15.4383, 13);
        return screen;
    }

    /** A tram of line 1 on the map, or null. */
    private static MapsRendererStandIn.MapObject tram() {
        return MapsRendererStandIn.markers().stream().filter(m -> "1".equals(m.getTitle())).findFirst().orElse(null);
    }

    @Test
    public void liveMapShowsTheVehiclesInTheVisibleArea() throws Exception {
        grantAll();
        MapScreen screen = openLiveMap();
        ScreenRunner.runUntil(app, allow, () -> screen.getViewModel().getMarkerUpdateLive().getValue() != null && !screen.getViewModel().getMarkerUpdateLive().getValue().isEmpty());
        assertNotNull(screen.getViewModel().getMarkerUpdateLive().getValue());
        assertTrue(!screen.getViewModel().getMarkerUpdateLive().getValue().isEmpty());
        // each vehicle gets its marker on the map, the trams of line 1 too
        assertTrue(ScreenRunner.until(() -> tram() != null));
        // each refresh shows the loading hint again in place of the last one
        String loading = app.getString(R.string.haf_map_notification_livemap);
        assertTrue(String.valueOf(ScreenRunner.texts(screen.getView())), ScreenRunner.texts(screen.getView()).stream().filter(loading::equals).count() <= 1);
        // the user zooms out in steps: the trams keep their markers (a load that the next camera move cancels publishes nothing)
        java.util.List<MapsRendererStandIn.MapObject> trams = MapsRendererStandIn.markers().stream().filter(m -> "1".equals(m.getTitle())).collect(java.util.stream.Collectors.toList());
        for (float zoom = 12.5f; zoom >= 11.5f; zoom -= 0.5f) {
            zoomTo(screen, 47.071, 15.4383, zoom);
            Thread.sleep(10);
        }
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(trams.stream().anyMatch(m -> !m.removed));
    }

    /** A tram tapped on the live map opens its flyout, which names its direction; the current-position button, above the collapsed flyout, moves the camera to the device; the user moves the map away and "Back to vehicle" brings the camera back; "Follow vehicle" follows the tram. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-mdpi")
    public void aTrainTappedOnTheLiveMapOpensItsFlyout() throws Exception {
        grantAll();
        ScreenRunner.placeDevice(47.08, 15.42);
        MapScreen screen = openLiveMap();
        assertTrue(ScreenRunner.until(() -> tram() != null));
        MapsRendererStandIn.MapObject tapped = tram();
        assertTrue(MapsRendererStandIn.tapMarker(tapped));
        ScreenRunner.runUntil(app, allow, () -> shownView(R.id.text_map_flyout_train_name) != null);
        assertTrue(String.valueOf(screen.getViewModel().getFlyoutValue()), screen.getViewModel().getFlyoutValue() instanceof app.core.TrainJourneyFlyout);
        String direction = ((TextView) shownView(R.id.text_map_flyout_train_name)).getText().toString();
        // line 1 runs between Hauptbahnhof and Messe, both ways
        assertTrue(direction, direction.startsWith("→") && (direction.endsWith("Messe") || direction.endsWith("Hauptbahnhof")));

        app.core.TrainJourneyFlyout flyout = (app.core.TrainJourneyFlyout) screen.getViewModel().getFlyoutValue();
        BooleanSupplier onTram = () -> {
            LatLng camera = MapsRendererStandIn.camera().target, tram = tapped.getPosition();
            return Math.abs(camera.latitude - tram.latitude) < 5e-3 && Math.abs(camera.longitude - tram.longitude) < 5e-3;
        };
        // the flyout's panel slides up as the device draws its frames
        de.talnolor.maps.flyout.Flyout panel = (de.talnolor.maps.flyout.Flyout) shownView(R.id.map_flyout);
        View window = app.getWindow().getDecorView();
        ScreenRunner.drawUntil(window, () -> panel.getState() == de.talnolor.maps.flyout.Flyout.State.COLLAPSED);
        // the camera is on the tram
        ScreenRunner.runUntil(app, allow, onTram);
        assertNull(shownView(R.id.livemap_recenter_button));
        // the current-position button lies above the collapsed flyout: its touch moves the camera to the device
        int[] position = new int[2];
        shownView(R.id.button_map_current_position).getLocationInWindow(position);
        ScreenRunner.touch(window, position[0] + 22, position[1] + 22, position[1] + 22);
        ScreenRunner.runUntil(app, allow, () -> Math.abs(MapsRendererStandIn.camera().target.latitude - 47.08) < 1e-3);
        assertEquals(MapsRendererStandIn.camera().target.toString(), 47.08, MapsRendererStandIn.camera().target.latitude, 1e-3);
        // the user drags the map away: "Back to vehicle" shows, and its tap brings the camera back
        MapsRendererStandIn.dragMap(new LatLng(tapped.getPosition().latitude + 0.01, tapped.getPosition().longitude));
        ScreenRunner.runUntil(app, allow, () -> shownView(R.id.recenter_journey_button) != null);
        assertNotNull(String.valueOf(ScreenRunner.texts(screen.getView())), shownView(R.id.recenter_journey_button));
        // on a phone-sized screen the button lies above the collapsed flyout and takes the tap
        int[] button = new int[2], top = new int[2];
        shownView(R.id.recenter_journey_button).getLocationInWindow(button);
        panel.findViewById(R.id.view_flyout_header_container).getLocationInWindow(top);
        int bottom = button[1] + shownView(R.id.recenter_journey_button).getHeight();
        assertTrue(bottom + " " + top[1], panel.getState() == de.talnolor.maps.flyout.Flyout.State.COLLAPSED && bottom <= top[1]);
        ScreenRunner.touch(window, button[0] + 20, bottom - 20, bottom - 20);
        ScreenRunner.runUntil(app, allow, () -> onTram.getAsBoolean() && shownView(R.id.livemap_recenter_button) == null);
        assertTrue(MapsRendererStandIn.camera().target.toString(), onTram.getAsBoolean() && shownView(R.id.livemap_recenter_button) == null);

        View follow = shownView(R.id.button_map_flyout_livemap_train_position);
        follow.performClick();
        // the camera moves onto the tram and keeps tracking it
        ScreenRunner.runUntil(app, allow, () -> follow.isSelected() && onTram.getAsBoolean());
        assertTrue(String.valueOf(ScreenRunner.texts(screen.getView())), follow.isSelected() && flyout.followController.isTrackingEnabled());
        assertTrue(MapsRendererStandIn.camera().target.toString(), onTram.getAsBoolean());
        assertTrue(ScreenRunner.texts(screen.getView()).contains(context.getString(R.string.haf_descr_map_pursuit_on)));
        // time passes (the camera's 300 ms start pause too): the next refresh moves the tram on, and the camera with it;
        // the camera starts from the tram's place on the live map, which a refresh that has just come in sets a moment later
        LatLng before = tapped.getPosition();
        ScreenRunner.until(() -> flyout.journeyParams.getJourney().getCurrentPos(System.currentTimeMillis(), null, false) != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(before + " " + MapsRendererStandIn.camera().target, ScreenRunner.until(() -> !before.equals(tapped.getPosition())
                && Math.abs(MapsRendererStandIn.camera().target.latitude - tapped.getPosition().latitude) + Math.abs(MapsRendererStandIn.camera().target.longitude - tapped.getPosition().longitude) < 1e-5));
    }

    /** A tapped map area with a web page shows the page in its flyout. */
    @Test
    public void aMapAreaWithAPageShowsThePageInItsFlyout() throws Exception {
        grantAll();
        MapScreen screen = open(new Intent("de.talnolor.android.ACTION_SHOW_MOBILITYMAP"));
        String page = "https://example.org/area.html";
        screen.onMapGeometryClicked(new de.talnolor.data.MapGeometry("area", new org.json.JSONObject(), "Old town", page, null));
        ScreenRunner.runUntil(app, allow, () -> screen.getViewModel().getFlyoutValue() instanceof app.core.MapGeometryFlyout
                && screen.getViewModel().getFlyoutValue().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED));
        app.core.MapGeometryFlyout flyout = (app.core.MapGeometryFlyout) screen.getViewModel().getFlyoutValue();
        android.webkit.WebView web = flyout.getExpandedContent().getView().findViewById(R.id.flyout_webview);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    /** A map area whose style sets no marker symbol (a JSON null) keeps the icon of its location. */
    @Test
    public void aMapAreaWithANullMarkerSymbolKeepsItsLocationsIcon() throws Exception {
        org.json.JSONObject geoJson = new org.json.JSONObject("{\"type\":\"Point\",\"coordinates\":[15.4383,47.071],\"style\":{\"marker-symbol\":null}}");
        assertEquals("poi", new de.talnolor.data.MapGeometry("area", geoJson, "Old town", null, "poi").getIconResName());
    }

    /** The trams leave the shown area (the user moves the map away) and lose their markers, several times. */
    @Test
    public void liveMapRemovesTheMarkersOfVehiclesLeavingTheArea() throws Exception {
        grantAll();
        MapScreen screen = openLiveMap();
        for (int i = 0; i < 3; i++) {
            assertTrue(ScreenRunner.until(() -> tram() != null));
            zoomTo(screen, 47.2, 15.6, 16);
            assertTrue(ScreenRunner.until(() -> tram() == null));
            zoomTo(screen, 47.071, 15.4383, 13);
        }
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
        ScreenRunner.placeDevice(47.0675, 15.4425);

        open(new Intent("de.talnolor.android.ACTION_SHOW_NEARBY"));
        ScreenRunner.runUntil(app, allow, () -> Math.abs(MapsRendererStandIn.camera().target.latitude - 47.0675) < 1e-3);
        assertEquals(47.0675, MapsRendererStandIn.camera().target.latitude, 1e-3);
        assertEquals(15.4425, MapsRendererStandIn.camera().target.longitude, 1e-3);
    }

    /** Planner: the start field's location search offers "pick on map"; the stop taken as start there fills the field. */
    @Test
    public void plannerStartIsPickedOnTheMap() throws Exception {
        grantAll();
        ConnectionRequestScreen planner = open(new Intent(Intent.ACTION_MAIN), ConnectionRequestScreen.class);
        planner.requireView().findViewById(R.id.input_start).performClick();
        String pickOnMap = context.getString(R.string.haf_location_search_map);
        ScreenRunner.runUntil(app, allow, () -> app.getNavigation().findMainScreen() instanceof LocationSearchFragment);
        RecyclerView options = app.getNavigation().findMainScreen().requireView().findViewById(R.id.list_location_results);
        ScreenRunner.runUntil(app, allow, () -> options.getAdapter().getItemCount() > 0);
        // laid out on a phone-sized screen (Robolectric's window leaves the list no height)
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 1080, 2000);
        ScreenRunner.click(ScreenRunner.withText(options, pickOnMap));
        MapScreen picker = shown(MapScreen.class);
        assertEquals("picker", picker.getConfigName());

        tapHauptplatzAnd(picker, R.id.button_map_flyout_mobilitymap_as_start);
        shown(ConnectionRequestScreen.class);
        ScreenRunner.runUntil(app, allow, () -> "Hauptplatz".contentEquals(((TextView) shownView(R.id.input_start)).getText()));
        assertEquals("Hauptplatz", ((TextView) shownView(R.id.input_start)).getText().toString());
    }

    /** Mobility map: "to here" in a stop's flyout opens the planner with the stop as destination. */
    @Test
    public void mobilityMapFlyoutOpensThePlannerWithTheStopAsDestination() throws Exception {
        grantAll();
        tapHauptplatzAnd(open(new Intent("de.talnolor.android.ACTION_SHOW_MOBILITYMAP")), R.id.button_map_flyout_mobilitymap_as_destination);
        // the planner opens in the combined connection/departure screen the shipped settings switch on
        shown(app.core.CombinedConnectionDepartureScreen.class);
        ScreenRunner.runUntil(app, allow, () -> "Hauptplatz".contentEquals(((TextView) shownView(R.id.input_target)).getText()));
        assertEquals("Hauptplatz", ((TextView) shownView(R.id.input_target)).getText().toString());
    }

    /** A stop's info (mobility map flyout -> departures -> stop head) shows a preview map; a tap on it opens the mobility map. */
    @Test
    public void stopInfoPreviewMapOpensTheMobilityMap() throws Exception {
        grantAll();
        tapHauptplatzAnd(open(new Intent("de.talnolor.android.ACTION_SHOW_MOBILITYMAP")), R.id.button_map_flyout_mobilitymap_stboard);
        ScreenRunner.runUntil(app, allow, () -> app.getNavigation().findMainScreen() instanceof LocationScreen && shownView(R.id.root_location_head) != null);
        shownView(R.id.root_location_head).performClick();
        ScreenRunner.runUntil(app, allow, () -> preview(app.getSupportFragmentManager()) != null && preview(app.getSupportFragmentManager()).map != null);
        assertNotNull(preview(app.getSupportFragmentManager()).map);
        MapsRendererStandIn.tapMap(new LatLng(47.07, 15.44));
        assertNotNull(preview(app.getSupportFragmentManager()).getViewModel().previewClickEvent.getValue());
        assertEquals("mobilitymap", shown(MapScreen.class).getConfigName());
    }

    private static MapScreen preview(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            MapScreen found = fragment instanceof MapScreen && "preview".equals(((MapScreen) fragment).getConfigName())
                    ? (MapScreen) fragment : fragment.isAdded() ? preview(fragment.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** With MAP_PLANNER on, the planner menu opens the map planner: a stop tapped on its map becomes the destination. */
    @Test
    public void mapPlannerTakesATappedStopAsDestination() throws Exception {
        grantAll();
        AppConfig.getInstance().settings.properties.setProperty("MAP_PLANNER", "1");
        // without the history flyout, so that the stop's flyout opens at once (no panel animation under Robolectric)
        AppConfig.getInstance().settings.properties.setProperty("MAP_PLANNER_USE_SIMPLIFIED_FLYOUT", "0");
        try {
            LocationSearchHost planner = open(new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "connection"), LocationSearchHost.class);
            assertEquals("planner", planner.getConfigName());
            tapHauptplatzAnd(planner, R.id.button_map_flyout_mobilitymap_as_destination);
            ScreenRunner.runUntil(app, allow, () -> planner.requestActions.getRequestHolder().getValue().getTarget() != null);
            assertEquals("Hauptplatz", planner.requestActions.getRequestHolder().getValue().getTarget().getName());
        } finally {
            AppConfig.getInstance().settings.properties.setProperty("MAP_PLANNER", "0");
            AppConfig.getInstance().settings.properties.remove("MAP_PLANNER_USE_SIMPLIFIED_FLYOUT");
        }
    }

    @Test
    public void withoutLocationPermissionThePositionButtonPointsToTheSettings() throws Exception {
        allow = false;
        MapScreen screen = open(new Intent("de.talnolor.android.ACTION_SHOW_MOBILITYMAP"));
        screen.requireView().findViewById(R.id.button_map_current_position).performClick();
        ScreenRunner.runUntil(app, allow, () -> app.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView text = app.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(context.getString(R.string.haf_permission_location_snackbar), text.getText().toString());
        assertTrue(context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED);
    }
}
