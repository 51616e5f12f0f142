/*
 * Drives the overview view model against the server that StubServer runs, and reads results from
 * its LiveData by idling the Robolectric main looper. Before each test, setUp installs the config,
 * the request logger and ServiceLocator. The complete helper polls a group until it reports a
 * finished load.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import de.talnolor.data.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The connection search of the result list: the overview's view model asks the HCI server (the
 * stand-in on loopback) through the app's searcher and shows the connections; "later" adds the next
 * page, an unknown stop ends in an error instead of connections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionOverviewTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        app = ApplicationProvider.getApplicationContext();
        AppConfig.instance = new AppConfig(app, new PreferenceStore(app));
        ScreenRunner.initRequestLogger();
        ServiceLocator.initialize(app);
    }

    /**
     * Builds a station location from a name and an id. The tests pass 1011 and 1012 for known
     * stops and 9999 for an unknown one.
     */
    private static Location stop(String name, int id) {
        return new Location(name, Location.TYP_STATION, null, 99999999, id);
    }

    /** Runs the main looper until the group state is complete (or ten seconds passed). */
    private static LoadState2 complete(LiveData<LoadState2> data) throws InterruptedException {
        LoadState2[] last = new LoadState2[1];
        // observeForever keeps the LiveData active without a lifecycle. The lambda stores the
        // latest state in a one-element array because a lambda cannot assign a local variable.
        data.observeForever(s -> last[0] = s);
        for (int i = 0; i < 200; i++) {
            // Idling runs the main-thread LiveData updates that were posted since the last round,
            // and the sleep gives the request time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (last[0] != null && !last[0].getLoading() && last[0].getState() == LoadState2.CompletionState.COMPLETE) {
                return last[0];
            }
            Thread.sleep(50);
        }
        // On timeout this returns the last state seen, which may be null or still loading, so the
        // caller's asserts fail.
        return last[0];
    }

    @Test
    public void searchShowsConnectionsAndLaterAddsMore() throws InterruptedException {
        OverviewViewModel model = new ApplicationStateViewModel(app);
        model.search(new ConnectionRequestParams(stop("Nordbahnhof", 1012), stop("Flughafen", 1011), new CalendarTime()), false);
        LoadState2 first = complete(model.groupLiveData("default"));
        assertNotNull(first);
        assertNull(first.getError());
        int count = first.getConnection().getFilterCount();
        assertTrue(count > 0);

        // After clearGroup the same group must complete again with a higher filter count than the
        // first page. That is how the test shows that later results were added.
        model.clearGroup("default");
        LoadState2 later = complete(model.groupLiveData("default"));
        assertTrue(later.getConnection().getFilterCount() > count);
    }

    @Test
    public void unknownStopEndsInError() throws InterruptedException {
        OverviewViewModel model = new ApplicationStateViewModel(app);
        model.search(new ConnectionRequestParams(stop("Nowhere", 9999), stop("Flughafen", 1011), new CalendarTime()), false);
        LoadState2 state = complete(model.groupLiveData("default"));
        assertNotNull(state.getError());
        // An error still ends with state COMPLETE, so complete() returns it instead of timing out.
        assertEquals(LoadState2.CompletionState.COMPLETE, state.getState());
    }
}
