/*
 * Drives MapView without drawing it. One test checks that zoom requests are clamped to the levels
 * a tile source allows. The other checks that a view sized to the world at zoom 1 lists every tile
 * of that level.
 */
package de.talnolor.haconmap.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import app.core.SortableVersionKey;
import app.core.TileUrlCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void networkPlanZoomStaysWithinItsTileLevels() {
        MapView view = new MapView(context);
        view.setTileSource(new TileUrlCache(context, "plan", "http://localhost:18080/plan/$(z)/$(x)/$(y).png"));
        // With this tile source, zoom 9 is clamped to 4 and -2 to 0.
        assertEquals(4, view.applyZoom(9, false));
        assertEquals(0, view.applyZoom(-2, false));
    }

    @Test
    public void visibleTilesCoverTheWorldThatFitsTheView() {
        MapView view = new MapView(context);
        // Two tiles wide: at zoom 1 the world is 2 × 2 tiles, so a view of that size scrolled to
        // the origin sees all 4, each keyed with major 1.
        int world = view.getProjection().tileSize << 1;
        int spec = View.MeasureSpec.makeMeasureSpec(world, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, world, world);
        view.applyZoom(1, false);
        view.scrollTo(0, 0);
        List<SortableVersionKey> tiles = view.getViewState().getTiles("");
        assertEquals(4, tiles.size());
        for (SortableVersionKey tile : tiles) {
            assertEquals(1, tile.major);
        }
    }
}
