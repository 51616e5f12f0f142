package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture;
import de.talnolor.app.menu.navigationactions.EditTakeMeThere;
import de.talnolor.app.menu.navigationactions.KidsConnection;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.app.menu.navigationactions.MyTrain;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.ScratchCanvas;
import stubs.server.StubServer;

/**
 * The planner's jobs run in the app as a user reaches them (links, menu actions, clicks), against
 * the HCI stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannerJobsTest {

    private TalnolorApp app;

    @Before
    public void setUp() throws Exception {
        ScratchCanvas.renew();
        StubServer.ensureRunning();
        android.app.Application a = RuntimeEnvironment.getApplication();
        shadowOf(a).grantPermissions(a.getPackageManager().getPackageInfo(a.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    private void start(String uri) throws InterruptedException {
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), TalnolorApp.class));
        app = Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
        idleUntil(() -> app.getNavigation().findMainScreen() != null);
    }

    /** Runs the main looper (the requests run on other threads) until the condition holds, 10 s at most. */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the start-up tutorial and news dialogs are closed as a user does
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BaseScreenFragment screen() {
        return app.getNavigation().findMainScreen();
    }

    private <T> T waitForScreen(Class<T> type) throws InterruptedException {
        idleUntil(() -> type.isInstance(screen()));
        assertTrue("shown: " + screen(), type.isInstance(screen()));
        return type.cast(screen());
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** The shown list row (or other clickable view) whose text contains the given words. */
    private View row(String text) {
        for (TextView t : find(screen().requireView(), TextView.class, new ArrayList<>())) {
            if (t.getText().toString().contains(text)) {
                View v = t;
                while (v.getParent() instanceof View && !(((View) v.getParent()) instanceof android.widget.AdapterView)
                        && !(((View) v.getParent()) instanceof androidx.recyclerview.widget.RecyclerView) && !v.isClickable()) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void searchShowsConnectionsAndDetails() throws InterruptedException {
        start(null);
        ConnectionRequestScreen planner = waitForScreen(ConnectionRequestScreen.class);
        // origin and destination as the location search hands them over
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(new de.talnolor.data.Location("Nordbahnhof", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1012),
                new de.talnolor.data.Location("Flughafen", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1011), new CalendarTime()));
        shadowOf(Looper.getMainLooper()).idle();
        planner.requireView().findViewById(R.id.button_search_default).performClick();
        ConnectionOverviewFragment overview = waitForScreen(ConnectionOverviewFragment.class);
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        List<ConnectionView> shown = find(overview.requireView(), ConnectionView.class, new ArrayList<>());
        assertTrue(texts(), shown.size() > 0);
        shown.get(0).performClick();
        ConnectionDetailsScreen details = waitForScreen(ConnectionDetailsScreen.class);
        assertNotNull(details.getConnection());
        idleUntil(() -> row("Flughafen") != null);
        assertNotNull(texts(), row("Flughafen"));
    }

    @Test
    public void queryLinkFindsBothPlacesByNameAndShowsConnections() throws InterruptedException {
        start("taltetra://query?S=Nordbahnhof&Z=Flughafen&start=1");
        ConnectionOverviewFragment overview = waitForScreen(ConnectionOverviewFragment.class);
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        assertTrue(texts(), !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
    }

    @Test
    public void geoLinkPlansToTheNamedPlace() throws InterruptedException {
        start("geo:47.07,15.44?q=Flughafen");
        ConnectionRequestScreen planner = waitForScreen(ConnectionRequestScreen.class);
        idleUntil(() -> text(planner.requireView(), R.id.input_target).equals("Flughafen"));
        assertEquals("Flughafen", text(planner.requireView(), R.id.input_target));
    }

    @Test
    public void optionsButtonOpensTheConnectionOptions() throws InterruptedException {
        start(null);
        ConnectionRequestScreen planner = waitForScreen(ConnectionRequestScreen.class);
        row("Options").performClick();
        waitForScreen(ConnectionOptionsFragment.class);
    }

    /** All texts of the shown screen, for failure messages. */
    private String texts() {
        StringBuilder b = new StringBuilder();
        for (TextView t : find(screen().requireView(), TextView.class, new ArrayList<>())) {
            b.append(t.getText()).append('|');
        }
        return screen() + ": " + b;
    }

    /** Finds train R5 by the train search link and opens its journey. */
    private JourneyDetailsScreen openJourneyOfR5() throws InterruptedException {
        start("taltetra://trainsearch?input=R5");
        TrainSearchFragment search = waitForScreen(TrainSearchFragment.class);
        assertEquals("R5", text(search.requireView(), R.id.trainsearch_input_start));
        search.requireView().findViewById(R.id.button_search_default).performClick();
        TrainSearchOverviewFragment overview = waitForScreen(TrainSearchOverviewFragment.class);
        android.widget.ListView list = overview.requireView().findViewById(R.id.list_train_search_result);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(texts(), list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        return waitForScreen(JourneyDetailsScreen.class);
    }

    @Test
    public void trainSearchLinkFindsTheTrainAndOpensItsJourney() throws InterruptedException {
        JourneyDetailsScreen journey = openJourneyOfR5();
        assertNotNull(journey.journey);
    }

    @Test
    public void myTrainShowsTheTrainTakenAsMine() throws InterruptedException {
        JourneyDetailsScreen journey = openJourneyOfR5();
        for (MenuAction action : journey.menuActions) {
            if (action instanceof SimpleMenuAction && action.getTitleResId() == R.string.haf_action_take_as_mytrain) {
                ((SimpleMenuAction) action).execute();
            }
        }
        MyTrain.INSTANCE.execute(app, app.getNavigation());
        MyTrainFragment myTrain = waitForScreen(MyTrainFragment.class);
        assertTrue(myTrain.getChildFragmentManager().findFragmentById(R.id.haf_my_train_content) instanceof MyTrainFragment2);
    }

    @Test
    public void combinedScreenHoldsPlannerAndDepartureSearch() throws InterruptedException {
        start(null);
        // a product that has the combined screen switched on
        AppConfig.getInstance3().settings.properties.setProperty("COMBINED_CONN_DEPARTURE_ENABLED", "1");
        CombinedConnectionDeparture.INSTANCE.execute(app, app.getNavigation());
        CombinedConnectionDepartureScreen combined = waitForScreen(CombinedConnectionDepartureScreen.class);
        assertEquals(2, combined.getTabs().size());
        assertTrue(combined.getTabs().get(0).getScreen() instanceof ConnectionRequestScreen);
        assertTrue(combined.getTabs().get(1).getScreen() instanceof StationTableRequestScreen);
    }

    @Test
    public void kidsDialShowsTheAvatarOnTheDial() throws InterruptedException {
        start(null);
        KidsConnection.INSTANCE.execute(app, app.getNavigation());
        DialRequestFragment dial = waitForScreen(DialRequestFragment.class);
        de.talnolor.ui.draganddrop.DragAndDropLayout layout = dial.requireView().findViewById(R.id.kidsapp_drag_and_drop_container);
        assertNotNull(layout.getAvatarView());
        assertTrue(layout.getAvatarView().isShown());
    }

    @Test
    public void takeMeThereEditAddsAPlace() throws InterruptedException {
        start(null);
        EditTakeMeThere.INSTANCE.execute(app, app.getNavigation());
        MyAddressesFragment edit = waitForScreen(MyAddressesFragment.class);
        idleUntil(() -> false);
        edit.requireView().findViewById(R.id.button_takemethere_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.getSupportFragmentManager().findFragmentByTag(FavoriteLocationDialog.class.getSimpleName()));
    }
}
