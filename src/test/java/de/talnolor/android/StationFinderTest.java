package de.talnolor.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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

    private ShadowActivity pick(Location picked) throws Exception {
        StubServer.ensureRunning();
        Intent request = new Intent("de.talnolor.android.ACTION_GET_STOP")
                .setClass(ApplicationProvider.getApplicationContext(), StationFinder.class)
                .putExtra("showtitle", "Stop");
        StationFinder finder = Robolectric.buildActivity(StationFinder.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle result = new Bundle();
        ParcelUtilsKt.putLocation(result, "LocationSearch.ResultLocation", picked);
        FragmentResultManager.INSTANCE.dispatchResult("stationFinder", result);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(finder);
    }

    @Test
    public void pickedStopGoesBackToTheCaller() throws Exception {
        ShadowActivity finder = pick(new Location("Hauptbahnhof", Location.TYP_STATION, new GeoPoint(47072200, 15416600)));
        assertEquals(Activity.RESULT_OK, finder.getResultCode());
        assertEquals("Hauptbahnhof", finder.getResultIntent().getStringExtra("station.name"));
        assertEquals(15416600, finder.getResultIntent().getIntExtra("station.geo.x", 0));
    }

    @Test
    public void anAddressIsNoStop() throws Exception {
        ShadowActivity finder = pick(new Location("Annenstraße 1", 2, new GeoPoint(47071400, 15427600)));
        assertEquals(Activity.RESULT_CANCELED, finder.getResultCode());
    }
}
