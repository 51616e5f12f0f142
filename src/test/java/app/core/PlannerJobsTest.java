/*
 * Runs the planner's features end to end in a Robolectric activity against the local StubServer:
 * each test starts the app with start(), from a main intent or a deep link, then drives menu
 * actions, clicks and touches. idleUntil is the main waiting loop; it pumps the main looper,
 * sleeps and dismisses any dialog still showing, so a step that must keep a dialog open idles the
 * looper directly instead. screen(), find(), row() and texts() read whatever screen the navigation
 * shows, so steps first wait for the expected screen type with waitForScreen. Tests that point
 * URL_HCI_SERVER elsewhere restore it in a finally block, and database and subscription calls run
 * off the main thread through off().
 */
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

    /**
     * The activity under test, set by start() or ScreenRunner.start and read by screen(), texts()
     * and the menu and toolbar helpers, none of which may run before it is set.
     */
    private TalnolorApp app;

    /**
     * Runs before every test: the StubServer must be up before the app's first request, and every
     * permission the manifest requests is granted, so permission checks pass without a prompt
     * unless a test denies them again.
     */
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
            // InterruptedException passes through unchanged; any other failure from
            // ScreenRunner.start becomes an AssertionError, so callers only declare
            // InterruptedException.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (the requests run on other threads) until the condition holds, 10 s at most. */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // done is checked before each round, so a condition that already holds runs no round at
        // all, only the final idle below.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // the start-up tutorial and news dialogs are closed as a user does
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                // Only the latest dialog is checked; a dialog a step opened on purpose is
                // dismissed too if this loop runs while it is showing.
                ShadowDialog.getLatestDialog().dismiss();
            }
            Thread.sleep(50);
        }
        // Runs what the last round left queued, also when the loop ended because the condition
        // held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BaseScreenFragment screen() {
        // Looked up afresh on each call: the main screen changes as navigation goes on, so a
        // result must not be kept across waits.
        return app.getNavigation().findMainScreen();
    }

    private <T> T waitForScreen(Class<T> type) throws InterruptedException {
        // Waits first, then asserts with the shown screen in the message, so a timeout reports
        // which screen came up instead.
        idleUntil(() -> type.isInstance(screen()));
        assertTrue("shown: " + screen(), type.isInstance(screen()));
        return type.cast(screen());
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // isShown is false when the view or any ancestor is not visible or not attached, so hidden
        // tabs and collapsed parts add nothing; parents are added before their children.
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        // Children under a hidden group are still visited; they simply fail isShown.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        // The list passed in is filled and returned, so each call must start with a fresh
        // ArrayList.
        return found;
    }

    /** The shown list row (or other clickable view) whose text contains the given words. */
    private View row(String text) {
        // TextViews are tried in find()'s order and the first whose text contains the words wins;
        // containment means "Nordbahn" also matches "Nordbahnhof".
        for (TextView t : find(screen().requireView(), TextView.class, new ArrayList<>())) {
            if (t.getText().toString().contains(text)) {
                View v = t;
                // Climbs until v is a direct child of an AdapterView or RecyclerView (a list row),
                // is clickable itself, or has no View parent; a clickable text is returned as it
                // is.
                while (v.getParent() instanceof View && !(((View) v.getParent()) instanceof android.widget.AdapterView)
                        && !(((View) v.getParent()) instanceof androidx.recyclerview.widget.RecyclerView) && !v.isClickable()) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        // No shown text contains the words; callers that click the result must wait for it first.
        return null;
    }

    private static String text(View root, int id) {
        // Throws when the id is missing under root or is not a TextView; there is no null result.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Two fixed stations without coordinates (null GeoPoint), the origin and destination of the
     * search, details, navigation and push tests.
     */
    private static final de.talnolor.data.Location NORDBAHNHOF = new de.talnolor.data.Location("Nordbahnhof", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1012);
    private static final de.talnolor.data.Location FLUGHAFEN = new de.talnolor.data.Location("Flughafen", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1011);

    /** Sets origin and destination on the planner as the location search hands them over, then presses Search. */
    private void search(ConnectionRequestScreen planner, de.talnolor.data.Location from, de.talnolor.data.Location to) {
        // The planner takes its request from ConnectionRequestStore; idling lets it pick up the
        // new request before Search is pressed, so the press validates exactly these locations,
        // including a null destination or one equal to the origin.
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(from, to, new CalendarTime()));
        shadowOf(Looper.getMainLooper()).idle();
        planner.requireView().findViewById(R.id.button_search_default).performClick();
    }

    private int shownConnections(ConnectionOverviewFragment overview) {
        // Only the "default" group's LiveData value is read.
        LoadState2 state = overview.getOverviewViewModelOf().groupLiveData("default").getValue();
        // Gives 0 while nothing is loaded, no connection is present or a load is running,
        // otherwise the filter count; with 4 connections shown, a running later search reads 0 and
        // then, say, 7, so a load in progress never counts as more.
        return state == null || state.getConnection() == null || state.getLoading() ? 0 : state.getConnection().getFilterCount();
    }

    /** Presses the overview's scroll button (below the list) and waits for more connections. */
    private void scroll(ConnectionOverviewFragment overview, int button) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) overview.requireView();
        // The count before the press; the later wait needs a strict increase over it.
        int before = shownConnections(overview);
        // The scroll buttons sit after the last adapter item, so the list scrolls to the end to
        // get them bound and shown.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The button must exist, be shown and be enabled before the click, otherwise the click
        // would be lost.
        idleUntil(() -> list.findViewById(button) != null && list.findViewById(button).isShown() && list.findViewById(button).isEnabled());
        list.findViewById(button).performClick();
        idleUntil(() -> shownConnections(overview) > before);
        assertTrue(texts(), shownConnections(overview) > before);
    }

    /**
     * With scroll set, the overview is paged later and then earlier, and the details open for the
     * first connection shown after scrolling back to the top.
     */
    private ConnectionDetailsScreen searchAndOpenDetails(boolean scroll) throws InterruptedException {
        start(null);
        // waitForScreen hands over the planner, and search runs Nordbahnhof to Flughafen at the
        // current time.
        search(waitForScreen(ConnectionRequestScreen.class), NORDBAHNHOF, FLUGHAFEN);
        ConnectionOverviewFragment overview = waitForScreen(CombinedRequestResultFragment.class).getOverviewScreen();
        // Connections arrive asynchronously; the wait ends once at least one ConnectionView is
        // shown.
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        assertTrue(texts(), !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        if (scroll) {
            scroll(overview, R.id.button_later);
            scroll(overview, R.id.button_earlier);
            // Both scroll calls bring the list back to its first item before the rows are looked
            // up again.
            overview.requireView().scrollTo(0, 0);
            ((androidx.recyclerview.widget.RecyclerView) overview.requireView()).scrollToPosition(0);
            // Rows are rebound after the scroll, so they are looked up only once shown again.
            idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        }
        // The first shown ConnectionView in find()'s order, the topmost row.
        find(overview.requireView(), ConnectionView.class, new ArrayList<>()).get(0).performClick();
        ConnectionDetailsScreen details = waitForScreen(ConnectionDetailsScreen.class);
        // The details must hold a connection before callers compare or navigate it.
        assertNotNull(details.getConnection());
        return details;
    }

    /**
     * The names of the stop rows under the view that are drawn: line and name with their height (none in a blank
     * picture), the row only its stop line (nothing else drawn over it).
     */
    private static List<String> drawnStops(View root) {
        List<String> names = new ArrayList<>();
        for (de.talnolor.ui.view.StopLineView line : find(root, de.talnolor.ui.view.StopLineView.class, new ArrayList<>())) {
            // Keeps a row only if its stop marker (the perl view) and its name have a height and
            // the row is no taller than its first child; a row made taller by anything stacked
            // under its stop line is left out, as is any row under a hidden parent, since find()
            // skips it.
            if (line.getPerlView().getHeight() > 0 && line.stopNameView.getHeight() > 0 && line.getHeight() == line.getChildAt(0).getHeight()) {
                names.add(line.stopNameView.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void searchShowsConnectionsLaterEarlierAndDetails() throws InterruptedException {
        // Later and earlier are paged first, so the details open for a connection from the
        // reloaded list.
        ConnectionDetailsScreen details = searchAndOpenDetails(true);
        // row() climbs from the text to its row; finding "Flughafen" there means the stop rows are
        // bound.
        idleUntil(() -> row("Flughafen") != null);
        assertNotNull(texts(), row("Flughafen"));
        // Exactly two drawn stop rows, origin and then destination, and in that order.
        assertEquals(List.of("Nordbahnhof", "Flughafen"), drawnStops(details.requireView()));
        // the platform row holds the platform's kind and its name
        String platform = details.getConnection().getToStop().getDeparturePlatform().getText();
        // texts() puts a '|' after every text, so "|Pl. X|" matches a whole text "Pl. X" and not
        // one that merely contains it; the platform comes from the connection's getToStop().
        assertTrue(texts(), texts().contains("|Pl. " + platform + "|"));
        // the ride's duration, and the screen's own title in the toolbar
        assertTrue(texts(), texts().matches("(?s).*\\|[1-9]\\d* min, \\d+ stops?\\|.*"));
        // Compares the toolbar's title with the details' own title string, so a title another
        // screen left in the toolbar fails.
        assertEquals(app.getString(R.string.haf_title_conn_details), String.valueOf(((androidx.appcompat.widget.Toolbar) app.findViewById(R.id.toolbar)).getTitle()));
    }

    @Test
    public void overviewRowOfATripWithAChangeNamesItsLastStop() throws InterruptedException {
        start(null);
        // line 1 to Hauptplatz, then line 7; the destination as the user saved it under another name
        search(waitForScreen(ConnectionRequestScreen.class), new de.talnolor.data.Location("Annenstraße", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1002),
                new de.talnolor.data.Location("Uni", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1006));
        // The overview of Annenstraße to the station the request names "Uni".
        ConnectionOverviewFragment overview = waitForScreen(CombinedRequestResultFragment.class).getOverviewScreen();
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        ConnectionView row = find(overview.requireView(), ConnectionView.class, new ArrayList<>()).get(0);
        // The first stop keeps the name from the request.
        assertEquals("Annenstraße", text(row, R.id.text_connection_first_stop));
        // The last stop reads "Universität" though the request named the place "Uni": the row
        // takes the name from the result, not from the request.
        assertEquals("Universität", text(row, R.id.text_connection_last_stop));
        // the row's products: both trams by their category
        assertEquals("Tram - Tram", text(row, R.id.text_connection_products));
        // the row's travel infos: its duration and one change, drawn
        TextView infos = row.findViewById(R.id.text_connection_travel_infos_non_illustrated);
        // A height above 0 means the text was laid out; the pattern takes any number of minutes
        // and exactly one change, such as "23 min, 1 change".
        assertTrue(infos.getText().toString(), infos.getHeight() > 0 && infos.getText().toString().matches("\\d+ min, 1 change"));
        // above the overview the planner shows just its request form: no blank band of other screens' views
        View top = app.findViewById(R.id.uplanner_top_screen);
        // Equal heights mean the request container alone fills the planner's top area.
        assertEquals(top.findViewById(R.id.request_screen_container).getHeight(), top.getHeight());
    }

    /** In the details of that trip each tram ride counts only the stops it passes: Südtiroler Platz, then Geidorfplatz. */
    @Test
    public void detailsOfATripWithAChangeCountTheStopsEachRidePasses() throws InterruptedException {
        // The same trip, this time with the destination named "Universität" in the request.
        start(null);
        search(waitForScreen(ConnectionRequestScreen.class), new de.talnolor.data.Location("Annenstraße", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1002),
                new de.talnolor.data.Location("Universität", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1006));
        ConnectionOverviewFragment overview = waitForScreen(CombinedRequestResultFragment.class).getOverviewScreen();
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        find(overview.requireView(), ConnectionView.class, new ArrayList<>()).get(0).performClick();
        waitForScreen(ConnectionDetailsScreen.class);
        // Waits until two ride lines "N min, M stop(s)" appear in order; "(?s)" lets ".*" cross
        // line breaks inside texts, and "stops?" accepts both "1 stop" and "3 stops".
        idleUntil(() -> texts().matches("(?s).*\\|\\d+ min, \\d+ stops?\\|.*\\|\\d+ min, \\d+ stops?\\|.*"));
        // Each of the two ride lines must then read exactly one stop, as in "|6 min, 1 stop|…|4
        // min, 1 stop|".
        assertTrue(texts(), texts().matches("(?s).*\\|\\d+ min, 1 stop\\|.*\\|\\d+ min, 1 stop\\|.*"));
    }

    /** The last tram 1 of the evening reaches Messe after midnight: its row tells the day its arrival falls on. */
    @Test
    public void overviewRowOfATripPastMidnightTellsTheDayChange() throws InterruptedException {
        start(null);
        // withTimeOfDay(2345) and then addHours(24) give the same time of day one day ahead.
        CalendarTime tomorrowLate = new CalendarTime().withTimeOfDay(2345);
        tomorrowLate.addHours(24);
        // The request goes into the store directly with that time, instead of through search(),
        // which always uses the current time.
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(new de.talnolor.data.Location("Hauptbahnhof", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1001),
                new de.talnolor.data.Location("Messe", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1009), tomorrowLate));
        // Idled so the planner shows the stored request before Search is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        waitForScreen(ConnectionRequestScreen.class).requireView().findViewById(R.id.button_search_default).performClick();
        ConnectionOverviewFragment overview = waitForScreen(CombinedRequestResultFragment.class).getOverviewScreen();
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        ConnectionView row = find(overview.requireView(), ConnectionView.class, new ArrayList<>()).get(0);
        // The first row's day change text reads "+1 day".
        assertEquals("+1 day", text(row, R.id.text_connection_daychange));
    }

    /** Only bus 34 runs from Nordbahnhof to Lendplatz: the shipped products include the buses. */
    @Test
    public void busOnlyTripIsFound() throws InterruptedException {
        start(null);
        // Time of day 1000, moved 24 hours ahead to the next day.
        CalendarTime tomorrowAtTen = new CalendarTime().withTimeOfDay(1000);
        tomorrowAtTen.addHours(24);
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(NORDBAHNHOF,
                new de.talnolor.data.Location("Lendplatz", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1008), tomorrowAtTen));
        shadowOf(Looper.getMainLooper()).idle();
        waitForScreen(ConnectionRequestScreen.class).requireView().findViewById(R.id.button_search_default).performClick();
        ConnectionOverviewFragment overview = waitForScreen(CombinedRequestResultFragment.class).getOverviewScreen();
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        // Any shown row passes; one only appears if the buses are among the searched products.
        assertTrue(texts(), !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
    }

    @Test
    public void searchWithoutDestinationOrToTheOriginShowsTheAppsMessage() throws InterruptedException {
        start(null);
        ConnectionRequestScreen planner = waitForScreen(ConnectionRequestScreen.class);
        // With a null destination the planner refuses the search with a toast.
        search(planner, NORDBAHNHOF, null);
        idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a destination.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        search(planner, NORDBAHNHOF, NORDBAHNHOF);
        // The earlier toast is still the latest one, so this wait looks for the exact new text
        // rather than for any toast.
        idleUntil(() -> "Start and destination are the same.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("Start and destination are the same.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Neither refused search leaves the planner.
        assertTrue(screen() instanceof ConnectionRequestScreen);
    }

    /**
     * The qualifiers give a 360×640 dp phone screen at mdpi, where 1 dp is 1 px, so the pixel
     * positions compared below come from that layout.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-mdpi")
    public void navigationOfAChosenConnectionStartsFromItsDetails() throws InterruptedException {
        // The maps renderer is installed before the map screen opens.
        stubs.renderer.MapsRendererStandIn.install();
        // No scrolling in the overview; the first connection's details open.
        ConnectionDetailsScreen details = searchAndOpenDetails(false);
        // navigate without push or reminder
        navigate(details, false);
        NavigationMapScreen map = waitForScreen(NavigationMapScreen.class);
        // The app's navigation controller now holds the very connection of the details and reports
        // itself started.
        NavigationController navigation = app.connectionState;
        assertEquals(details.getConnection(), navigation.getConnection());
        assertTrue(navigation.isStarted());
        // Starting navigation also started NavigationService, the next service start the shadow
        // recorded.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(de.talnolor.navigation.NavigationService.class.getName(), started.getComponent().getClassName());
        // swiped on to the ride card: collapsed at the bottom, below the map's buttons
        NavigateMapContent cards = map.getMapContent();
        // The card pager needs more than one page for page 1, the ride card, to exist.
        idleUntil(() -> cards.adapter != null && cards.adapter.getCount() > 1);
        // Jumps straight to page 1 without a smooth scroll.
        cards.viewPager.setCurrentItem(1, false);
        // The ride card is a child fragment of the map screen, created once its page is current.
        idleUntil(() -> map.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NavigateJourneyCard));
        NavigateJourneyCard ride = (NavigateJourneyCard) map.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof NavigateJourneyCard).findFirst().get();
        int[] card = new int[2];
        int[] button = new int[2];
        // Window position of the panel's second child, the collapsed card's top, for comparing
        // with the top of the resume button.
        ride.slidingPanel.getChildAt(1).getLocationInWindow(card);
        cards.resumeButton.getLocationInWindow(button);
        // The card's top must lie at or below the button's bottom: a button at y 500 and 48 px
        // high needs a card top of at least 548.
        assertTrue(card[1] + " " + button[1], card[1] >= button[1] + cards.resumeButton.getHeight());
        // a drag on the map above the collapsed card reaches the map
        View window = app.getWindow().getDecorView();
        // Records the action of every touch event that reaches the map container's first child.
        List<Integer> mapTouches = new ArrayList<>();
        ((ViewGroup) map.requireView().findViewById(R.id.map_fragment_container)).getChildAt(0).setOnTouchListener((v, e) -> mapTouches.add(e.getActionMasked()));
        // The three y values make a down, one move and an up, the order the next check expects, at
        // half the card's top: a card top of 1000 gives y 500, 550 and 600, well above the
        // collapsed card.
        ScreenRunner.touch(window, card[0] + 100, card[1] / 2, card[1] / 2 + 50, card[1] / 2 + 100);
        // All three events reached the map, so the collapsed panel let the drag through.
        assertEquals(List.of(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP), mapTouches);
        // a tap on the card expands it over the map's buttons
        ScreenRunner.touch(window, card[0] + 100, card[1] + 20, card[1] + 20);
        // drawUntil keeps drawing the window until the panel reports EXPANDED, which the tap 20 px
        // inside the card's top should bring.
        ScreenRunner.drawUntil(window, () -> ride.slidingPanel.getPanelState() == com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED);
        // The arrival time is laid out and given as two-digit hours and minutes, such as "18:05".
        assertTrue(ride.arrivalTime.getText().toString(), ride.arrivalTime.getHeight() > 0 && ride.arrivalTime.getText().toString().matches("\\d\\d:\\d\\d"));
        // The origin is among the stop rows the expanded card draws.
        assertTrue(drawnStops(ride.stopList).toString(), drawnStops(ride.stopList).contains("Nordbahnhof"));
        // a tap where Stop lies under the open card collapses the card; then Stop takes its tap
        ScreenRunner.touch(window, button[0] + 10, button[1] + 10, button[1] + 10);
        // The tap 10 px inside the button lands on the expanded card over it, which collapses
        // instead of passing the tap on to the button.
        ScreenRunner.drawUntil(window, () -> ride.slidingPanel.getPanelState() == com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        assertEquals(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED, ride.slidingPanel.getPanelState());
        // a flick up on the collapsed card, 120 px in 3 moves, opens it too; the same tap collapses it again
        ScreenRunner.touch(window, card[0] + 100, card[1] + 20, card[1] - 20, card[1] - 60, card[1] - 100, card[1] - 100);
        // From 20 px below the card's top to 100 px above it is 120 px upwards in three moves
        // (−20, −60, −100) before the up at −100, which opens the panel as well.
        ScreenRunner.drawUntil(window, () -> ride.slidingPanel.getPanelState() == com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED);
        assertEquals(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED, ride.slidingPanel.getPanelState());
        // The same tap on the button's position collapses the expanded card again.
        ScreenRunner.touch(window, button[0] + 10, button[1] + 10, button[1] + 10);
        ScreenRunner.drawUntil(window, () -> ride.slidingPanel.getPanelState() == com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        // With the card collapsed, the identical tap now reaches the button.
        ScreenRunner.touch(window, button[0] + 10, button[1] + 10, button[1] + 10);
        // A plain idle, not idleUntil, which would dismiss the dialog the button opened.
        shadowOf(Looper.getMainLooper()).idle();
        // The button's tap shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user leaves the app during navigation and comes back to its map: the cards follow the navigation with one listener. */
    @Test
    public void navigationMapBackFromTheBackgroundListensToTheNavigationOnce() throws InterruptedException {
        // The maps renderer must be installed before the map screen opens.
        stubs.renderer.MapsRendererStandIn.install();
        navigate(searchAndOpenDetails(false), false);
        NavigateMapContent cards = waitForScreen(NavigationMapScreen.class).getMapContent();
        // Waits until the map content has set up its navigation listener.
        idleUntil(() -> cards.mapListener != null);
        android.app.Instrumentation user = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume through Instrumentation, in the order the
        // platform uses when the user leaves the app and comes back.
        user.callActivityOnPause(app);
        user.callActivityOnStop(app);
        user.callActivityOnRestart(app);
        user.callActivityOnStart(app);
        user.callActivityOnResume(app);
        // The listener after the round trip is compared with this one by identity.
        NavigateMapContent.NavigateMapListener before = cards.mapListener;
        // A new listener instance must have been set after resuming.
        idleUntil(() -> cards.mapListener != before);
        assertTrue(cards.mapListener != before);
        // Exactly one NavigateMapListener remains on the navigator, so the replaced one was taken
        // off and not kept beside the new one.
        assertEquals(1, cards.navigator.getListeners().stream().filter(l -> l instanceof NavigateMapContent.NavigateMapListener).count());
    }

    /** The details' menu "Navigation", with or without push in its options dialog (no reminder); returns that dialog. */
    private android.app.Dialog navigate(ConnectionDetailsScreen details, boolean push) {
        // Every SimpleMenuAction titled with haf_navigation is run; actions of other types with
        // that title are skipped.
        for (MenuAction action : details.menuActions) {
            if (action instanceof SimpleMenuAction && action.getTitleResId() == R.string.haf_navigation) {
                ((SimpleMenuAction) action).execute();
            }
        }
        // The options dialog is taken as the latest dialog right away, without idleUntil, which
        // would dismiss it.
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options != null && options.isShowing());
        ((android.widget.CheckBox) options.findViewById(R.id.check_push)).setChecked(push);
        ((android.widget.CheckBox) options.findViewById(R.id.check_reminder)).setChecked(false);
        ((androidx.appcompat.app.AlertDialog) options).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Returned so a caller can tell it apart from any dialog shown after it.
        return options;
    }

    @Test
    public void pushForAConnectionOfYesterdayIsNotSubscribedAndTheAppSaysWhy() throws Exception {
        // A device registered for push with its terms agreed, so the push option is not refused
        // for that reason.
        C2dmPreferences.setDmRegistration(RuntimeEnvironment.getApplication(), "token-1");
        C2dmPreferences.setUserAgreement(RuntimeEnvironment.getApplication(), true);
        stubs.renderer.MapsRendererStandIn.install();
        start(null);
        ConnectionRequestScreen planner = waitForScreen(ConnectionRequestScreen.class);
        CalendarTime yesterday = new CalendarTime();
        // 24 hours back from now: yesterday at the current time of day.
        yesterday.addHours(-24);
        // Put into the store directly so the search runs for yesterday.
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(NORDBAHNHOF, FLUGHAFEN, yesterday));
        shadowOf(Looper.getMainLooper()).idle();
        planner.requireView().findViewById(R.id.button_search_default).performClick();
        ConnectionOverviewFragment overview = waitForScreen(CombinedRequestResultFragment.class).getOverviewScreen();
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        find(overview.requireView(), ConnectionView.class, new ArrayList<>()).get(0).performClick();
        ConnectionDetailsScreen details = waitForScreen(ConnectionDetailsScreen.class);
        // Navigation with push on for yesterday's connection.
        navigate(details, true);
        // Runs the app until some toast exists.
        ScreenRunner.runUntil(app, true, () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This connection lies in the past.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The repository is asked on a worker thread and the answer awaited: no subscription was
        // stored for this connection.
        assertTrue(!java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> PushAboRepository2.getInstance().hasConnectionAbo(details.getConnection())).get());
    }

    @Test
    public void navigationWithPushSubscribesTheConnectionAndSetsTheStopAlarm() throws Exception {
        C2dmPreferences.setDmRegistration(RuntimeEnvironment.getApplication(), "token-1");
        C2dmPreferences.setUserAgreement(RuntimeEnvironment.getApplication(), true);
        stubs.renderer.MapsRendererStandIn.install();
        ConnectionDetailsScreen details = searchAndOpenDetails(false);
        // With push turned on in the options dialog.
        navigate(details, true);
        // the notification permission is asked first; the user allows it
        ScreenRunner.runUntil(app, true, () -> screen() instanceof NavigationMapScreen);
        // the stop alarm of the navigation goes off at the next stop still ahead on the trip
        Connection connection = details.getConnection();
        // Both bounds are millis on the connection's date from getFares().withTimeOfDay: the lower
        // from getToStop()'s departure time, the upper from getFromStop()'s arrival time.
        long departure = connection.getFares().withTimeOfDay(connection.getToStop().getDepartureTime()).getMillis();
        long arrival = connection.getFares().withTimeOfDay(connection.getFromStop().getArrivalTime()).getMillis();
        // Some scheduled alarm holds a PendingIntent whose saved intent has the NEXT_STOP action
        // and fires between those bounds, both included.
        assertTrue(shadowOf(app.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().stream().anyMatch(a -> a.operation != null
                && "de.talnolor.android.action.NEXT_STOP".equals(shadowOf(a.operation).getSavedIntent().getAction())
                && a.triggerAtTime >= departure && a.triggerAtTime <= arrival));
        // the subscribed connection is listed in the push centre
        de.talnolor.app.menu.navigationactions.Push.INSTANCE.execute(app, app.getNavigation());
        // The push centre, opened through its menu action.
        waitForScreen(PushCenterFragment.class);
        // Waits until the centre lists the alert with its origin.
        idleUntil(() -> texts().contains("Nordbahnhof"));
        assertTrue(texts(), texts().contains("Nordbahnhof"));
        // subscribed once: no second alert follows within 3 s; the server holds one, the centre lists one
        for (int i = 0; i < 60 && listed("Nordbahnhof") < 2; i++) {
            // idleUntil with a condition that holds runs no round, only the final idle; with the
            // 50 ms sleep, 60 rounds take about 3 s, ending early once Nordbahnhof is listed
            // twice.
            idleUntil(() -> true);
            Thread.sleep(50);
        }
        // The server's subscription ids, fetched off the main thread, count exactly one.
        assertEquals(1, off(() -> PushManager.getSubscriptionIds(app, new HttpRequestTask(app))).size());
        // The centre lists Nordbahnhof as a whole text exactly once.
        assertEquals(texts(), 1, listed("Nordbahnhof"));

        // its editor tells the days the connection runs (the trip search's service days); then its messages open
        ScreenRunner.click(row("Nordbahnhof"));
        // The row opened just before shows the edit button.
        screen().requireView().findViewById(R.id.btn_subscr_edit).performClick();
        // The repeat setting of the editor shows the days the connection runs.
        waitForScreen(PushSubscribeFragment.class).requireView().findViewById(R.id.push_subscribe_repeat).performClick();
        // Searches the texts of the activity's whole window rather than only screen()'s view.
        java.util.function.BooleanSupplier runsDaily = () -> ScreenRunner.texts(app.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.startsWith("Runs daily, "));
        idleUntil(runsDaily);
        assertTrue(ScreenRunner.texts(app.getWindow().getDecorView()).toString(), runsDaily.getAsBoolean());
        // Two back presses leave the repeat choice and the editor.
        app.onBackPressed();
        app.onBackPressed();
        waitForScreen(PushCenterFragment.class);
        // The messages button shows once the row is opened; the row is clicked only while the
        // button is not shown yet.
        if (!screen().requireView().findViewById(R.id.btn_subscr_messages).isShown()) {
            ScreenRunner.click(row("Nordbahnhof"));
        }
        screen().requireView().findViewById(R.id.btn_subscr_messages).performClick();
        waitForScreen(PushMessageListFragment.class);
        // The message list names the connection's origin.
        assertTrue(texts(), texts().contains("Nordbahnhof"));
    }

    /** Runs the call off the main thread (Room and the push requests refuse it). */
    private static <T> T off(java.util.concurrent.Callable<T> call) throws Exception {
        // Each call makes a new single-thread executor and blocks on get(); an exception thrown by
        // call arrives wrapped in an ExecutionException.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** How many shown texts of the screen are the word. */
    private int listed(String word) {
        // Splits texts() at '|' and counts the entries equal to the word, so only whole texts
        // count: "S: Push|Nordbahnhof|Flughafen|" splits into "S: Push", "Nordbahnhof" and
        // "Flughafen" (the trailing empty entry is dropped), giving 1.
        return java.util.Collections.frequency(java.util.Arrays.asList(texts().split("\\|")), word);
    }

    /** Navigation with push on the first connection Nordbahnhof - Flughafen; then the push centre, which lists its alert. */
    private void subscribeByNavigation() throws Exception {
        // Stored subscriptions are cleared first, so the one made here is the only one and
        // getStoredIds().get(0) finds it.
        off(() -> {
            PushAboRepository2.getInstance().getDao().clearAll();
            return null;
        });
        C2dmPreferences.setDmRegistration(RuntimeEnvironment.getApplication(), "token-1");
        C2dmPreferences.setUserAgreement(RuntimeEnvironment.getApplication(), true);
        stubs.renderer.MapsRendererStandIn.install();
        // Opens the first connection's details and starts navigation with push on.
        navigate(searchAndOpenDetails(false), true);
        // Runs the app until the navigation map is on top.
        ScreenRunner.runUntil(app, true, () -> screen() instanceof NavigationMapScreen);
        de.talnolor.app.menu.navigationactions.Push.INSTANCE.execute(app, app.getNavigation());
        waitForScreen(PushCenterFragment.class);
        // Returns once the alert is listed; callers count it and open it.
        idleUntil(() -> texts().contains("Nordbahnhof"));
    }

    /** The push centre's refresh action: a sync with the server (channels, alerts, each connection rebuilt from its key). */
    private void refreshPushCentre() throws InterruptedException {
        // Cleared so that a toast seen afterwards can only come from this refresh.
        org.robolectric.shadows.ShadowToast.reset();
        for (MenuAction action : screen().menuActions) {
            if (action instanceof de.talnolor.app.menu.actions.RefreshMenuAction) {
                action.execute();
                // Waits until the action reports enabled again before going on.
                idleUntil(action::isEnabled);
            }
        }
        // Then until the alert is listed again after the sync.
        idleUntil(() -> listed("Nordbahnhof") > 0);
        // No toast at all means the sync reported no error.
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectionAlertStaysThroughSyncsItsEditorAndItsDetails() throws Exception {
        subscribeByNavigation();
        refreshPushCentre();
        // After a sync the alert is still listed once, not twice.
        assertEquals(texts(), 1, listed("Nordbahnhof"));
        // saved again unchanged: the duplicate check leaves the alert itself out
        ScreenRunner.click(row("Nordbahnhof"));
        screen().requireView().findViewById(R.id.btn_subscr_edit).performClick();
        // Saves the alert again without any change.
        waitForScreen(PushSubscribeFragment.class).requireView().findViewById(R.id.push_interval_save).performClick();
        waitForScreen(PushCenterFragment.class);
        // Still exactly one entry after the unchanged save.
        idleUntil(() -> listed("Nordbahnhof") == 1);
        assertEquals(texts(), 1, listed("Nordbahnhof"));
        // its details: the connection the server rebuilds from the alert's key
        String id = off(() -> PushAboRepository2.getInstance().getDao().getStoredIds()).get(0);
        String key = ((de.talnolor.data.ConnectionPushAbo) off(() -> PushAboRepository2.getInstance().getAbo(id))).getConnection().getReconstructionKey();
        // The details button shows only once the row is opened.
        if (!screen().requireView().findViewById(R.id.btn_subscr_details).isShown()) {
            ScreenRunner.click(row("Nordbahnhof"));
        }
        screen().requireView().findViewById(R.id.btn_subscr_details).performClick();
        // The details opened from the alert carry a connection with the same reconstruction key.
        assertEquals(key, waitForScreen(ConnectionDetailsScreen.class).getConnection().getReconstructionKey());
        // the details take the alert off the device; the next sync loads it again from the server
        app.onBackPressed();
        waitForScreen(PushCenterFragment.class);
        // After the details took the alert off the device, a sync loads it back.
        refreshPushCentre();
        assertEquals(texts(), 1, listed("Nordbahnhof"));
    }

    @Test
    public void aConnectionAlertsNotificationOpensItsMessages() throws Exception {
        subscribeByNavigation();
        // The alert's id, sent to the server as subscrId.
        String id = off(() -> PushAboRepository2.getInstance().getDao().getStoredIds()).get(0);
        // the server pushes a message for the alert; the platform hands it to the app's service
        java.net.HttpURLConnection send = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + StubServer.PORT + "/push/send").openConnection();
        // A POST to the local server's /push/send whose JSON body names the user, the subscription
        // and the message text.
        send.setDoOutput(true);
        send.getOutputStream().write(("{\"userId\":\"" + de.talnolor.notification.registration.PushRegistrationHandler.getInstance().getUserId(app)
                + "\",\"subscrId\":" + id + ",\"msg\":\"R5 is 10 minutes late\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The response body, a JSON object of strings, becomes the data of a RemoteMessage that a
        // freshly built MessagingService receives directly.
        java.util.Map<String, String> data = new com.google.gson.Gson().fromJson(new String(send.getInputStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8), new com.google.gson.reflect.TypeToken<java.util.Map<String, String>>() { }.getType());
        Robolectric.buildService(de.talnolor.firebase.messaging.MessagingService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("app@fcm").setData(data).build());
        android.app.Notification shown = null;
        // Looks through all posted notifications for the one whose text is the message; a later
        // match replaces an earlier one.
        for (android.app.Notification n : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            if ("R5 is 10 minutes late".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
                shown = n;
            }
        }
        // tapped: the alert's messages
        app = ScreenRunner.start(shadowOf(shown.contentIntent).getSavedIntent());
        // Starting the app from the notification's saved content intent opens the alert's message
        // list.
        waitForScreen(PushMessageListFragment.class);
        idleUntil(() -> texts().contains("R5 is 10 minutes late"));
        // "|Nordbahnhof|" as a whole text between separators, and the message itself.
        assertTrue(texts(), texts().contains("|Nordbahnhof|") && texts().contains("R5 is 10 minutes late"));
    }

    @Test
    public void queryLinkFindsBothPlacesByNameAndShowsConnections() throws InterruptedException {
        // S and Z give origin and destination by name; both must resolve to stations before any
        // connection can load.
        start("taltetra://query?S=Nordbahnhof&Z=Flughafen&start=1");
        ConnectionOverviewFragment overview = waitForScreen(CombinedRequestResultFragment.class).getOverviewScreen();
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        assertTrue(texts(), !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
    }

    /** The planner a link or button opens: the combined screen's connections tab (COMBINED_CONN_DEPARTURE_ENABLED). */
    private ConnectionRequestScreen combinedPlanner() throws InterruptedException {
        CombinedConnectionDepartureScreen combined = waitForScreen(CombinedConnectionDepartureScreen.class);
        // Tab 0 holds the connection planner; its screen object exists before its view does.
        ConnectionRequestScreen planner = (ConnectionRequestScreen) combined.getTabs().get(0).getScreen();
        // Waits until the planner's view is created.
        idleUntil(() -> planner.getView() != null);
        return planner;
    }

    @Test
    public void geoLinkPlansToTheNamedPlace() throws InterruptedException {
        // The q parameter of the geo link becomes the destination; the coordinates are not
        // checked.
        start("geo:47.07,15.44?q=Flughafen");
        ConnectionRequestScreen planner = combinedPlanner();
        // The field is filled asynchronously, so the wait checks for the exact text.
        idleUntil(() -> text(planner.requireView(), R.id.input_target).equals("Flughafen"));
        assertEquals("Flughafen", text(planner.requireView(), R.id.input_target));
    }

    @Test
    public void optionsButtonOpensTheConnectionOptions() throws InterruptedException {
        start(null);
        ConnectionRequestScreen planner = waitForScreen(ConnectionRequestScreen.class);
        // row("Options") climbs from the text to its clickable parent.
        row("Options").performClick();
        ConnectionOptionsFragment options = waitForScreen(ConnectionOptionsFragment.class);
        // leaving out the first product group reaches the planner's request
        String before = ConnectionRequestStore.getConnectionRequest().getProducts();
        ViewGroup products = options.requireView().findViewById(R.id.list_products);
        // The product rows are added after the screen opens.
        idleUntil(() -> products.getChildCount() > 0);
        // below the products, one via under the other, each as wide as the screen
        ViewGroup vias = options.requireView().findViewById(R.id.via_list);
        // The second via row is as wide as the options view and starts below the top of its list,
        // so the vias are stacked, not side by side.
        assertTrue(vias.getChildAt(1).getWidth() == options.requireView().getWidth() && vias.getChildAt(1).getTop() > 0);
        // Tapping the first product group changes whether it is included.
        products.getChildAt(0).performClick();
        // Back to the planner, which must pick up the changed products.
        app.getOnBackPressedDispatcher().onBackPressed();
        waitForScreen(ConnectionRequestScreen.class);
        // The request's products string differs from before; the failure message shows both
        // values.
        assertTrue(before + " -> " + ConnectionRequestStore.getConnectionRequest().getProducts(), !before.equals(ConnectionRequestStore.getConnectionRequest().getProducts()));
    }

    /** All texts of the shown screen, for failure messages. */
    private String texts() {
        // Each shown text followed by '|', after the screen's toString and ": ", as in "Screen:
        // Nordbahnhof|Pl. 2|"; every text but the first thus sits between two bars.
        StringBuilder b = new StringBuilder();
        for (TextView t : find(screen().requireView(), TextView.class, new ArrayList<>())) {
            b.append(t.getText()).append('|');
        }
        return screen() + ": " + b;
    }

    /** Finds train R5 by the train search link and opens its journey. */
    private JourneyDetailsScreen openJourneyOfR5() throws InterruptedException {
        return openJourney("R5");
    }

    /** Finds the train by the train search link and opens its first journey. */
    private JourneyDetailsScreen openJourney(String train) throws InterruptedException {
        // The link's input parameter fills the train name field.
        start("taltetra://trainsearch?input=" + train);
        TrainSearchFragment search = waitForScreen(TrainSearchFragment.class);
        // The field shows the train named in the link.
        assertEquals(train, text(search.requireView(), R.id.trainsearch_input_start));
        search.requireView().findViewById(R.id.button_search_default).performClick();
        TrainSearchOverviewFragment overview = waitForScreen(TrainSearchOverviewFragment.class);
        android.widget.ListView list = overview.requireView().findViewById(R.id.list_train_search_result);
        // Results arrive asynchronously; the adapter may still be missing.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(texts(), list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicks list position 0 through the ListView's item click handling.
        shadowOf(list).performItemClick(0);
        return waitForScreen(JourneyDetailsScreen.class);
    }

    private JourneyDetailsFragment stopsOf(JourneyDetailsScreen journey) {
        // The stop list is a child fragment in the haf_journey_details_content container.
        return (JourneyDetailsFragment) journey.getChildFragmentManager().findFragmentById(R.id.haf_journey_details_content);
    }

    /** The names of the stops the journey's list holds. */
    private List<String> stopNames(JourneyDetailsScreen journey) {
        List<String> names = new ArrayList<>();
        // Each adapter stop is cast to StopDescription; an item of another type would throw.
        for (Object stop : stopsOf(journey).adapter.stops) {
            names.add(((StopDescription) stop).stop.getLocation().getName());
        }
        return names;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-mdpi")
    public void trainSearchLinkFindsTheTrainAndItsJourneyLoadsItsStops() throws InterruptedException {
        // Train 7, found by name.
        JourneyDetailsScreen journey = openJourney("7");
        // the journey of a train found by name comes without its stops: they load as the screen opens
        List<String> line = List.of("Lendplatz", "Hauptplatz", "Geidorfplatz", "Universit\u00e4t");
        // The exact list in order, which only appears once the stops have loaded.
        idleUntil(() -> stopNames(journey).equals(line));
        assertEquals(line, stopNames(journey));
        // and are drawn
        idleUntil(() -> drawnStops(journey.requireView()).size() >= 2);
        // The first two drawn stop rows must be the first two stops.
        assertEquals(texts(), line.subList(0, 2), drawnStops(journey.requireView()).subList(0, 2));
        // below the stops the journey's note, without the quick actions of its head
        androidx.recyclerview.widget.RecyclerView rows = journey.requireView().findViewById(R.id.rv_journey_details);
        // Scrolls to the last item, the footer, so its view holder gets bound.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1) != null);
        View footer = rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView;
        // The footer shows the note, and has no quick actions view at all.
        assertTrue(footer.findViewById(R.id.text_note).isShown() && footer.findViewById(R.id.journey_detail_navigation_quickactions) == null);
        // no server as the journey opens: the app's error in place of the stops
        app.getOnBackPressedDispatcher().onBackPressed();
        // Back on the result list.
        android.widget.ListView list = waitForScreen(TrainSearchOverviewFragment.class).requireView().findViewById(R.id.list_train_search_result);
        // under its list the overview names the train searched for
        assertTrue(((View) list.getParent()).findViewById(R.id.header_trainsearch_overview).getHeight() > 0);
        // Points the HCI server at port 1 on localhost for the next journey; the finally block
        // puts back 18080 for the steps and tests that follow.
        AppConfig.getInstance().settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:1");
        try {
            // Opens the second result.
            shadowOf(list).performItemClick(1);
            JourneyDetailsScreen later = waitForScreen(JourneyDetailsScreen.class);
            String noServer = app.getString(R.string.haf_error_code_CGI_FAIL);
            idleUntil(() -> texts().contains(noServer));
            // The error text shows and no stop was loaded.
            assertTrue(texts(), texts().contains(noServer) && stopNames(later).isEmpty());
        } finally {
            AppConfig.getInstance().settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:18080");
        }
    }

    @Test
    public void aPullReloadsTheJourneyAndWithoutServerTheAppSaysWhy() throws Exception {
        JourneyDetailsScreen journey = openJourneyOfR5();
        JourneyDetailsFragment stops = stopsOf(journey);
        // Waits for the first load to finish; loaded is kept for an identity comparison.
        idleUntil(() -> stops.getStops() != null && !stops.loading);
        StopList loaded = stops.getStops();
        // Port 1 again, restored in finally.
        AppConfig.getInstance().settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:1");
        try {
            ScreenRunner.pull(stops.swipeRefresh);
            idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
            // The toast begins with the CGI_FAIL message; more text may follow it.
            assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()),
                    String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith(app.getString(R.string.haf_error_code_CGI_FAIL)));
        } finally {
            AppConfig.getInstance().settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:18080");
        }
        // The failed reload keeps the very same StopList object, and its stops still include
        // Flughafen.
        assertTrue(stops.getStops() == loaded && stopNames(journey).contains("Flughafen"));
        ScreenRunner.pull(stops.swipeRefresh);
        // With the server back, a pull replaces the StopList with a new object and the refresh
        // indicator stops.
        idleUntil(() -> stops.getStops() != loaded && !stops.swipeRefresh.isRefreshing());
        assertTrue(stops.getStops() != loaded && stopNames(journey).contains("Flughafen"));
    }

    @Test
    public void journeyAlertIsSubscribedFromTheJourney() throws Exception {
        // a device registered for push (token from FCM, terms agreed)
        C2dmPreferences.setDmRegistration(RuntimeEnvironment.getApplication(), "token-1");
        C2dmPreferences.setUserAgreement(RuntimeEnvironment.getApplication(), true);
        JourneyDetailsScreen journey = openJourneyOfR5();
        // the "Journey alert" line stands above the journey's stops
        View alert = journey.requireView().findViewById(R.id.text_journey_set_push);
        idleUntil(() -> alert.isShown() && alert.getHeight() > 0);
        // The alert line is shown, laid out, and its bottom lies at or above the top of
        // swipe_refresh, which holds the stops.
        assertTrue(alert.isShown() && alert.getHeight() > 0 && alert.getBottom() <= journey.requireView().findViewById(R.id.swipe_refresh).getTop());
        // above it the train's line and direction
        List<String> head = ScreenRunner.texts(journey.requireView().findViewById(R.id.journey_details_head));
        // The head shows "R5" and some text containing Flughafen.
        assertTrue(head.toString(), head.contains("R5") && head.stream().anyMatch(t -> t.contains("Flughafen")));
        journey.requireView().findViewById(R.id.text_journey_set_push).performClick();
        // The onboarding's button leads on to the subscription form, which is saved.
        waitForScreen(AboBoardingFragment.class).requireView().findViewById(R.id.abo_button).performClick();
        waitForScreen(PushSubscribeFragment.class).requireView().findViewById(R.id.push_interval_save).performClick();
        // an error would stay as a dialog: ScreenRunner.runUntil leaves it open
        ScreenRunner.runUntil(app, true, () -> screen() instanceof JourneyDetailsScreen);
        // If a dialog shows, its message text goes into the failure message; otherwise the dialog
        // object or null does.
        android.app.Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(error != null && error.findViewById(android.R.id.message) != null ? ((TextView) error.findViewById(android.R.id.message)).getText() : error),
                screen() instanceof JourneyDetailsScreen);
        // The database, asked off the main thread, holds at least one journey alert.
        assertTrue(java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> PushAboRepository2.getInstance().getDao().hasJourneyAbos()).get());
    }

    /** Selects the toolbar action as the activity offers it for the screen on top. */
    private void toolbar(int itemId) throws InterruptedException {
        // onPrepareOptionsMenu lets the activity fill a RoboMenu as it would for the screen on
        // top; the item is then found by the given id.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(app);
        app.onPrepareOptionsMenu(menu);
        app.onOptionsItemSelected(menu.findItem(itemId));
        // A condition that never holds makes idleUntil run all 200 rounds, about 10 s, so the
        // navigation the item started can settle whatever its timing.
        idleUntil(() -> false);
    }

    @Test
    public void myTrainToggleSearchesTheTrainThenShowsTheOneTakenAsMine() throws InterruptedException {
        // Clears the train held in MyTrainsUtils, so the toggle opens the search.
        MyTrainsUtils.myTrain = null;
        start(null);
        waitForScreen(ConnectionRequestScreen.class);
        // the toolbar toggle (SHOW_MY_TRAIN_TOGGLE_COMMAND): no train taken yet, so its search
        toolbar(-463048267);
        MyTrainFragment myTrain = waitForScreen(MyTrainFragment.class);
        // MyTrainFragment hosts the train search as a child fragment in haf_my_train_content.
        TrainSearchFragment search = (TrainSearchFragment) myTrain.getChildFragmentManager().findFragmentById(R.id.haf_my_train_content);
        search.requireView().findViewById(R.id.button_search_default).performClick();
        // The toast is read right after the click, without idling.
        assertEquals("Please enter a train name.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the user taps the name field and types on the keyboard
        TextView name = search.requireView().findViewById(R.id.trainsearch_input_start);
        name.requestFocus();
        // After the field takes focus, the text goes in through an InputConnection, as a keyboard
        // commits it.
        name.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("R5", 1);
        search.requireView().findViewById(R.id.button_search_default).performClick();
        android.widget.ListView list = waitForScreen(TrainSearchOverviewFragment.class).requireView().findViewById(R.id.list_train_search_result);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        JourneyDetailsScreen journey = waitForScreen(JourneyDetailsScreen.class);
        // Runs the journey's "take as my train" action; every other action is skipped.
        for (MenuAction action : journey.menuActions) {
            if (action instanceof SimpleMenuAction && action.getTitleResId() == R.string.haf_action_take_as_mytrain) {
                ((SimpleMenuAction) action).execute();
            }
        }
        // back on my train: the train taken
        app.getOnBackPressedDispatcher().onBackPressed();
        // Two back presses leave the journey and the result list.
        app.getOnBackPressedDispatcher().onBackPressed();
        myTrain = waitForScreen(MyTrainFragment.class);
        // The current route is My train.
        assertEquals(MyTrain.INSTANCE, app.getNavigation().getCurrentRoute());
        // About 10 s of idling, as in toolbar().
        idleUntil(() -> false);
        // The content is now MyTrainFragment2, holding a journey equal to the one taken.
        assertEquals(journey.journey, ((MyTrainFragment2) waitForScreen(MyTrainFragment.class).getChildFragmentManager().findFragmentById(R.id.haf_my_train_content)).journey);
        // on my train the toggle leads back to the planner
        toolbar(-775651618);
        // On My train the toggle switches the route to the connection search.
        assertEquals(de.talnolor.app.menu.navigationactions.ConnectionSearch.INSTANCE, app.getNavigation().getCurrentRoute());
    }

    @Test
    public void combinedScreenSwitchesFromThePlannerToTheDeparturesOfAStop() throws InterruptedException {
        // The geo link opens the combined screen with Flughafen as destination.
        start("geo:47.07,15.44?q=Flughafen");
        combinedPlanner();
        CombinedConnectionDepartureScreen combined = (CombinedConnectionDepartureScreen) screen();
        // Starts at the "Departures" text; the loop below climbs to its TabView, the part that
        // takes the click.
        View tab = ScreenRunner.withText(combined.requireView(), "Departures");
        while (!(tab instanceof com.google.android.material.tabs.TabLayout.TabView)) tab = (View) tab.getParent();
        tab.performClick();
        // Tab 1 holds the departures request screen.
        StationTableRequestScreen departures = (StationTableRequestScreen) combined.getTabs().get(1).getScreen();
        idleUntil(() -> departures.getView() != null && departures.isVisible());
        // no stop chosen yet: the app's message
        DepartureRequestHolder.INSTANCE.update(new PossibleDestinationsRequest(null, new CalendarTime(), true));
        // The holder was given a null stop, so the search is refused with a toast.
        departures.requireView().findViewById(R.id.button_search_default).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a stop.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // the stop as the location search hands it over
        DepartureRequestHolder.INSTANCE.update(new PossibleDestinationsRequest(
                new de.talnolor.data.Location("Hauptbahnhof", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1001), new CalendarTime(), true));
        // Idled so the screen takes up the stop before the search.
        shadowOf(Looper.getMainLooper()).idle();
        departures.requireView().findViewById(R.id.button_search_default).performClick();
        // the stop's departures (a day header and the rows) on the combined route
        java.util.function.IntSupplier rows = () -> {
            // Counts 0 while the screen has no view, no list_station list or no adapter.
            androidx.recyclerview.widget.RecyclerView list = screen().getView() == null ? null : screen().getView().findViewById(R.id.list_station);
            return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        };
        // More than one item: the day header plus at least one departure row.
        idleUntil(() -> rows.getAsInt() > 1);
        assertTrue(texts(), rows.getAsInt() > 1);
        // The route stays the combined one.
        assertEquals(CombinedConnectionDeparture.INSTANCE, app.getNavigation().getCurrentRoute());
    }

    @Test
    public void kidsDialShowsTheAvatarAndListsConnectionsToATappedPlace() throws InterruptedException {
        // The history is cleared and Ostbahnhof, stamped with the current time, is the only quick
        // access place.
        de.talnolor.data.history.History.resetRepositories();
        de.talnolor.data.history.History.getQuickAccessLocationHistory().addItems(java.util.Collections.singletonList(
                new de.talnolor.data.history.SmartLocation(new de.talnolor.data.Location("Ostbahnhof", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1010),
                        null, null, null, null, System.currentTimeMillis())));
        ScreenRunner.placeDevice(47.0950, 15.4050);
        start(null);
        // Opens the kids connection dial through its menu action.
        KidsConnection.INSTANCE.execute(app, app.getNavigation());
        DialRequestFragment dial = waitForScreen(DialRequestFragment.class);
        de.talnolor.ui.draganddrop.DragAndDropLayout layout = dial.requireView().findViewById(R.id.kidsapp_drag_and_drop_container);
        // The drag and drop layout has an avatar and shows it.
        assertNotNull(layout.getAvatarView());
        assertTrue(layout.getAvatarView().isShown());
        // a tap on the place on the dial searches from here
        java.util.function.Supplier<View> place = () -> find(dial.requireView(), de.talnolor.ui.view.DialTakeMeThereItemView.class, new ArrayList<>()).stream()
                .filter(v -> v.item != null && "Ostbahnhof".equals(v.item.getLocation().getName())).findFirst().orElse(null);
        // Waits for the dial item whose location is Ostbahnhof; items without an item are skipped.
        idleUntil(() -> place.get() != null);
        place.get().performClick();
        // The tapped place opens ConnectionOverviewFragment2.
        androidx.recyclerview.widget.RecyclerView list = waitForScreen(ConnectionOverviewFragment2.class).requireView().findViewById(R.id.list_connection);
        idleUntil(() -> list.getChildCount() > 1);
        // More than one child in the list, the first laid out with a height.
        assertTrue(texts(), list.getChildCount() > 1 && list.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void kidsMenusOpenOptionsOnboardingFavouritesAndAvatar() throws InterruptedException {
        start(null);
        // Each kids menu action runs in turn, and its screen is awaited before the next.
        de.talnolor.app.menu.navigationactions.KidsConnectionOptions.INSTANCE.execute(app, app.getNavigation());
        waitForScreen(ConnectionOptionsFragment.class);
        de.talnolor.app.menu.navigationactions.KidsOnboarding.INSTANCE.execute(app, app.getNavigation());
        waitForScreen(KidsOnboardingFragment.class);
        de.talnolor.app.menu.navigationactions.KidsFavorites.INSTANCE.execute(app, app.getNavigation());
        DialEditFragment favourites = waitForScreen(DialEditFragment.class);
        // Waits for the dial's centre view.
        idleUntil(() -> !find(favourites.requireView(), de.talnolor.ui.view.DialCenterView.class, new ArrayList<>()).isEmpty());
        // the avatar in the dial's centre opens the avatar selection
        find(favourites.requireView(), de.talnolor.ui.view.DialCenterView.class, new ArrayList<>()).get(0).performClick();
        KidsAvatarEditFragment edit = waitForScreen(KidsAvatarEditFragment.class);
        // its menu's "Choose your avatar" lists the avatars; the fox is picked
        edit.requireView().findViewById(R.id.kidsapp_avatar_icon).performClick();
        // Idled so the avatar menu shows.
        shadowOf(Looper.getMainLooper()).idle();
        // The option is looked up among the texts of the dialog's own window, not the screen's.
        ScreenRunner.click(ScreenRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose your avatar"));
        AvatarSelectFragment select = waitForScreen(AvatarSelectFragment.class);
        androidx.recyclerview.widget.RecyclerView avatars = select.requireView().findViewById(R.id.kidsapp_avatar_selection);
        // Exactly two avatars are listed; the second one is picked.
        idleUntil(() -> avatars.getChildCount() == 2);
        assertTrue(avatars.getChildAt(1).getHeight() > 0);
        avatars.getChildAt(1).performClick();
        // Confirming leads back to the avatar edit screen.
        select.requireView().findViewById(R.id.kidsapp_button_avatar_confirm).performClick();
        waitForScreen(KidsAvatarEditFragment.class);
        // Save becomes enabled once a new avatar is chosen.
        idleUntil(() -> edit.requireView().findViewById(R.id.kidsapp_avatar_save_button).isEnabled());
        assertTrue(edit.requireView().findViewById(R.id.kidsapp_avatar_save_button).isEnabled());
    }

    @Test
    public void trainSearchWithoutNameShowsTheAppsMessage() throws InterruptedException {
        start(null);
        de.talnolor.app.menu.navigationactions.TrainSearch.INSTANCE.execute(app, app.getNavigation());
        TrainSearchFragment search = waitForScreen(TrainSearchFragment.class);
        // the shipped settings ask for the train's name only: no stop, date or time inputs
        assertTrue(!search.requireView().findViewById(R.id.trainsearch_input_stop).isShown() && !search.requireView().findViewById(R.id.button_date).isShown());
        // Search pressed with an empty name.
        search.requireView().findViewById(R.id.button_search_default).performClick();
        // The toast is read right after the click, without idling.
        assertEquals("Please enter a train name.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof TrainSearchFragment);
    }

    /** Types the name into the location search and waits for the online suggestions; returns the texts of the shown rows. */
    private List<String> type(LocationSearchFragment search, String name) throws InterruptedException {
        // The online suggestion source; its results object is kept so a new one can be told apart
        // by identity.
        LocationSourceHub.Source online = search.viewModel.sources.get(SuggestionItem.SuggestionSource.ONLINE);
        SearchResults before = online.results;
        search.inputField.setText(name);
        // the search starts after the typing pause
        for (int i = 0; i < 60 && online.results == before; i++) {
            // idleFor moves the looper's clock 200 ms on per round, so the typing pause passes in
            // looper time; up to 60 rounds, 12 s of looper time, ending at the first new results
            // object.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // Another 200 ms so the list shows the new results.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Texts of the results list; empty when nothing matches.
        return ScreenRunner.texts(search.requireView().findViewById(R.id.list_location_results));
    }

    @Test
    public void originIsPickedByNameInTheLocationSearch() throws InterruptedException {
        start(null);
        // Tapping the origin field opens the location search.
        waitForScreen(ConnectionRequestScreen.class).requireView().findViewById(R.id.input_start).performClick();
        LocationSearchFragment search = waitForScreen(LocationSearchFragment.class);
        // a name that matches nothing offers nothing to pick
        assertTrue(type(search, "Xyzzy").isEmpty());
        // no server: the app's error message in place of suggestions
        AppConfig.getInstance().settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:1");
        try {
            // With the server at port 1, the rows carry the app's error text instead of
            // suggestions.
            String shown = String.join("|", type(search, "Rathaus"));
            assertTrue(shown, shown.contains("An unknown error occurred"));
        } finally {
            // Restored before the next typing, which needs the server.
            AppConfig.getInstance().settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:18080");
        }
        // A prefix of the name finds the station.
        assertTrue(type(search, "Nordbahn").contains("Nordbahnhof"));
        // the suggestion row shows its name and no empty text over it
        assertTrue(find(row("Nordbahnhof"), TextView.class, new ArrayList<>()).stream().allMatch(t -> t.length() > 0));
        row("Nordbahnhof").performClick();
        ConnectionRequestScreen planner = waitForScreen(ConnectionRequestScreen.class);
        // The origin field shows the picked name.
        idleUntil(() -> text(planner.requireView(), R.id.input_start).equals("Nordbahnhof"));
        assertEquals("Nordbahnhof", text(planner.requireView(), R.id.input_start));
    }

    @Test
    public void queryLinkWithAnUnknownPlaceShowsTheAppsMessage() throws InterruptedException {
        // An origin name the server cannot resolve.
        start("taltetra://query?S=Nirgendwo&Z=Flughafen&start=1");
        idleUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("\"Nirgendwo\" was not found.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The app stays on the combined screen.
        assertTrue(screen() instanceof CombinedConnectionDepartureScreen);
    }

    @Test
    public void showConnectionIntentOpensThePlannerWhereDateAndTimeArePicked() throws Exception {
        // The intent action opens the planner directly.
        app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_CONNECTION"));
        ConnectionRequestScreen planner = waitForScreen(ConnectionRequestScreen.class);
        planner.requireView().findViewById(R.id.button_datetime).performClick();
        // The date and time picker is the latest dialog, an AppCompat AlertDialog.
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Arrival is chosen before the time.
        picker.findViewById(R.id.radio_arrival).performClick();
        ((android.widget.TimePicker) picker.findViewById(R.id.picker_time)).setHour(18);
        ((android.widget.TimePicker) picker.findViewById(R.id.picker_time)).setMinute(30);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(planner.requireView(), R.id.datetime_text);
        // The shown text starts with "arr." for arrival and ends with the chosen time.
        assertTrue(shown, shown.startsWith("arr.") && shown.endsWith("18:30"));
        // the "Now" preset goes back to now
        planner.requireView().findViewById(R.id.button_datetime).performClick();
        // The forward_1 button of the reopened dialog is the "Now" preset; the arrival mode stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_forward_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Arrival mode with the time shown as "Now".
        assertEquals("arr. Now", text(planner.requireView(), R.id.datetime_text));
    }

    /** Clicks the planner's quick destination (TAKEMETHERE_BAR_POSITION=ABOVE) to the given place. */
    private void takeMeThere(ConnectionRequestScreen planner, de.talnolor.data.Location place) throws InterruptedException {
        de.talnolor.ui.takemethere.view.TakeMeThereView bar = planner.takeMeThereView;
        java.util.function.Supplier<View> item = () -> {
            for (int i = 0; i < bar.getChildCount(); i++) {
                // Bar children are compared by their candidate's location with equals; a child
                // that is not a TakeMeThereItemView would fail the cast.
                if (place.equals(((de.talnolor.ui.takemethere.view.TakeMeThereItemView) bar.getChildAt(i)).candidate.getLocation())) {
                    return bar.getChildAt(i);
                }
            }
            return null;
        };
        // Waits for the bar to show with the item in it; the assert's message tells whether the
        // bar itself showed.
        idleUntil(() -> bar.isShown() && item.get() != null);
        assertNotNull("bar shown: " + bar.isShown(), item.get());
        item.get().performClick();
    }

    @Test
    public void takeMeThereDestinationSearchesFromHereOrAsksForTheStart() throws InterruptedException {
        de.talnolor.data.Location geidorfplatz = new de.talnolor.data.Location("Geidorfplatz", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1007);
        de.talnolor.data.history.History.resetRepositories();
        // The history is cleared and Geidorfplatz is the only quick access place.
        de.talnolor.data.history.History.getQuickAccessLocationHistory().addItems(java.util.Collections.singletonList(
                new de.talnolor.data.history.SmartLocation(geidorfplatz, null, null, null, null, System.currentTimeMillis())));
        ScreenRunner.placeDevice(47.0722, 15.4166);
        start(null);
        // With the location permission, the trip starts at the device's position and goes straight
        // to the results.
        takeMeThere(waitForScreen(ConnectionRequestScreen.class), geidorfplatz);
        ConnectionOverviewFragment overview = waitForScreen(CombinedRequestResultFragment.class).getOverviewScreen();
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        assertTrue(texts(), !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        // without the location permission the start is asked for
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Back to the planner, now inside the combined screen.
        app.getOnBackPressedDispatcher().onBackPressed();
        takeMeThere(combinedPlanner(), geidorfplatz);
        // Without the permission, the same tap opens the location search to ask for a start.
        waitForScreen(LocationSearchFragment.class);
    }

    /** 300 m north of Lendplatz: the trip begins with the walk to tram 7, and navigation shows it on its walk card. */
    @Test
    public void takeMeThereFromNearAStopBeginsWithTheWalkThatNavigationShows() throws InterruptedException {
        stubs.renderer.MapsRendererStandIn.install();
        de.talnolor.data.Location universitaet = new de.talnolor.data.Location("Universität", de.talnolor.data.Location.TYP_STATION, null, 99999999, 1006);
        de.talnolor.data.history.History.resetRepositories();
        // put, not addItems: an entry an earlier search left for Universität gets quick access too
        de.talnolor.data.history.History.getQuickAccessLocationHistory().put(
                new de.talnolor.data.history.SmartLocation(universitaet, null, null, null, null, System.currentTimeMillis()));
        // The device's position for the trip's start.
        ScreenRunner.placeDevice(47.0787, 15.4300);
        start(null);
        takeMeThere(waitForScreen(ConnectionRequestScreen.class), universitaet);
        ConnectionOverviewFragment overview = waitForScreen(CombinedRequestResultFragment.class).getOverviewScreen();
        idleUntil(() -> !find(overview.requireView(), ConnectionView.class, new ArrayList<>()).isEmpty());
        ConnectionView row = find(overview.requireView(), ConnectionView.class, new ArrayList<>()).get(0);
        // the row departs with the walk, 4 minutes before tram 7 leaves Lendplatz
        java.util.regex.Matcher tram = java.util.regex.Pattern.compile("Departure 7: (\\d\\d:\\d\\d) Lendplatz").matcher(text(row, R.id.text_connection_walk_infos_start));
        // The row's walk text must be exactly "Departure 7: HH:MM Lendplatz"; group 1 is the
        // tram's time.
        assertTrue(texts(), tram.matches());
        // The row's departure is 4 minutes before the tram's: a tram at "12:10" gives "12:06", as
        // LocalTime.toString writes HH:mm when seconds are zero.
        assertEquals(java.time.LocalTime.parse(tram.group(1)).minusMinutes(4).toString(), text(row, R.id.stoptime_departure));
        row.performClick();
        ConnectionDetailsScreen details = waitForScreen(ConnectionDetailsScreen.class);
        // the details begin with the walk: its minutes and distance
        idleUntil(() -> texts().contains("|Walk, 4 minutes (300 m)"));
        // The details carry a text starting with the walk line; without a closing bar, more may
        // follow it.
        assertTrue(texts(), texts().contains("|Walk, 4 minutes (300 m)"));
        // Navigation without push; the options dialog is kept to tell it from a later dialog.
        android.app.Dialog options = navigate(details, false);
        // Idled so a follow-up dialog can show.
        shadowOf(Looper.getMainLooper()).idle();
        // a navigation still running from before is replaced once the user confirms
        if (ShadowDialog.getLatestDialog() != options && ShadowDialog.getLatestDialog().isShowing()) {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The navigation map comes up after any confirmation.
        waitForScreen(NavigationMapScreen.class);
        // the first card is the walk's: its distance (300 m) and minutes
        idleUntil(() -> texts().contains("|Walk 300 m, 4 min|"));
        // The walk card's text is exactly "Walk 300 m, 4 min".
        assertTrue(texts(), texts().contains("|Walk 300 m, 4 min|"));
    }

    /** On a phone-sized screen the date and time dialog scrolls down to its date row; Later there shows the next day. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-mdpi")
    public void theDateAndTimeDialogScrollsToLaterOnASmallScreen() throws InterruptedException {
        start(null);
        // Opens the date and time dialog.
        waitForScreen(ConnectionRequestScreen.class).requireView().findViewById(R.id.button_datetime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View later = dialog.findViewById(R.id.button_later);
        // the user moves the focus down to Later, which brings it into view
        later.requestRectangleOnScreen(new android.graphics.Rect(0, 0, later.getWidth(), later.getHeight()), true);
        // Idled so the dialog scrolls.
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        // A visible rectangle must exist and be as tall as the button, so Later is fully on
        // screen.
        assertTrue(shown.toString(), later.getGlobalVisibleRect(shown) && shown.height() == later.getHeight());
        androidx.viewpager.widget.ViewPager days = dialog.findViewById(R.id.pager_date);
        // The date pager's page before Later is pressed.
        int day = days.getCurrentItem();
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Later moves the pager one page on: from page 5 to page 6, for example.
        assertEquals(day + 1, days.getCurrentItem());
    }
}
