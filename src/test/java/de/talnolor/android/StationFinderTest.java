/*
 * Drives StationFinder the way another app would. pick builds the activity from an ACTION_GET_STOP
 * intent and pumps the main looper while granting each permission request and closing the
 * first-start tutorial. It then hands a Location to the search through FragmentResultManager under
 * the key "stationFinder". The single test calls pick twice in turn: a station comes back as
 * RESULT_OK with its name and coordinate extras, and a location of another type gives
 * RESULT_CANCELED and finishes the activity.
 */
package de.talnolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.core.TutorialDialog;
import at.taltetra.unterwegs.Start;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.utils.ParcelUtilsKt;
import stubs.server.StubServer;

/**
 * Another app asks for a stop with ACTION_GET_STOP; the stop picked in the location search goes
 * back as the activity result, anything that is no stop as a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class StationFinderTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the activities that pick builds start after Start.bindServices
        // has run.
        Start.bindServices();
    }

    /**
     * Returns the finder once the picked location has been dispatched and the looper drained; the
     * caller reads the result code and intent from the activity's shadow.
     */
    private StationFinder pick(Location picked) throws Exception {
        StubServer.ensureRunning();
        Intent request = new Intent("de.talnolor.android.ACTION_GET_STOP")
                .setClass(ApplicationProvider.getApplicationContext(), StationFinder.class)
                .putExtra("showtitle", "Stop");
        // setup() takes the activity through create, start and resume, so start-up work is already
        // posted when the loop below begins.
        StationFinder finder = Robolectric.buildActivity(StationFinder.class, request).setup().get();
        // the start-up tasks finish off the main thread; then the request opens the search
        ShadowActivity.PermissionsRequest answered = null;
        // Stops once started is set and the request's action has been cleared to null, or after
        // 200 rounds of 50 ms (about 10 s); on the limit it goes on and dispatches anyway.
        for (int i = 0; i < 200 && !(finder.started.get() && finder.getIntent().getAction() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the user allows what the start-up permission request asks for
            ShadowActivity.PermissionsRequest asked = shadowOf(finder).getLastRequestedPermission();
            // Comparing by identity answers each request object once, even though
            // getLastRequestedPermission keeps returning it in later rounds.
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(finder.getApplication()).grantPermissions(asked.requestedPermissions);
                // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                // every asked permission is reported as granted.
                finder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            // and closes the tutorial shown on the first start
            if (ShadowDialog.getLatestDialog() instanceof TutorialDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.text_tutorial_close).performClick();
            }
            Thread.sleep(50);
        }
        // One more idle runs what the last round posted, so the search is open before the result
        // is handed to it.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle result = new Bundle();
        // The key must be the one the search result is read under, or the finder sees no location.
        ParcelUtilsKt.putLocation(result, "LocationSearch.ResultLocation", picked);
        FragmentResultManager.INSTANCE.dispatchResult("stationFinder", result);
        // Lets the finder handle the result and set its activity result before the caller inspects
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return finder;
    }

    @Test
    public void pickedStopGoesBackToTheCallerAnAddressCancels() throws Exception {
        // The GeoPoint's second value, 15416600, is the one expected back as the "station.geo.x"
        // extra.
        ShadowActivity finder = shadowOf(pick(new Location("Hauptbahnhof", Location.TYP_STATION, new GeoPoint(47072200, 15416600))));
        assertEquals(Activity.RESULT_OK, finder.getResultCode());
        assertEquals("Hauptbahnhof", finder.getResultIntent().getStringExtra("station.name"));
        assertEquals(15416600, finder.getResultIntent().getIntExtra("station.geo.x", 0));

        // A fresh activity is built; type 2 in place of TYP_STATION must make the finder cancel
        // and finish.
        StationFinder address = pick(new Location("Annenstraße 1", 2, new GeoPoint(47071400, 15427600)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(address).getResultCode());
        assertTrue(address.isFinishing());
    }
}
