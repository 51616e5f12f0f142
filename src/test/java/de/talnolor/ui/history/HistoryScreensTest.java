/*
 * Drives the history screens and related services end to end through the real main activity under
 * Robolectric, backed by a stub server: favourites, the planner's history tabs, my trips, my
 * addresses, drag and drop onto the planner, emergency contacts and get-help, launcher shortcuts
 * and favourites synced from a host app. Before each test the services are bound, the stub server
 * is started, history repositories are reset and every permission the manifest requests is
 * granted. Tests reach screens through intents (open), menu navigation actions (show) or the side
 * drawer (drawer), and poll with ScreenRunner.until for asynchronous results. Small view helpers
 * locate, inspect and touch views the way a user or a list would. Some stores outlive a test, so
 * those tests clean up at their end or in finally blocks.
 */
package de.talnolor.ui.history;

import app.core.ScreenRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import at.taltetra.unterwegs.Start;
import app.core.BaseScreenFragment;
import app.core.CalendarTime;
import app.core.DrawableEntry;
import app.core.EmergencyContactEditorScreen;
import app.core.EmergencyContactRepository;
import app.core.EmergencyContactsFragment;
import app.core.CombinedConnectionDepartureScreen;
import app.core.FavoriteLocationDialog;
import app.core.HistoryTabsFragment;
import app.core.PossibleDestinationsRequest;
import app.core.StationTableRequestScreen;
import app.core.ConnectionRequestParams;
import app.core.ConnectionRequestStore;
import app.core.LocationSearchFragment;
import app.core.MyAddressesFragment;
import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.ui.view.ConnectionView;
import app.core.PushHelpActivity;
import de.talnolor.app.menu.TalnolorDrawerProvider;
import de.talnolor.app.menu.adapter.DrawerEntryHolder;
import de.talnolor.app.menu.entries.ClickableMenuEntry;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.ui.history.view.ConnectionRequestHistoryItemView;
import app.core.SmartLocationShortcutCreator;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorApplication;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.navigationactions.EditTakeMeThere;
import de.talnolor.app.menu.navigationactions.SavedConnections;
import de.talnolor.data.Location;
import de.talnolor.data.history.HAFExternalFavoriteCallback;
import de.talnolor.data.history.HAFExternalFavoriteLocation;
import de.talnolor.data.history.HAFExternalFavoriteLocationType;
import de.talnolor.data.history.HAFExternalFavoriteManager;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ui.history.view.LocationHistoryItemView;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase;
import de.talnolor.main.TalnolorApp;
import stubs.server.StubServer;

/** The history part's screens and services, reached the way the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

    /**
     * The Application Robolectric made for this test; resources and shadows are read through it
     * throughout.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A station used as the recurring history entry; rows and assertions match it by its name.
     */
    private final Location station = new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001);

    @Before
    public void freshHistory() throws Exception {
        // Services and the stub server come up first, then History is reset, so each test begins
        // with empty repositories.
        Start.bindServices();
        StubServer.ensureRunning();
        History.resetRepositories();
        // Grants every permission the manifest requests, read from the package info, so no
        // permission check in the app fails during a test.
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * Starts the main activity with the given intent action and returns once a main screen with a
     * view exists; the dismissal runs on every poll, so dialogs that appear late are closed too.
     */
    private TalnolorApp open(String action) throws Exception {
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class, new Intent(context, TalnolorApp.class).setAction(action)).setup().get();
        // the start-up tutorial and news dialogs are closed as a user does
        assertTrue(ScreenRunner.until(() -> {
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss();
            return app.getNavigation().findMainScreen() != null && app.getNavigation().findMainScreen().getView() != null;
        }));
        return app;
    }

    /**
     * Runs a navigation action as the menu does and waits until that action is the current route
     * and its screen has a view, then returns that screen.
     */
    private static BaseScreenFragment show(TalnolorApp app, NavigationAction menuEntry) throws InterruptedException {
        menuEntry.execute(app, app.getNavigation());
        assertTrue(ScreenRunner.until(() -> app.getNavigation().getCurrentRoute() == menuEntry && app.getNavigation().findMainScreen().getView() != null));
        return app.getNavigation().findMainScreen();
    }

    /** The first view of the type under the view (depth first). */
    public static <T extends View> T find(View view, Class<T> type) {
        // Pre-order search: the view itself is tested before its children, and children are
        // searched in order, each subtree fully before the next; returns null when nothing
        // matches. A view that is not a ViewGroup has no children to loop over.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Walks from the view up through its parents and returns the first one, the view itself
     * included, that is an instance of the type; used to go from a text label to the row or tab
     * that holds it.
     */
    private static View parentOf(View view, Class<?> type) {
        while (view != null && !type.isInstance(view)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void favoritesListTheSearchedStationAndDeleteItAfterConfirming() throws Exception {
        // The station reaches history as part of a PossibleDestinationsRequest, not as a plain
        // location.
        History.add(new PossibleDestinationsRequest(station, new CalendarTime(), true));
        TalnolorApp app = open("de.talnolor.android.ACTION_SHOW_FAVORITES");
        assertTrue(app.getNavigation().findMainScreen() instanceof HistoryTabsFragment);
        View root = app.getNavigation().findMainScreen().getView();
        assertTrue(ScreenRunner.until(() -> ScreenRunner.withText(root, "Hauptbahnhof") != null));

        // A long click on the row holding the name opens a popup whose ListView carries the row
        // actions; the first entry must be the delete action.
        parentOf(ScreenRunner.withText(root, "Hauptbahnhof"), LocationHistoryItemView.class).performLongClick();
        ListView menu = find(shadowOf(context).getLatestPopupWindow().getContentView(), ListView.class);
        assertEquals(context.getString(R.string.haf_delete), menu.getAdapter().getItem(0).toString());
        // performItemClick with no view and position 0 chooses delete.
        menu.performItemClick(null, 0, 0);
        // nothing is deleted until the confirmation is answered
        assertNotNull(History.getLocationHistoryRepository().getItem(station));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is checked on its own, because the repository change alone does not show that
        // the row is gone from the screen.
        assertTrue(ScreenRunner.until(() -> History.getLocationHistoryRepository().getItem(station) == null));
        assertTrue(ScreenRunner.until(() -> ScreenRunner.withText(root, "Hauptbahnhof") == null));
    }

    @Test
    public void aSearchedStationIsOfferedAgainOnThePlannerAndTheStationTable() throws Exception {
        // Here the station is added as a plain location, and two separate activities are opened:
        // one for the planner, one for the station board.
        History.add(station);
        View planner = open(Intent.ACTION_MAIN).getNavigation().findMainScreen().getView();
        // On failure, the message lists every text under the planner.
        assertTrue(ScreenRunner.texts(planner).toString(), ScreenRunner.until(() -> offers(planner, "Hauptbahnhof")));
        TalnolorApp board = open("de.talnolor.android.ACTION_SHOW_STATIONBOARD");
        assertTrue(ScreenRunner.until(() -> board.getNavigation().findMainScreen() instanceof StationTableRequestScreen
                && offers(board.getNavigation().findMainScreen().getView(), "Hauptbahnhof")));
    }

    /** Whether a history tab under the input lists the place (rows bound as the list binds them). */
    private static boolean offers(View view, String name) {
        // Children are searched first, so a nested list anywhere below the view is found.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (offers(((ViewGroup) view).getChildAt(i), name)) return true;
        }
        RecyclerView list = view instanceof RecyclerView ? (RecyclerView) view : null;
        // Every adapter position is bound into a new holder, not just the rows laid out on screen,
        // so items outside the visible window count too.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            LocationHistoryItemView item = find(row.itemView, LocationHistoryItemView.class);
            DragAndDropHistoryItemView dragItem = find(row.itemView, DragAndDropHistoryItemView.class);
            // A row holds either a plain history item view or a drag-and-drop one; whichever is
            // present supplies the history item, and a row with neither is skipped.
            HistoryItem<SmartLocation> shown = item != null ? item.historyItem : dragItem != null ? dragItem.historyItem : null;
            if (shown != null && name.equals(shown.getData().getLocation().getName())) return true;
        }
        return false;
    }

    /** The entry with the label in the shown options dialog, drawn with a height, or null. */
    private static View option(int label) {
        // Returns null while no dialog is showing or the entry has not been laid out, so waits on
        // this helper only end once the option is drawn.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View entry = dialog != null && dialog.isShowing() ? ScreenRunner.withText(dialog.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(label)) : null;
        return entry != null && entry.getHeight() > 0 ? entry : null;
    }

    /** On the planner, a tapped history place offers to take it as start, via or destination; a tapped connection offers to take it over or delete it. */
    @Test
    public void thePlannersHistoryOptionsTakeAPlaceAsStartAndDeleteAConnection() throws Exception {
        // A station and a connection request are both added so the place tab and the connections
        // tab each have one entry.
        History.add(station);
        ConnectionRequestParams trip = new ConnectionRequestParams(new Location("Nordbahnhof", Location.TYP_STATION, null, 99999999, 1012), station, new CalendarTime());
        History.add(trip);
        TalnolorApp app = open(Intent.ACTION_MAIN);
        View planner = app.getNavigation().findMainScreen().getView();
        assertTrue(ScreenRunner.until(() -> ScreenRunner.withText(planner, "Hauptbahnhof") != null));
        // A plain tap on the history place opens the options dialog with start, via and
        // destination entries.
        ScreenRunner.click(ScreenRunner.withText(planner, "Hauptbahnhof"));
        assertTrue(ScreenRunner.until(() -> option(R.string.haf_history_option_take_as_start) != null));
        assertNotNull(option(R.string.haf_history_option_take_as_via));
        assertNotNull(option(R.string.haf_history_option_take_as_destination));
        option(R.string.haf_history_option_take_as_start).performClick();
        // Choosing start writes the place into ConnectionRequestStore's start, which is read back
        // by name.
        assertTrue(ScreenRunner.until(() -> ConnectionRequestStore.getConnectionRequest().getStart() != null
                && "Hauptbahnhof".equals(ConnectionRequestStore.getConnectionRequest().getStart().getName())));

        // Switches to the connections tab by clicking the TabView that holds the tab's title.
        parentOf(ScreenRunner.withText(planner, context.getString(R.string.haf_history_title_connections)), TabLayout.TabView.class).performClick();
        assertTrue(ScreenRunner.until(() -> find(planner, ConnectionRequestHistoryItemView.class) != null));
        find(planner, ConnectionRequestHistoryItemView.class).performClick();
        assertTrue(ScreenRunner.until(() -> option(R.string.haf_delete) != null));
        assertNotNull(option(R.string.haf_history_option_take_connection));
        assertNotNull(option(R.string.haf_history_option_take_connection_and_search));
        // Unlike in the favourites list, no confirmation is answered before the request must be
        // gone from history.
        option(R.string.haf_delete).performClick();
        assertTrue(ScreenRunner.until(() -> History.getConnectionRequestHistory().getItem(trip) == null));
    }

    @Test
    public void myTripsFromTheMenuOfferFutureAndPastTripsAndThePlannerToAddOne() throws Exception {
        // Started through ScreenRunner.start instead of open; my trips is then reached through the
        // drawer entry tagged saved_connections.
        TalnolorApp app = ScreenRunner.start(new Intent(Intent.ACTION_MAIN));
        View root = drawer(app, "saved_connections").getView();
        assertNotNull(ScreenRunner.withText(root, "Future trips"));
        assertNotNull(ScreenRunner.withText(root, "Past trips"));
        // none stored yet: the hint and the way to plan one
        assertTrue(ScreenRunner.until(() -> ScreenRunner.withText(root, "No future trips") != null));
        // The add link must lead to the combined connection and departure screen.
        ScreenRunner.click(ScreenRunner.withText(root, "Add future trips"));
        assertTrue(ScreenRunner.until(() -> app.getNavigation().findMainScreen() instanceof CombinedConnectionDepartureScreen));
    }

    @Test
    public void myAddressesAddOpensTheAddressSheetWhichWaitsForALocation() throws Exception {
        TalnolorApp app = open(Intent.ACTION_MAIN);
        // The my-addresses list is reached by its navigation action and, with nothing stored,
        // shows its empty text.
        View root = show(app, EditTakeMeThere.INSTANCE).getView();
        assertTrue(root.findViewById(R.id.text_takemethere_list_empty).isShown());

        root.findViewById(R.id.button_takemethere_add).performClick();
        // The sheet is found through its fragment tag in the support fragment manager.
        assertTrue(ScreenRunner.until(() -> app.getSupportFragmentManager().findFragmentByTag("FavoriteLocationDialog") != null));
        Fragment sheet = app.getSupportFragmentManager().findFragmentByTag("FavoriteLocationDialog");
        assertTrue(sheet instanceof FavoriteLocationDialog);
        // without a chosen location the address cannot be added yet
        View add = sheet.getView().findViewById(R.id.button_add);
        assertTrue(add.isShown());
        assertFalse(add.isEnabled());
    }

    /**
     * Screen coordinates of the view's centre: a view at (20, 100) that is 200 wide and 50 high
     * gives (120, 125); integer division drops half pixels.
     */
    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** A finger pressed on one view, moved onto the other and lifted there. */
    private static void drag(TalnolorApp app, View from, View to) {
        // Down at the start's centre, ten moves 30 ms apart, each a further tenth of the way, then
        // up at the target's centre at 400 ms. From (100, 500) to (100, 200), move 5 lands at
        // (100, 350).
        int[] a = centre(from), b = centre(to);
        long t = SystemClock.uptimeMillis();
        app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        for (int i = 1; i <= 10; i++) {
            // Intermediate points are computed in float, so a 7-pixel distance at the first step
            // gives 0.7 rather than 0.
            app.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / 10f, a[1] + (b[1] - a[1]) * i / 10f, 0));
        }
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, b[0], b[1], 0));
    }

    /** On the start's phone-sized screen: the take-me-there bar above the planner leaves the list below a small default window. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void aHistoryPlaceDraggedOntoTheDestinationFieldIsSearchedFromThere() throws Exception {
        History.add(new Location("Nordbahnhof", Location.TYP_STATION, null, 99999999, 1012));
        TalnolorApp app = open(Intent.ACTION_MAIN);
        // Start is left empty and the destination is the shared station, so a dropped place shows
        // up as a change to this request.
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(null, station, new CalendarTime()));
        View planner = app.getNavigation().findMainScreen().getView();
        View target = planner.findViewById(R.id.input_target);
        // Opens the drag-and-drop tab through its title's TabView.
        parentOf(ScreenRunner.withText(planner, context.getString(R.string.haf_history_title_drag_and_drop)), TabLayout.TabView.class).performClick();
        // Waits until a draggable row exists and the destination field carries its drag-and-drop
        // tag.
        assertTrue(ScreenRunner.until(() -> find(planner, DragAndDropHistoryItemView.class) != null && target.getTag(R.id.tag_drag_and_drop) != null));
        View place = find(planner, DragAndDropHistoryItemView.class);
        // The row must have a height and its centre must lie above the window's bottom, otherwise
        // touch events at that point would not reach it; the message gives its size and position.
        assertTrue(place.getWidth() + "x" + place.getHeight() + " at " + centre(place)[1], place.getHeight() > 0 && centre(place)[1] < app.getWindow().getDecorView().getHeight());

        // dropped where no field is (on the tab row): nothing is searched
        drag(app, place, planner.findViewById(R.id.tabs));
        // Idled once so any work posted by the drop runs before the screen and the request are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getNavigation().findMainScreen() instanceof ConnectionRequestScreen);
        Location start = ConnectionRequestStore.getConnectionRequest().getStart();
        assertFalse(start != null && "Nordbahnhof".equals(start.getName()));

        // A drop onto the destination field must leave the planner; the stored request then has
        // the dragged place as start and the station as destination.
        drag(app, place, target);
        assertTrue(ScreenRunner.until(() -> !(app.getNavigation().findMainScreen() instanceof ConnectionRequestScreen)));
        assertEquals("Nordbahnhof", ConnectionRequestStore.getConnectionRequest().getStart().getName());
        assertEquals("Hauptbahnhof", ConnectionRequestStore.getConnectionRequest().getTarget().getName());
    }

    /** Sets origin and destination on the shown planner as the location search hands them over, then presses Search. */
    private static void searchOnThePlanner(TalnolorApp app, Location from, Location to) {
        // Idling after setting the store runs the work the change posts before Search is pressed.
        ConnectionRequestStore.setRequest(new ConnectionRequestParams(from, to, new CalendarTime()));
        shadowOf(Looper.getMainLooper()).idle();
        app.getNavigation().findMainScreen().requireView().findViewById(R.id.button_search_default).performClick();
    }

    @Test
    public void aSavedTripIsListedInMyTripsAndOpensItsDetails() throws Exception {
        TalnolorApp app = open(Intent.ACTION_MAIN);
        searchOnThePlanner(app, new Location("Nordbahnhof", Location.TYP_STATION, null, 99999999, 1012),
                new Location("Flughafen", Location.TYP_STATION, null, 99999999, 1011));
        // Waits for a results screen that shows at least one connection, then opens the first.
        assertTrue(ScreenRunner.until(() -> app.getNavigation().findMainScreen().getView() != null && find(app.getNavigation().findMainScreen().getView(), ConnectionView.class) != null));
        find(app.getNavigation().findMainScreen().getView(), ConnectionView.class).performClick();
        assertTrue(ScreenRunner.until(() -> app.getNavigation().findMainScreen() instanceof ConnectionDetailsScreen
                && ((ConnectionDetailsScreen) app.getNavigation().findMainScreen()).getConnection() != null));
        // The connection shown in the details is the one stored as a trip, and it is later
        // compared by equals.
        app.core.Connection trip = ((ConnectionDetailsScreen) app.getNavigation().findMainScreen()).getConnection();
        // stored as a trip is stored (no screen of this version offers the saving)
        History.add(trip, new CalendarTime());

        // My trips is opened through its navigation action, with the stored trip expected in place
        // of the empty hint.
        View root = show(app, SavedConnections.INSTANCE).getView();
        assertTrue(ScreenRunner.until(() -> find(root, de.talnolor.ui.history.view.ConnectionHistoryItemView.class) != null));
        assertNull(ScreenRunner.withText(root, context.getString(R.string.haf_no_future_trips)));
        find(root, de.talnolor.ui.history.view.ConnectionHistoryItemView.class).performClick();
        assertTrue(ScreenRunner.until(() -> app.getNavigation().findMainScreen() instanceof ConnectionDetailsScreen
                && trip.equals(((ConnectionDetailsScreen) app.getNavigation().findMainScreen()).getConnection())));
        // the stored trip outlives the test
        History.delete(trip, true);
    }

    @Test
    public void aConnectionSearchedOnThePlannerIsListedUnderConnections() throws Exception {
        TalnolorApp app = open(Intent.ACTION_MAIN);
        searchOnThePlanner(app, new Location("Messe", Location.TYP_STATION, null, 99999999, 1009),
                new Location("Geidorfplatz", Location.TYP_STATION, null, 99999999, 1007));
        // Leaving the planner screen shows that the search ran.
        assertTrue(ScreenRunner.until(() -> !(app.getNavigation().findMainScreen() instanceof ConnectionRequestScreen)));

        // The favourites screen comes from a second activity with its own intent action.
        View root = open("de.talnolor.android.ACTION_SHOW_FAVORITES").getNavigation().findMainScreen().getView();
        parentOf(ScreenRunner.withText(root, context.getString(R.string.haf_history_title_connections)), TabLayout.TabView.class).performClick();
        assertTrue(ScreenRunner.until(() -> find(root, ConnectionRequestHistoryItemView.class) != null));
        // All texts of the first connection row are joined into one string, which must name both
        // stations.
        String shown = ScreenRunner.texts(find(root, ConnectionRequestHistoryItemView.class)).toString();
        assertTrue(shown, shown.contains("Messe") && shown.contains("Geidorfplatz"));
    }

    /** "Add" on my addresses: the place is searched by name, chosen and added on the address sheet. */
    private static void addAddress(TalnolorApp app, String name) throws InterruptedException {
        // The sheet present before the tap is remembered, so the wait below only ends on a new
        // sheet instance; on a second call the earlier sheet could otherwise satisfy it.
        Fragment before = app.getSupportFragmentManager().findFragmentByTag("FavoriteLocationDialog");
        app.getNavigation().findMainScreen().requireView().findViewById(R.id.button_takemethere_add).performClick();
        assertTrue(ScreenRunner.until(() -> app.getSupportFragmentManager().findFragmentByTag("FavoriteLocationDialog") != before
                && app.getSupportFragmentManager().findFragmentByTag("FavoriteLocationDialog") != null));
        View sheet = app.getSupportFragmentManager().findFragmentByTag("FavoriteLocationDialog").requireView();
        // the name is tapped once the sheet is ready for it
        assertTrue(ScreenRunner.until(() -> {
            // The name field is tapped on each poll until the search screen is up with its input
            // field, which covers a sheet that is not yet ready for the tap.
            if (!(app.getNavigation().findMainScreen() instanceof LocationSearchFragment)) sheet.findViewById(R.id.text_location_name).performClick();
            return app.getNavigation().findMainScreen() instanceof LocationSearchFragment
                    && ((LocationSearchFragment) app.getNavigation().findMainScreen()).inputField != null; }));
        // The search screen's input gets the name, and the results list is what the wait below
        // reads.
        View search = app.getNavigation().findMainScreen().requireView();
        ((LocationSearchFragment) app.getNavigation().findMainScreen()).inputField.setText(name);
        RecyclerView results = search.findViewById(R.id.list_location_results);
        // laid out on a phone-sized screen (Robolectric's window leaves the list no height)
        BooleanSupplier found = () -> {
            // the search waits for a pause in typing
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            // Measured and laid out at 1080 by 2000 pixels on each poll, so result rows get a size
            // and their texts can be read.
            results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            results.layout(0, 0, 1080, 2000);
            return ScreenRunner.texts(results).stream().anyMatch(t -> t.startsWith(name));
        };
        assertTrue(ScreenRunner.texts(search).toString(), ScreenRunner.until(found));
        // The first result whose text starts with the name is tapped, which hands the location
        // back to the sheet.
        ScreenRunner.click(ScreenRunner.withText(results, ScreenRunner.texts(results).stream().filter(t -> t.startsWith(name)).findFirst().get()));
        View add = sheet.findViewById(R.id.button_add);
        // Add only becomes enabled once the sheet has the chosen location.
        assertTrue(ScreenRunner.until(add::isEnabled));
        add.performClick();
    }

    @Test
    public void anAddressChosenInTheSearchIsAddedToMyAddressesOnce() throws Exception {
        TalnolorApp app = ScreenRunner.start(new Intent(Intent.ACTION_MAIN));
        // settings, "My addresses" (TAKEMETHERE_ENABLED)
        drawer(app, "settings").requireView().findViewById(R.id.button_takemethere_addresses).performClick();
        assertTrue(ScreenRunner.until(() -> app.getNavigation().findMainScreen() instanceof MyAddressesFragment
                && app.getNavigation().findMainScreen().getView() != null));
        addAddress(app, "Hauptbahnhof");
        assertTrue(ScreenRunner.until(() -> app.getNavigation().findMainScreen() instanceof MyAddressesFragment
                && ScreenRunner.withText(app.getNavigation().findMainScreen().requireView(), "Hauptbahnhof") != null));
        // An added address is counted in the quick-access history, which holds one entry after the
        // first add.
        assertEquals(1, History.getQuickAccessLocationHistory().getItems().size());

        // The second add runs inside try so the stored address is removed even when a wait or
        // assertion fails.
        try {
            // the same place a second time: the app's message, nothing added
            addAddress(app, "Hauptbahnhof");
            String duplicate = context.getString(R.string.haf_location_favorite_duplicate_location);
            assertTrue(ScreenRunner.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ScreenRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), duplicate) != null));
            assertEquals(1, History.getQuickAccessLocationHistory().getItems().size());
        } finally {
            // the stored address outlives the test
            History.getLocationHistoryRepository().deleteAll();
        }
    }

    @Test
    public void aConnectionIsMarkedAndUnmarkedAsFavouriteByItsStar() throws Exception {
        // One connection request in history gives the connections tab a single row to star.
        ConnectionRequestParams trip = new ConnectionRequestParams(new Location("Nordbahnhof", Location.TYP_STATION, null, 99999999, 1012), station, new CalendarTime());
        History.add(trip);
        View root = open("de.talnolor.android.ACTION_SHOW_FAVORITES").getNavigation().findMainScreen().getView();
        parentOf(ScreenRunner.withText(root, context.getString(R.string.haf_history_title_connections)), TabLayout.TabView.class).performClick();
        assertTrue(ScreenRunner.until(() -> find(root, ConnectionRequestHistoryItemView.class) != null));
        ConnectionRequestHistoryItemView row = find(root, ConnectionRequestHistoryItemView.class);

        // The star writes the favourite flag to history at once, so it is checked without waiting.
        row.favoriteView.favoriteButton.performClick();
        assertTrue(History.getConnectionRequestHistory().getItem(trip).isFavorite());
        // the list shows the marked entry again before the star is tapped a second time
        assertTrue(ScreenRunner.until(() -> find(root, ConnectionRequestHistoryItemView.class).historyItem.isFavorite()));
        // The row is looked up again rather than reusing row, so the second tap goes to the row
        // the list shows now.
        find(root, ConnectionRequestHistoryItemView.class).favoriteView.favoriteButton.performClick();
        assertFalse(History.getConnectionRequestHistory().getItem(trip).isFavorite());
    }

    /**
     * Waits until the emergency contact editor is the main screen with a view, and returns it.
     */
    private static BaseScreenFragment editor(TalnolorApp app) throws InterruptedException {
        assertTrue(ScreenRunner.until(() -> app.getNavigation().findMainScreen() instanceof EmergencyContactEditorScreen
                && app.getNavigation().findMainScreen().getView() != null));
        return app.getNavigation().findMainScreen();
    }

    /** Taps the side drawer's entry, as its list does, and waits for the entry's screen. */
    private static BaseScreenFragment drawer(TalnolorApp app, String tag) throws InterruptedException {
        // Every drawer entry whose tag matches is clicked through the drawer provider; if none
        // matches, nothing is clicked and the wait below fails.
        for (NavigationMenuEntry entry : DrawerEntryHolder.getInstance().getEntries()) {
            if (tag.equals(entry.getTag())) ((TalnolorDrawerProvider) app.menuProvider).onEntryClicked(app, (ClickableMenuEntry) entry);
        }
        assertTrue(ScreenRunner.until(() -> app.getNavigation().getCurrentRoute() != null && tag.equals(app.getNavigation().getCurrentRoute().getTag())
                && app.getNavigation().findMainScreen().getView() != null));
        return app.getNavigation().findMainScreen();
    }

    /** The help screen the toolbar's emergency action (EMERGENCY_IN_MENU) starts, started as the system does. */
    private static PushHelpActivity help(TalnolorApp app) throws InterruptedException {
        // A RoboMenu is filled by onPrepareOptionsMenu so the emergency item exists to select.
        Menu menu = new RoboMenu(app);
        app.onPrepareOptionsMenu(menu);
        app.onOptionsItemSelected(menu.findItem(R.id.emergency_menu_item));
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !PushHelpActivity.class.getName().equals(started.getComponent().getClassName())) started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PushHelpActivity.class, started).setup().get();
    }

    /** Under the start's native graphics, where the list decodes each contact's picture file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emergencyContactsFromTheMenuAreAddedCalledAndDeleted() throws Exception {
        TalnolorApp app = ScreenRunner.start(new Intent(Intent.ACTION_MAIN));
        // The drawer's emergency contacts screen is opened, and its add button leads to the
        // editor.
        drawer(app, "emergency_contacts").requireView().findViewById(R.id.emergency_contact_fab_add).performClick();
        View form = editor(app).getView();
        View save = form.findViewById(R.id.emergency_contact_button_save);
        ((EditText) form.findViewById(R.id.emergency_contact_input_name)).setText("Berta");
        // Idled so the change from typing the name is handled before the save button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // a contact without a phone number cannot be saved
        assertFalse(save.isEnabled());
        ((EditText) form.findViewById(R.id.emergency_contact_input_phonenumber)).setText("+43 316 5555");
        // With both name and number set, save must become enabled.
        assertTrue(ScreenRunner.until(save::isEnabled));
        save.performClick();
        assertTrue(ScreenRunner.until(() -> app.getNavigation().findMainScreen().getView() != null
                && ScreenRunner.withText(app.getNavigation().findMainScreen().getView(), "+43 316 5555") != null));

        // The help screen must list the saved contact, and its call button must start a dial
        // intent with the tel: scheme and the number as typed.
        PushHelpActivity help = help(app);
        assertTrue(ScreenRunner.until(() -> ScreenRunner.withText(help.getWindow().getDecorView(), "Berta") != null));
        help.findViewById(R.id.emergency_contact_button_call).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+43 316 5555", dial.getData().toString());
        // Closing help returns to the contacts list, whose entry then opens the editor again.
        help.findViewById(R.id.get_help_close).performClick();

        app.getNavigation().findMainScreen().requireView().findViewById(R.id.emergency_contact_container).performClick();
        BaseScreenFragment edit = editor(app);
        Menu menu = new RoboMenu(app);
        // The editor's options menu is built into a RoboMenu, and the delete item is selected with
        // R.string.haf_delete as its item id.
        edit.onCreateOptionsMenu(menu, app.getMenuInflater());
        edit.onOptionsItemSelected(menu.findItem(R.string.haf_delete));
        assertTrue(ScreenRunner.until(() -> app.getNavigation().findMainScreen() instanceof EmergencyContactsFragment
                && app.getNavigation().findMainScreen().getView() != null
                && ScreenRunner.withText(app.getNavigation().findMainScreen().getView(), "Berta") == null));
        EmergencyContactRepository contacts = EmergencyContactRepository.getInstance(context);
        // The deletion is checked in the repository too: its contact list must become empty, not
        // just lose the row.
        assertTrue(ScreenRunner.until(() -> contacts.getContacts().getValue() != null && contacts.getContacts().getValue().isEmpty()));
    }

    @Test
    public void getHelpShowsTheContactsButtonsAndSaysThatNoPhoneOrSmsAppIsThere() throws Exception {
        EmergencyContactRepository contacts = EmergencyContactRepository.getInstance(context);
        // The contact is stored directly through the repository before the app opens, with an
        // empty drawable entry.
        contacts.insertContacts(new EmergencyContact("Anna", "+43 1 234", new DrawableEntry(null, 0)));
        TalnolorApp app = open(Intent.ACTION_MAIN);
        PushHelpActivity help = help(app);
        // The try ensures the contact table is cleared even when an assertion fails.
        try {
            assertTrue(ScreenRunner.until(() -> ScreenRunner.withText(help.getWindow().getDecorView(), "Anna") != null));
            // the contact's row: its name and the two buttons with their words, each drawn
            assertEquals(java.util.List.of("Anna", context.getString(R.string.haf_emergency_call), context.getString(R.string.haf_emergency_sms)),
                    ScreenRunner.texts(help.findViewById(R.id.get_help_contact_list)));
            for (int id : new int[] {R.id.emergency_contact_name, R.id.emergency_contact_button_call, R.id.emergency_contact_button_sms}) {
                assertTrue(help.findViewById(id).getHeight() > 0);
            }
            View call = help.findViewById(R.id.emergency_contact_button_call);
            // a device that has no phone app
            shadowOf(context).checkActivities(true);
            call.performClick();
            // The call button must show a dialog with the no-phone-app message instead of starting
            // an activity.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNotNull(ScreenRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.haf_emergency_no_phone_app)));
            ShadowDialog.getLatestDialog().dismiss();
            // The SMS button likewise shows the no-SMS-app message.
            help.findViewById(R.id.emergency_contact_button_sms).performClick();
            assertNotNull(ScreenRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.haf_emergency_no_sms_app)));
        } finally {
            // the database outlives the test: leave it empty
            ((ExecutorService) contacts.executor).submit(() -> EmergencyContactDatabase.getInstance(context).clearAllTables()).get();
        }
    }

    @Test
    public void aStationTableSearchBecomesALauncherShortcut() throws Exception {
        TalnolorApp app = open(Intent.ACTION_MAIN);
        // A station-table request for the shared station is turned into a dynamic shortcut through
        // the app's creator.
        new SmartLocationShortcutCreator(app).createStationTableShortcut(new PossibleDestinationsRequest(station, new CalendarTime(), true));
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        assertTrue(ScreenRunner.until(() -> !shortcuts.getDynamicShortcuts().isEmpty()));
        // Only the first dynamic shortcut is checked, as the test creates just one.
        ShortcutInfo shortcut = shortcuts.getDynamicShortcuts().get(0);
        assertEquals("Hauptbahnhof", shortcut.getShortLabel().toString());
        assertEquals(TalnolorApp.class.getName(), shortcut.getIntent().getComponent().getClassName());
    }

    /** A favourite as the host app's favourites service hands it over. */
    private static final class HostFavorite extends HAFExternalFavoriteLocation {
        /**
         * Returns fixed values for one address-type favourite; hostFavoriteShown looks for it by
         * the name Office.
         */
        public String getExternalReferenceId() { return "host-7"; }
        public String getIconResource() { return null; }
        public double getLatitude() { return 48.2; }
        public double getLongitude() { return 16.37; }
        public String getName() { return "Office"; }
        public String getObjectId() { return null; }
        public String getPoiCategory() { return null; }
        public String getTitle() { return "Work"; }
        public String getTupleId() { return null; }
        public HAFExternalFavoriteLocationType getType() { return HAFExternalFavoriteLocationType.ADDRESS; }
    }

    /**
     * True when any location history item named Office is marked as a favourite.
     */
    private static boolean hostFavoriteShown() {
        for (HistoryItem<SmartLocation> item : History.getLocationHistoryRepository().getItems()) {
            if ("Office".equals(item.getData().getLocation().getName()) && item.isFavorite()) return true;
        }
        return false;
    }

    @Test
    public void favoritesOfTheHostAppAreSyncedInAndRemovedOnLogout() throws Exception {
        // A one-element array holds the login flag so the anonymous manager can read the changes
        // the test makes.
        boolean[] loggedIn = {true};
        HAFExternalFavoriteManager host = new HAFExternalFavoriteManager() {
            public boolean requiresUserLogin() { return true; }
            public boolean isUserLoggedIn() { return loggedIn[0]; }
            public void requestFavorites(HAFExternalFavoriteCallback callback) {
                // a sync still under way at logout gets what a logged-out host has: nothing
                callback.success(loggedIn[0] ? Collections.singletonList(new HostFavorite()) : Collections.emptyList(), null);
            }
        };
        // The app is initialized with this host manager before the activity is opened, and it is
        // shut down in finally whatever the outcome.
        TalnolorApplication.initialize(context, host);
        try {
            open(Intent.ACTION_MAIN);
            // onFavoritesChanged asks for a sync, which must bring the host favourite into
            // location history as a favourite.
            TalnolorApplication.onFavoritesChanged();
            assertTrue(ScreenRunner.until(HistoryScreensTest::hostFavoriteShown));

            // The flag is cleared before the state change is reported, so any request made after
            // it gets the empty list.
            loggedIn[0] = false;
            TalnolorApplication.onUserStateChanged(context, false);
            // After logout the synced place must no longer be a favourite item in history.
            assertTrue(ScreenRunner.until(() -> !hostFavoriteShown()));
        } finally {
            TalnolorApplication.shutdown(context);
        }
    }
}
