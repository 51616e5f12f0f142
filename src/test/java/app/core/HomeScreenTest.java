package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.main.TalnolorApp;

/**
 * The home screen (ACTION_SHOW_HOMESCREEN) shows the configured modules (HOME_MODULE), its editor hides
 * a module and shows it again; a pull refreshes the modules (REFRESH_MODE), a news server error shows in the news module.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The device's clock reads 12:07: the next departures at Jakominiplatz are tram 1 to Messe at 12:10 and to Hauptbahnhof at 12:16,
     * and the next connection from there to Hauptbahnhof is that tram (bus 34, 2 minutes faster, left at 12:06).
     */
    @Before
    public void setUp() {
        ScreenRunner.clockAt(12, 7);
    }

    @After
    public void tearDown() {
        ScreenRunner.restoreClock();
    }

    @Test
    public void homeScreenShowsItsModulesAndTheEditorHidesAndShowsOne() throws Exception {
        // the device stands at Jakominiplatz
        ScreenRunner.placeDevice(47.0675, 15.4425);
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_HOMESCREEN"));
        HomeScreenFragment home = (HomeScreenFragment) app.getNavigation().findMainScreen();
        assertTrue(ScreenRunner.waitFor(() -> home.moduleAdapter.getCount() == 6
                && ScreenRunner.texts(home.getView()).containsAll(List.of("Quick search", "Neuigkeiten", "Jakominiplatz", "\u2192\u00A0Messe"))));
        // the departures nearby give each trip's destination after a single arrow
        assertTrue(ScreenRunner.texts(home.getView()).toString(), !ScreenRunner.texts(home.getView()).contains("\u2192"));
        assertEquals(6, ((android.view.ViewGroup) home.getView().findViewById(R.id.home_list)).getChildCount());
        // with no trip planned, the planned trips module says so, and no favourites hint
        assertTrue(ScreenRunner.texts(home.getView()).contains("No entries yet."));

        home.showHomeEditor();
        ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof HomeScreenEditorScreen);
        RecyclerView editor = (RecyclerView) app.getNavigation().findMainScreen().getView();
        assertTrue(ScreenRunner.texts(editor).contains("Quick search"));
        ((HomeScreenEditorViewHolder) editor.findViewHolderForAdapterPosition(1)).moduleAddRemoveView.performClick();
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof HomeScreenFragment
                && ((HomeScreenFragment) app.getNavigation().findMainScreen()).moduleAdapter.getCount() == 5));
        assertTrue(!ScreenRunner.texts(app.getNavigation().findMainScreen().getView()).contains("Quick search"));

        ((HomeScreenFragment) app.getNavigation().findMainScreen()).showHomeEditor();
        ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof HomeScreenEditorScreen);
        RecyclerView again = (RecyclerView) app.getNavigation().findMainScreen().getView();
        again.scrollToPosition(7);
        ScreenRunner.waitFor(() -> again.findViewHolderForAdapterPosition(7) != null);
        ((HomeScreenEditorViewHolder) again.findViewHolderForAdapterPosition(7)).moduleAddRemoveView.performClick();
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof HomeScreenFragment
                && ScreenRunner.texts(app.getNavigation().findMainScreen().getView()).contains("Quick search")));

        // a pull refreshes the modules: a news server that lost its feed list shows its error, and the news once it has it again
        java.util.Properties config = AppConfig.getInstance().settings.properties;
        String url = config.getProperty("RSS_CHANNEL_LIST_URL");
        View shown = app.getNavigation().findMainScreen().getView();
        SwipeRefreshLayout refresh = shown.findViewById(R.id.swipe_refresh);
        config.setProperty("RSS_CHANNEL_LIST_URL", "http://localhost:18080/rss/missing.json");
        try {
            ScreenRunner.pull(refresh);
            assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.texts(shown).contains("The timetable server address is wrong (404).")));
        } finally {
            config.setProperty("RSS_CHANNEL_LIST_URL", url);
        }
        ScreenRunner.pull(refresh);
        boolean news = ScreenRunner.waitFor(() -> ScreenRunner.texts(shown).contains("Neuer Fahrplan ab Montag")
                && !ScreenRunner.texts(shown).contains("The timetable server address is wrong (404).") && !refresh.isRefreshing());
        assertTrue(ScreenRunner.texts(shown).toString(), news);
    }

    /** Modules changed while the home screen is paused start no location request; it shows them once resumed. */
    @Test
    public void modulesChangedWhilePausedShowOnResumeWithoutALocationRequestBefore() throws Exception {
        ScreenRunner.placeDevice(47.0675, 15.4425);
        stubs.server.StubServer.ensureRunning();
        Application a = RuntimeEnvironment.getApplication();
        shadowOf(a).grantPermissions(a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        at.taltetra.unterwegs.Start.bindServices();
        ActivityController<TalnolorApp> controller = Robolectric.buildActivity(TalnolorApp.class,
                new Intent("de.talnolor.android.ACTION_SHOW_HOMESCREEN").setComponent(new ComponentName(a, TalnolorApp.class))).setup();
        TalnolorApp app = controller.get();
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof HomeScreenFragment
                && ((HomeScreenFragment) app.getNavigation().findMainScreen()).moduleAdapter.getCount() == 6));
        HomeScreenFragment home = (HomeScreenFragment) app.getNavigation().findMainScreen();
        HomeModuleViewModel modules = home.homeViewModel;
        ArrayList<TextItem2> list = new ArrayList<>(modules.getModuleStates().getValue());
        ArrayList<TextItem2.Visibility> states = new ArrayList<>();
        for (TextItem2 module : list) {
            states.add("Quick search".equals(module.text.get(a).toString()) ? TextItem2.Visibility.INVISIBLE : TextItem2.Visibility.VISIBLE);
        }

        controller.pause();
        modules.updateModules(list, states);
        assertNull(home.locationRequest);

        controller.resume();
        assertTrue(ScreenRunner.waitFor(() -> home.moduleAdapter.getCount() == 5 && home.locationRequest != null));
        assertTrue(!ScreenRunner.texts(home.getView()).contains("Quick search"));
    }

    /** A starred connection that starts within 3 km of the device gets a page showing its next connection (FAVORITE_CONNECTIONS). */
    @Test
    public void aStarredConnectionStartingNearTheDeviceShowsOnItsPage() throws Exception {
        // the device stands at Jakominiplatz, where the starred connection starts
        ScreenRunner.placeDevice(47.0675, 15.4425);
        at.taltetra.unterwegs.Start.bindServices();
        History.resetRepositories();
        ConnectionRequestParams trip = new ConnectionRequestParams(new Location("Jakominiplatz", Location.TYP_STATION, new GeoPoint(47067500, 15442500), 99999999, 1005),
                new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001), null);
        History.add(trip);
        History.markAsFavorite(trip, true);
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_HOMESCREEN"));
        HomeScreenFragment home = (HomeScreenFragment) app.getNavigation().findMainScreen();
        // the page shows the connection with its product
        assertTrue(ScreenRunner.waitFor(() -> home.getView().findViewById(R.id.favorite_connection_content) != null
                && home.getView().findViewById(R.id.favorite_connection_content).isShown()
                && ScreenRunner.texts(home.getView().findViewById(R.id.favorite_connection_content)).contains("Tram")));
    }
}
