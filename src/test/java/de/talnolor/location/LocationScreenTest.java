package de.talnolor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.core.ConnectionRequestStore;
import app.core.DepartureRequestHolder;
import app.core.JourneyDetailsScreen;
import app.core.StationTableRequestScreen;
import app.core.TutorialDialog;
import at.taltetra.unterwegs.Start;
import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.utils.ParcelUtilsKt;
import stubs.renderer.MapsRendererStandIn;
import stubs.server.StubServer;

/**
 * The station table as a user reaches it: ACTION_SHOW_STATIONBOARD opens the request screen, the
 * picked stop's departures come from the HCI stand-in, and a tapped departure opens its journey;
 * the stop's head opens its location info, which hands the stop to the planner.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationScreenTest {

    private TalnolorApp app;

    @Before
    public void setUp() throws Exception {
        Start.bindServices();
        StubServer.ensureRunning();
        Application context = ApplicationProvider.getApplicationContext();
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    private void open(String action) {
        app = Robolectric.buildActivity(TalnolorApp.class, new Intent(action).setClass(ApplicationProvider.getApplicationContext(), TalnolorApp.class)).setup().get();
    }

    private void runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the start-up asks for permissions (the user allows) and shows the tutorial (closed)
            ShadowActivity.PermissionsRequest asked = shadowOf(app).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                app.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            if (ShadowDialog.getLatestDialog() instanceof TutorialDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.text_tutorial_close).performClick();
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first departure row of the shown station table list. */
    private View firstDeparture() {
        return app.getNavigation().findMainScreen() == null ? null : firstDeparture(app.getNavigation().findMainScreen().getView());
    }

    private static View firstDeparture(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.list_station && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.text_direction) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = firstDeparture(((ViewGroup) view).getChildAt(i));
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private View shown(int id) {
        View view = app.getNavigation().findMainScreen() == null ? null : app.getNavigation().findMainScreen().requireView().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /** Menu "departure" (ACTION_SHOW_STATIONBOARD): the user picks a stop and searches. */
    private void showBoard() throws Exception {
        open("de.talnolor.android.ACTION_SHOW_STATIONBOARD");
        runUntil(() -> app.getNavigation().findMainScreen() instanceof StationTableRequestScreen);
        assertTrue(String.valueOf(app.getNavigation().findMainScreen()), app.getNavigation().findMainScreen() instanceof StationTableRequestScreen);
        Bundle picked = new Bundle();
        ParcelUtilsKt.putLocation(picked, "LocationSearch.ResultLocation", new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001));
        FragmentResultManager.INSTANCE.dispatchResult("stationBoardLocation", picked);
        shadowOf(Looper.getMainLooper()).idle();
        shown(R.id.button_search_default).performClick();
        runUntil(() -> firstDeparture() != null);
        assertTrue(String.valueOf(app.getNavigation().findMainScreen()), app.getNavigation().findMainScreen() instanceof LocationScreen);
        assertNotNull(firstDeparture());
    }

    @Test
    public void stationBoardShowsDeparturesAndOpensAJourney() throws Exception {
        showBoard();
        firstDeparture().performClick();
        runUntil(() -> app.getNavigation().findMainScreen() instanceof JourneyDetailsScreen);
        assertTrue(app.getNavigation().findMainScreen() instanceof JourneyDetailsScreen);
    }

    @Test
    public void locationInfoOfTheStopTakesItAsStart() throws Exception {
        showBoard();
        shown(R.id.root_location_head).performClick();
        runUntil(() -> shown(R.id.button_location_as_start) != null);
        shown(R.id.button_location_as_start).performClick();
        runUntil(() -> !(app.getNavigation().findMainScreen() instanceof LocationScreen));
        assertEquals("Hauptbahnhof", ConnectionRequestStore.getConnectionRequest().getStart().getName());
        assertFalse(app.getNavigation().findMainScreen() instanceof LocationScreen);
    }

    /** ACTION_SHOW_NEARBY opens the map with the stops near the position; a tapped stop's flyout opens its departures. */
    @Test
    public void nearbyStopOnTheMapOpensItsStationTable() throws Exception {
        MapsRendererStandIn.install();
        open("de.talnolor.android.ACTION_SHOW_NEARBY");
        runUntil(() -> app.getNavigation().findMainScreen() instanceof MapScreen && ((MapScreen) app.getNavigation().findMainScreen()).map != null);
        MapScreen map = (MapScreen) app.getNavigation().findMainScreen();
        map.map.zoom(new ZoomPositionBuilder().setBoundsValue(new GeoPoint(47071000, 15438300)).setZoomValue(16f).setIsAnimated(false));
        runUntil(() -> hauptplatz() != null);
        assertNotNull(hauptplatz());
        assertTrue(MapsRendererStandIn.tapMarker(hauptplatz()));
        // the stop's flyout offers its departures: the station table opens for that stop
        runUntil(() -> shown(R.id.button_map_flyout_mobilitymap_stboard) != null);
        shown(R.id.button_map_flyout_mobilitymap_stboard).performClick();
        runUntil(() -> firstDeparture() != null);
        assertTrue(app.getNavigation().findMainScreen() instanceof LocationScreen);
        assertEquals("Hauptplatz", DepartureRequestHolder.INSTANCE.getValue().getStart().getName());
    }

    private static MapsRendererStandIn.MapObject hauptplatz() {
        for (MapsRendererStandIn.MapObject marker : MapsRendererStandIn.markers()) {
            if (marker.getPosition() != null && Math.abs(marker.getPosition().latitude - 47.071) < 1e-4
                    && Math.abs(marker.getPosition().longitude - 15.4383) < 1e-4) {
                return marker;
            }
        }
        return null;
    }
}
