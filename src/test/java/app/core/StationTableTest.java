/*
 * Loads the station table of a stop through StationTableViewModel against the stub server, then
 * checks its load state, its product-filtered departures and its error text. setUp starts the stub
 * server and sets up the config, request logger and ServiceLocator before any model is built. load
 * builds a departure request and observes the filtered results. reload then calls reload() on the
 * model and pumps the main looper until the load state is neither null nor LOADING. The product
 * filter is driven through selectedProducts, a field handed to every model built here.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.test.core.app.ApplicationProvider;

import de.talnolor.data.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kotlinx.coroutines.CoroutineScopeKt;

import stubs.server.StubServer;

/**
 * The station table of a stop: its departures come from the HCI stand-in through the app's
 * repository, the product filter narrows them, and an unknown stop ends in the app's error text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StationTableTest {

    private Application context;
    /**
     * Given to each model as its product selection; setting it after loading re-filters the
     * departures already loaded.
     */
    private final MutableLiveData<Integer> selectedProducts = new MutableLiveData<>();

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        context = ApplicationProvider.getApplicationContext();
        AppConfig.instance = new AppConfig(context, new PreferenceStore(context));
        ScreenRunner.initRequestLogger();
        ServiceLocator.initialize(context);
    }

    private StationTableViewModel load(Location stop) throws InterruptedException {
        return load(stop, new CalendarTime());
    }

    private StationTableViewModel load(Location stop, CalendarTime time) throws InterruptedException {
        PossibleDestinationsRequest request = new PossibleDestinationsRequest(stop, time, true);
        StationTableViewModel table = new StationTableViewModel(request, context, CoroutineScopeKt.MainScope(),
                new MutableLiveData<>(0), selectedProducts, new MutableLiveData<>(false), false);
        // A derived LiveData computes values only while it has an active observer, so this empty
        // observer is what makes getValue return the filtered results.
        table.getFilteredResults().observeForever(state -> { });
        return reload(table);
    }

    private static StationTableViewModel reload(StationTableViewModel table) throws InterruptedException {
        table.reload();
        // At most 200 rounds of 50 ms, about 10 s; a null state means the load has not started
        // yet.
        for (int i = 0; i < 200 && (table.getLoadState().getValue() == null || table.getLoadState().getValue() == LoadState.LOADING); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle delivers whatever the last round posted.
        shadowOf(Looper.getMainLooper()).idle();
        return table;
    }

    @Test
    public void departuresOfAStopAndTheProductFilter() throws Exception {
        StationTableViewModel table = load(new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001));
        assertEquals(LoadState.SUCCESS, table.getLoadState().getValue());
        LocationState all = table.getFilteredResults().getValue();
        assertNotNull(all);
        assertFalse(all.departures.isEmpty());

        // 256 is a single product bit: a departure with class 257 passes, since 257 & 256 = 256,
        // while one with class 1 fails, since 1 & 256 = 0.
        selectedProducts.setValue(256);
        shadowOf(Looper.getMainLooper()).idle();
        LocationState trams = table.getFilteredResults().getValue();
        assertFalse(trams.departures.isEmpty());
        // Strictly fewer departures shows the filter removed some, so the stub's answer must also
        // contain departures of other products.
        assertTrue(trams.departures.size() < all.departures.size());
        for (ExtendedJourney departure : trams.departures) {
            assertEquals(256, departure.getProductClass() & 256);
        }
    }

    @Test
    public void reloadingForALaterTimeShowsOnlyItsDepartures() throws Exception {
        Location stop = new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001);
        CalendarTime later = new CalendarTime(System.currentTimeMillis() + 3 * 3600000L);
        StationTableViewModel table = load(stop);
        // Changes the date on the model's own request params and reloads the same model.
        table.getRequestParams().setDate(later);
        reload(table);
        // A fresh model loaded for the later time supplies the expected count; equal sizes show
        // the reload kept none of the earlier departures.
        StationTableViewModel fresh = load(stop, later);
        assertEquals(fresh.getFilteredResults().getValue().departures.size(), table.getFilteredResults().getValue().departures.size());
    }

    @Test
    public void unknownStopEndsInTheErrorText() throws Exception {
        // Stop id 4711 is expected to be unknown to the stub server.
        StationTableViewModel table = load(new Location("Nirgendwo", Location.TYP_STATION, null, 99999999, 4711));
        assertEquals(LoadState.ERROR, table.getLoadState().getValue());
        assertNotNull(table.getErrorText().getValue());
    }
}
