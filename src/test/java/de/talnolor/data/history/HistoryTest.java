package de.talnolor.data.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private final Location station = new Location("Main Station", 1, new GeoPoint(48208000, 16372000));
    private final Location address = new Location("Ring 1", 2, new GeoPoint(48200000, 16370000));

    @Before
    public void freshRepositories() {
        History.getLocationHistoryRepository().deleteAll();
        History.resetRepositories();
    }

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

        awaitStorage();
        History.resetRepositories();
        assertTrue(History.isFavorite(station));
        assertEquals(2, History.getLocationHistoryRepository().getItems().size());
    }

    @Test
    public void deletedEntryCanBeRestoredOnce() {
        History.add(station);
        History.delete(station);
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
}
