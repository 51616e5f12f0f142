/*
 * Checks the location history through its static facade. Entries added with History.add are
 * counted per list, marked as favorites, written out by the storage thread, deleted and restored,
 * and suggested again by the history search provider. Each test starts from freshRepositories,
 * which empties the stored locations and rebuilds the repositories, so tests share no entries.
 * Persistence is checked by reloading through resetRepositories: the favorite and the entry count
 * must survive it once storage has finished.
 */
package de.talnolor.data.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.core.AppConfig;
import app.core.HistorySearchProvider;
import app.core.SearchResults;
import app.core.PreferenceStore;
import app.core.ServiceLocator;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryTest {

    /**
     * Both entries go to the location history, but only this one, with type 1, also lands in the
     * station history, as the first test counts.
     */
    private final Location station = new Location("Main Station", 1, new GeoPoint(48208000, 16372000));
    private final Location address = new Location("Ring 1", 2, new GeoPoint(48200000, 16370000));

    /**
     * Runs before each test in this order: app config, request logger and service locator are set
     * up, then stored locations are deleted before the repositories are reset, so the rebuilt
     * repositories start empty.
     */
    @Before
    public void freshRepositories() {
        // The config and storage the application sets up at start.
        AppConfig.instance = new AppConfig(RuntimeEnvironment.getApplication(), new PreferenceStore(RuntimeEnvironment.getApplication()));
        app.core.ScreenRunner.initRequestLogger();
        ServiceLocator.initialize(RuntimeEnvironment.getApplication());
        History.getLocationHistoryRepository().deleteAll();
        History.resetRepositories();
    }

    /**
     * Hands a latch callback to HistoryStorageThread and blocks until it fires; await has no
     * timeout, so a callback that never runs hangs the test.
     */
    private static void awaitStorage() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        HistoryStorageThread.storeHistory(done::countDown);
        done.await();
    }

    @Test
    public void searchedLocationsAreStoredMarkedAndReloaded() throws Exception {
        History.add(station);
        History.add(address);
        assertEquals(2, History.getLocationHistory().getItems().size());
        assertEquals(1, History.getStationHistory().getItems().size());

        assertTrue(History.markAsFavorite(station, true));
        assertTrue(History.isFavorite(station));
        // Marking again changes nothing and reports no change.
        assertFalse(History.markAsFavorite(station, true));

        // Storage has to finish before the reset, or the reloaded repositories could lack the
        // favorite and the two entries.
        awaitStorage();
        History.resetRepositories();
        assertTrue(History.isFavorite(station));
        assertEquals(2, History.getLocationHistoryRepository().getItems().size());
    }

    @Test
    public void aStopIsUnfavoritedUnderItsMainMast() {
        // The platform has the station's type and names the station as its main mast; marking and
        // unmarking it must each report a change.
        Location.LocationBuilder builder = new Location.LocationBuilder("Main Station Platform 3", 1);
        builder.withMainMast(station);
        Location platform = builder.build();

        assertTrue(History.markAsFavorite(platform, true));
        assertTrue(History.isFavorite(platform));
        assertTrue(History.markAsFavorite(platform, false));
        assertFalse(History.isFavorite(platform));
    }

    @Test
    public void deletedEntryCanBeRestoredOnce() {
        History.add(station);
        History.delete(station);
        // Lets queued main-looper tasks run, so the lookup sees the repository after the delete
        // has been processed.
        ShadowLooper.idleMainLooper();
        assertNull(History.getLocationHistoryRepository().getItem(station));

        History.getLocationHistoryRepository().restoreDeletedItem();
        ShadowLooper.idleMainLooper();
        assertEquals("Main Station", History.getLocationHistoryRepository().getItem(station).getData().getLocation().getName());
        // The undo slot is cleared, so a second restore after another delete-less call does nothing.
        List<HistoryItem<SmartLocation>> items = History.getLocationHistoryRepository().getItems();
        History.getLocationHistoryRepository().restoreDeletedItem();
        assertEquals(items.size(), History.getLocationHistoryRepository().getItems().size());
    }

    /**
     * Starts a search for the input through onPositioningError, then polls the provider's live
     * results up to 100 times with 20 ms sleeps (about 2 s). It returns the first non-null value
     * or fails with an AssertionError.
     */
    private static SearchResults suggest(HistorySearchProvider provider, String input) throws InterruptedException {
        provider.onPositioningError(input);
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            SearchResults results = provider.getResults().getValue();
            if (results != null) return results;
            Thread.sleep(20);
        }
        throw new AssertionError("no suggestions for " + input);
    }

    @Test
    public void searchedLocationsAreSuggestedAgainByWords() throws Exception {
        History.add(station);
        History.add(address);

        // Word order and case do not matter: "station MAIN" yields only the "Main Station" entry
        // and leaves "Ring 1" out.
        SearchResults results = suggest(new HistorySearchProvider(RuntimeEnvironment.getApplication(), false), "station MAIN");
        assertEquals(1, results.size());
        assertEquals("Main Station", results.get(0).location.getName());
        assertTrue(results.get(0).fromHistory);
        // A word that no entry holds suggests nothing.
        assertTrue(suggest(new HistorySearchProvider(RuntimeEnvironment.getApplication(), false), "Mian").isEmpty());
    }
}
