/*
 * Exercises the map view model obtained for a map screen inside a Robolectric-hosted
 * FragmentActivity, together with the tile layers built for an offline map mode. Each test gets a
 * model from MapViewModel.forScreen or forBundle for a named configuration. It drives the model
 * through its public calls (selection, zoom to bounds, overlay switches, layer holders) and reads
 * the outcome back from its LiveData values. The activity is rebuilt before each test, so models
 * tied to it do not carry over from one test to the next.
 */
package de.talnolor.map.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.core.MapLocationRequest;
import app.core.MapTileLayers;
import app.core.MissingConfigException;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.maps.pojo.OfflineSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MapViewModelTest {

    /**
     * Owner passed to forScreen, forBundle and MapTileLayers; a new one is built before each test
     * so no test sees another's activity.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it is in a resumed
        // state before any model is requested from it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void screenModelLoadsItsConfigurationOncePerScope() {
        MapScreen screen = MapScreen.newInstanceWithDefaults("mobilitymap");
        MapViewModel model = MapViewModel.forScreen(activity, screen);

        // The configuration must already be present when forScreen returns, since getValue is read
        // with no observer attached and no looper idled.
        MapConfiguration config = model.getMapConfiguration().getValue();
        assertNotNull(config);
        assertEquals("mobilitymap", config.getName());
        assertTrue(config.getMobilityMapConfiguration().getEnabled());
        // Bounding box and mobility map state must also be set without any further call on the
        // model.
        assertNotNull(model.getBoundingBoxLive().getValue());
        assertNotNull(model.getMobilityMapState().getValue());
        // A second screen of the same configuration shares the model
        assertSame(model, MapViewModel.forScreen(activity, MapScreen.newInstanceWithDefaults("mobilitymap")));
    }

    @Test
    public void unknownConfigurationIsRejected() {
        Bundle args = MapScreen.buildArguments("nosuchmap");
        // An unknown configuration name makes forBundle throw MissingConfigException instead of
        // returning a model.
        assertThrows(MissingConfigException.class, () -> MapViewModel.forBundle(activity, args));
    }

    @Test
    public void selectionCarriesZoomAndIsClearedByReset() {
        MapViewModel model = MapViewModel.forScreen(activity, MapScreen.newInstanceWithDefaults("livemap"));
        Location stop = new Location.LocationBuilder().withName("Stop").withGeoPoint(16373800, 48208200).build();

        // The second argument ends up as the request's animated flag, and the zoom it records is
        // bounded below by ZOOM_SELECTION rather than fixed to it.
        model.selectWithZoom(stop, true);
        MapLocationRequest request = model.getSelection().getValue();
        assertSame(stop, request.getLocation());
        assertTrue(request.getZoom() >= MapViewModel.ZOOM_SELECTION);
        assertTrue(request.getAnimated());

        // selectLocation replaces the request with one for the same stop whose zoom is -1, set
        // apart from the zoom-carrying request above.
        model.selectLocation(stop);
        assertEquals(-1f, model.getSelection().getValue().getZoom(), 0f);

        // resetSelection clears both the selection and the flyout value.
        model.resetSelection();
        assertNull(model.getSelection().getValue());
        assertFalse(model.getFlyoutValue() != null);
    }

    @Test
    public void zoomToBoundsTargetsTheConfiguredArea() {
        MapViewModel model = MapViewModel.forScreen(activity, MapScreen.newInstanceWithDefaults("mobilitymap"));
        model.zoomToBounds();
        // zoomToBounds posts an event whose bounds array holds two corners: index 0 the lower-left
        // and index 1 the upper-right of the configured bounding box.
        GeoPoint[] bounds = model.getZoomEvents().getValue().peek().getBounds();
        assertEquals(model.getBoundingBoxLive().getValue().getLowerLeft(), bounds[0]);
        assertEquals(model.getBoundingBoxLive().getValue().getUpperRight(), bounds[1]);
    }

    @Test
    public void overlayTogglesSwitchLiveMapNetworkLayerAndWalkCircles() {
        MapViewModel model = MapViewModel.forScreen(activity, MapScreen.newInstanceWithDefaults("livemap"));
        boolean liveMap = model.getLiveMapState().getValue().getEnabled();
        boolean network = model.getLiveMapState().getValue().getLineNetworkLayerEnabled();
        boolean circles = model.getMobilityMapState().getValue().getWalkCirclesEnabled();

        // Each setter gets the negation of the current state, so the assertions below hold
        // whatever defaults the livemap configuration has: setSettingsVisible flips the live map
        // flag, setLiveMapFlag the line network layer and setZoomLocked the walk circles.
        model.setSettingsVisible(!liveMap);
        model.setLiveMapFlag(!network);
        model.setZoomLocked(!circles);

        assertEquals(!liveMap, model.getLiveMapState().getValue().getEnabled());
        assertEquals(!network, model.getLiveMapState().getValue().getLineNetworkLayerEnabled());
        assertEquals(!circles, model.getMobilityMapState().getValue().getWalkCirclesEnabled());
    }

    @Test
    public void serviceAreaLayerIsShownWhileTheMapIsAttached() {
        MapViewModel model = MapViewModel.forScreen(activity, MapScreen.newInstanceWithDefaults("mobilitymap"));
        // The holder is built from a name and a URL template with {z}/{x}/{y} placeholders; its
        // layer is what the model's layer set gains and loses.
        app.core.OverlayLayerHolder holder = new app.core.OverlayLayerHolder("TIER", "https://tiles.example/{z}/{x}/{y}.png");

        // Attaching adds the holder's layer to getHaitiLayerSet and detaching removes it again, so
        // the set follows the holder's attach state.
        holder.onMapAttached(model);
        assertTrue(model.getHaitiLayerSet().getValue().contains(holder.getLayer()));
        holder.onMapDetached(model);
        assertFalse(model.getHaitiLayerSet().getValue().contains(holder.getLayer()));
    }

    @Test
    public void offlineMapModeNamesItsTileArchive() {
        // Only the tile URL list and the OfflineSupport are filled in; OfflineSupport's first
        // argument names the archive file.
        MapMode mode = new MapMode("offlinemode", null, null, null, null, Collections.singletonList("https://tiles.example/{z}/{x}/{y}.png"),
                Collections.emptyList(), null, false, false, null, null, new OfflineSupport("graz.zip", false, null, null),
                null, null, null, null, null, null);
        MapTileLayers layers = new MapTileLayers(activity, mode, null, null);

        // The first tile provider's offline URL must be the archive name resolved against the
        // app's external files directory for tiles, e.g. the path of tiles/graz.zip under that
        // directory.
        assertEquals(new File(activity.getExternalFilesDir("tiles"), "graz.zip").getPath(), layers.tileProviders.get(0).getOfflineUrl());
    }
}
