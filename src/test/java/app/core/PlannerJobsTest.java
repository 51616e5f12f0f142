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
        try {
            app = ScreenRunner.start(uri == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    private static final de.talnolor.data.Location NORDBAHNHOF = new de.talnolor.data.Location("Nordbahnhof", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1012);
    private static final de.talnolor.data.Location FLUGHAFEN = new de.talnolor.data.Location("Flughafen", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1011);

    /** Sets origin and destination on the planner as the location search hands them over, then presses Search. */
    private void search(ConnectionRequestScreen planner, de.talnolor.data.Location from, de.talnolor.data.Location to) {
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(from, to, new CalendarTime()));
        shadowOf(Looper.getMainLooper()).idle();
        planner.requireView().findViewById(R.id.button_search_default).performClick();
    }

    private int shownConnections(ConnectionOverviewFragment overview) {
        LoadState2 state = overview.getOverviewViewModelOf().groupLiveData("default").getValue();
        return state == null || state.getConnection() == null || state.getLoading() ? 0 : state.getConnection().getFilterCount();
    }

    /** Presses the overview's scroll button (below the list) and waits for more connections. */
    private void scroll(ConnectionOverviewFragment overview, int button) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) overview.requireView();
        int before = shownConnections(overview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleUntil(() -> list.findViewById(button) != null && list.findViewById(button).isShown() && list.findViewById(button).isEnabled());
        list.findViewById(button).performClick();
        idleUntil(() -> shownConnections(overview) > before);
        assertTrue(texts(), shownConnections(overview) > before);
    }

    private ConnectionDetailsScreen searchAndOpenDetails(boolean scroll) throws InterruptedException {
        start(null);
        search(waitForScreen(ConnectionRequestScreen.class), NORDBAHNHOF, FLUGHAFEN);
        ConnectionOverviewFragment overview = waitForScreen(ConnectionOverviewFragment.class);
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        assertTrue(texts(), !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        if (scroll) {
            scroll(overview, R.id.button_later);
            scroll(overview, R.id.button_earlier);
            overview.requireView().scrollTo(0, 0);
            ((androidx.recyclerview.widget.RecyclerView) overview.requireView()).scrollToPosition(0);
            idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        }
        find(overview.requireView(), ConnectionView.class, new ArrayList<>()).get(0).performClick();
        ConnectionDetailsScreen details = waitForScreen(ConnectionDetailsScreen.class);
        assertNotNull(details.getConnection());
        return details;
    }

    @Test
    public void searchShowsConnectionsLaterEarlierAndDetails() throws InterruptedException {
        searchAndOpenDetails(true);
        idleUntil(() -> row("Flughafen") != null);
        assertNotNull(texts(), row("Flughafen"));
    }

    @Test
    public void searchWithoutDestinationOrToTheOriginShowsTheAppsMessage() throws InterruptedException {
        start(null);
        ConnectionRequestScreen planner = waitForScreen(ConnectionRequestScreen.class);
        search(planner, NORDBAHNHOF, null);
        idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a destination.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        search(planner, NORDBAHNHOF, NORDBAHNHOF);
        idleUntil(() -> "Start and destination are the same.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("Start and destination are the same.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ConnectionRequestScreen);
    }

    @Test
    public void navigationOfAChosenConnectionStartsFromItsDetails() throws InterruptedException {
        stubs.renderer.MapsRendererStandIn.install();
        ConnectionDetailsScreen details = searchAndOpenDetails(false);
        for (MenuAction action : details.menuActions) {
            if (action instanceof SimpleMenuAction && action.getTitleResId() == R.string.haf_navigation) {
                ((SimpleMenuAction) action).execute();
            }
        }
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options != null && options.isShowing());
        // navigate without push or reminder
        ((android.widget.CheckBox) options.findViewById(R.id.check_push)).setChecked(false);
        ((android.widget.CheckBox) options.findViewById(R.id.check_reminder)).setChecked(false);
        ((androidx.appcompat.app.AlertDialog) options).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(NavigationMapScreen.class);
        NavigationController navigation = app.connectionState;
        assertEquals(details.getConnection(), navigation.getConnection());
        assertTrue(navigation.isStarted());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(de.talnolor.navigation.NavigationService.class.getName(), started.getComponent().getClassName());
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
    public void journeyAlertIsSubscribedFromTheJourney() throws Exception {
        // a device registered for push (token from FCM, terms agreed)
        C2dmPreferences.setDmRegistration(RuntimeEnvironment.getApplication(), "token-1");
        C2dmPreferences.setUserAgreement(RuntimeEnvironment.getApplication(), true);
        JourneyDetailsScreen journey = openJourneyOfR5();
        // the stops of a train found by name come with a pull to refresh (what the swipe runs)
        ((JourneyDetailsFragment) journey.getChildFragmentManager().findFragmentById(R.id.haf_journey_details_content)).reloadJourney();
        idleUntil(() -> journey.requireView().findViewById(R.id.text_journey_set_push).isShown());
        assertTrue(journey.requireView().findViewById(R.id.text_journey_set_push).isShown());
        journey.requireView().findViewById(R.id.text_journey_set_push).performClick();
        waitForScreen(AboBoardingFragment.class).requireView().findViewById(R.id.abo_button).performClick();
        waitForScreen(PushSubscribeFragment.class).requireView().findViewById(R.id.push_interval_save).performClick();
        // an error would stay as a dialog: ScreenRunner.runUntil leaves it open
        ScreenRunner.runUntil(app, true, () -> screen() instanceof JourneyDetailsScreen);
        android.app.Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(error != null && error.findViewById(android.R.id.message) != null ? ((TextView) error.findViewById(android.R.id.message)).getText() : error),
                screen() instanceof JourneyDetailsScreen);
        assertTrue(java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> PushAboRepository2.getInstance().getDao().hasJourneyAbos()).get());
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
    public void kidsMenusOpenOptionsOnboardingFavouritesAndAvatar() throws InterruptedException {
        start(null);
        de.talnolor.app.menu.navigationactions.KidsConnectionOptions.INSTANCE.execute(app, app.getNavigation());
        waitForScreen(ConnectionOptionsFragment.class);
        de.talnolor.app.menu.navigationactions.KidsOnboarding.INSTANCE.execute(app, app.getNavigation());
        waitForScreen(KidsOnboardingFragment.class);
        de.talnolor.app.menu.navigationactions.KidsFavorites.INSTANCE.execute(app, app.getNavigation());
        DialEditFragment favourites = waitForScreen(DialEditFragment.class);
        idleUntil(() -> !find(favourites.requireView(), de.talnolor.ui.view.DialCenterView.class, new ArrayList<>()).isEmpty());
        // the avatar in the dial's centre opens the avatar selection
        find(favourites.requireView(), de.talnolor.ui.view.DialCenterView.class, new ArrayList<>()).get(0).performClick();
        waitForScreen(KidsAvatarEditFragment.class);
    }

    @Test
    public void trainSearchWithoutNameShowsTheAppsMessage() throws InterruptedException {
        start(null);
        de.talnolor.app.menu.navigationactions.TrainSearch.INSTANCE.execute(app, app.getNavigation());
        TrainSearchFragment search = waitForScreen(TrainSearchFragment.class);
        search.requireView().findViewById(R.id.button_search_default).performClick();
        assertEquals("Please enter a train name.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof TrainSearchFragment);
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
