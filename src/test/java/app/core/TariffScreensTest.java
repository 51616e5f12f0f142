/*
 * Drives the tariff search, tariff info box and ticket screens of TalnolorApp under Robolectric,
 * one scenario per test, and checks what each screen shows. Each test starts the app with an
 * intent and waits through ScreenRunner until the expected fragment is the navigation's main
 * screen and has a view. It then feeds input the way the UI would: location results dispatched to
 * the search form, clicks, spinner selections, or tickets put into TicketStorage. Tickets and the
 * list of valid tickets live in shared singletons, so several tests remove what they added in a
 * finally block.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.tickeos.MobileShopConnector;
import de.talnolor.ticketing.web.TicketStorage;
import de.talnolor.utils.ParcelUtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The tariff and ticket menu entries, opened as the menu opens them (ACTION_SHOW_STACK with the entry's tag). */
@RunWith(RobolectricTestRunner.class)
public class TariffScreensTest {

    /**
     * Binds NavigationService and renews the scratch canvas before the activity exists, as
     * Start.bindServices does for every launch. It then starts the app with the menu entry's stack
     * tag in EXTRA_STACK.
     */
    private static TalnolorApp open(String stack) throws Exception {
        at.taltetra.unterwegs.Start.bindServices();
        return ScreenRunner.start(new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", stack));
    }

    private static <T> T screen(TalnolorApp app, Class<T> type) throws InterruptedException {
        // Waits for both the fragment type and its view, because a fragment can already be the
        // main screen before its view exists, and requireView would throw then. If the screen
        // never comes, the failure shows as a ClassCastException from the cast or as a later
        // failing assertion.
        ScreenRunner.waitFor(() -> type.isInstance(app.getNavigation().findMainScreen()) && app.getNavigation().findMainScreen().getView() != null);
        return type.cast(app.getNavigation().findMainScreen());
    }

    private static boolean shows(BaseScreenFragment screen, String text) {
        // Substring match over every text ScreenRunner collects from the view tree, so "Adult"
        // also matches a longer label that contains it.
        return ScreenRunner.texts(screen.requireView()).stream().anyMatch(t -> t.contains(text));
    }

    private static boolean showsView(android.view.View view, int id) {
        // Depth-first search that stops at the first matching view that is actually shown. isShown
        // also needs every ancestor to be visible, so a view with the id inside a hidden row does
        // not count.
        boolean shown = view.getId() == id && view.isShown();
        // The !shown term ends the loop over the children as soon as one subtree has a shown
        // match.
        for (int i = 0; !shown && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown = showsView(((ViewGroup) view).getChildAt(i), id);
        }
        return shown;
    }

    /**
     * Delivers a location-search result on the "tariffSearchInput" channel, as if the user had
     * picked stop stopId. The field is 0 for the start and 1 for the target, matching how search
     * and the destination test use them.
     */
    private static void pick(int field, int stopId) {
        Bundle result = new Bundle();
        result.putInt("LocationSearch.ResultId", field);
        // The name "Stop <id>" is what the form then displays; the helpers wait for exactly that
        // text in the input fields.
        ParcelUtilsKt.putLocation(result, "LocationSearch.ResultLocation",
                new Location("Stop " + stopId, Location.TYP_STATION, null, 99999999, stopId));
        FragmentResultManager.INSTANCE.dispatchResult("tariffSearchInput", result);
    }

    /**
     * Picks both stops and waits until the target field shows the picked name before clicking
     * search. A click made earlier could find the target still empty, which the form rejects (see
     * tariffSearchWithoutADestinationAsksForIt). Returns the list screen the search opens.
     */
    private static TariffListScreen search(TalnolorApp app, int from, int to) throws Exception {
        TariffSearchFragment search = screen(app, TariffSearchFragment.class);
        pick(0, from);
        pick(1, to);
        ScreenRunner.waitFor(() -> ("Stop " + to).contentEquals(((TextView) search.requireView().findViewById(R.id.input_target)).getText()));
        search.requireView().findViewById(R.id.button_search).performClick();
        return screen(app, TariffListScreen.class);
    }

    @Test
    public void tariffSearchShowsTheFaresBetweenTwoPickedStops() throws Exception {
        // Stops 1001 and 1003 are a pair the server answers with fares. The same stop twice gives
        // the server's error instead (next test).
        TariffListScreen list = search(open("tariffsearch"), 1001, 1003);
        ViewGroup filters = list.requireView().findViewById(R.id.container_tariff_filters);
        // the filters come once their state is worked out from the result, on a background task
        assertTrue(ScreenRunner.waitFor(() -> shows(list, "Adult") && filters.getChildCount() > 0));
        // a fare is no ticket being loaded: its entry shows no loading spinner
        assertFalse(showsView(list.requireView(), R.id.progress_ticket_loading));
        // the traveller filter (raw/haf_tariff_filters.json) starts on its default, adults
        assertFalse(shows(list, "Child"));
        // Each filter row is a label followed by its spinner. Selecting index 1 of the traveller
        // spinner switches the list from adult fares to child fares.
        ViewGroup filter = (ViewGroup) filters.getChildAt(0);
        assertEquals("Traveller", ((TextView) filter.getChildAt(0)).getText().toString());
        ((Spinner) filter.getChildAt(1)).setSelection(1);
        // The list is rebuilt after the selection rather than at once, hence the wait before the
        // negative check on Adult.
        assertTrue(ScreenRunner.waitFor(() -> shows(list, "Child")));
        assertFalse(shows(list, "Adult"));
    }

    @Test
    public void tariffSearchFromAStopToItselfShowsTheServersError() throws Exception {
        // Start and target are the same stop, which the server refuses as too close.
        TariffListScreen list = search(open("tariffsearch"), 1001, 1001);
        // the server's error is the empty result's row of the list built once the filters are loaded
        String tooClose = list.getString(R.string.haf_error_code_LOCATIONS_TOO_CLOSE);
        // On failure, the message lists every text the list shows.
        assertTrue(String.valueOf(ScreenRunner.texts(list.requireView())), ScreenRunner.waitFor(() -> shows(list, tooClose)));
        // The error row takes the place of the generic no-filter-results text, and no fare
        // appears.
        assertFalse(shows(list, list.getString(R.string.haf_tariff_no_filter_results)));
        assertFalse(shows(list, "Adult"));
    }

    @Test
    public void tariffSearchWithoutADestinationAsksForIt() throws Exception {
        TalnolorApp app = open("tariffsearch");
        TariffSearchFragment search = screen(app, TariffSearchFragment.class);
        pick(0, 1001);
        // Only the start is picked here, so the wait is on input_start instead of input_target.
        ScreenRunner.waitFor(() -> "Stop 1001".contentEquals(((TextView) search.requireView().findViewById(R.id.input_start)).getText()));
        search.requireView().findViewById(R.id.button_search).performClick();
        String missing = app.getString(R.string.haf_error_validator_incomplete_target);
        // Validation answers with a toast instead of a screen change; the next assertion checks
        // that the search form is still the main screen.
        assertTrue(ScreenRunner.waitFor(() -> missing.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue(app.getNavigation().findMainScreen() instanceof TariffSearchFragment);
    }

    /** A planned trip's tariff button opens its info boxes; a box opens its fares (a tall screen: the box's header stands above them). */
    @Test
    @Config(qualifiers = "h1600dp")
    public void connectionTariffButtonShowsTheInfoBoxesAndTheirFares() throws Exception {
        // Renewed by hand because this test starts the app through ScreenRunner.start directly,
        // not through open.
        de.talnolor.utils.ScratchCanvas.renew();
        // A query deep link that names start and destination, so the app lands on the connection
        // results.
        TalnolorApp app = ScreenRunner.start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("taltetra://query?S=Nordbahnhof&Z=Flughafen&start=1")));
        // The overview of the trips is held inside the combined request and result screen.
        ConnectionOverviewFragment overview = screen(app, CombinedRequestResultFragment.class).getOverviewScreen();
        // Waits until a trip's "Tickets" button is in the overview before clicking it.
        assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.withText(overview.requireView(), "Tickets") != null));
        ScreenRunner.withText(overview.requireView(), "Tickets").performClick();
        TariffInfoboxFragment boxes = screen(app, TariffInfoboxFragment.class);
        assertTrue(ScreenRunner.waitFor(() -> shows(boxes, "Zone tickets")));
        ScreenRunner.click(ScreenRunner.withText(boxes.requireView(), "Zone tickets"));
        TariffListScreen fares = screen(app, TariffListScreen.class);
        // The wait's result is asserted separately so that a failure can print every text on the
        // fares screen.
        boolean shown = ScreenRunner.waitFor(() -> shows(fares, "Adult"));
        assertTrue(ScreenRunner.texts(fares.requireView()).toString(), shown);
    }

    @Test
    public void webTicketShopListsTheBoughtTickets() throws Exception {
        TalnolorApp app = open("webview_ticket_shop");
        TicketTabsFragment tabs = screen(app, TicketTabsFragment.class);
        // No ticket is stored yet, so the tabs first show the no-tickets text.
        String none = app.getString(R.string.haf_ticketweb_no_tickets);
        assertTrue(ScreenRunner.waitFor(() -> shows(tabs, none)));

        // what the shop page hands over through its bridge once a ticket is paid
        Ticket ticket = new Ticket();
        ticket.setId("t-1");
        ticket.setName("Day ticket zone A");
        ticket.setStatus(Ticket.State.LOADED);
        // Inserting into the shared TicketStorage is enough: the open tabs pick up the change
        // without a reload.
        TicketStorage.getInstance().insert(ticket);
        assertTrue(ScreenRunner.waitFor(() -> shows(tabs, "Day ticket zone A")));
        // The no-tickets text disappears once one ticket is listed.
        assertFalse(shows(tabs, none));
    }

    /** No status placeholder is configured (TICKETING_WEB_ERROR_STATUS), so a failed ticket opens its error page as given. */
    @Test
    public void failedTicketOpensItsErrorPage() throws Exception {
        TalnolorApp app = open("webview_ticket_shop");
        TicketTabsFragment tabs = screen(app, TicketTabsFragment.class);
        Ticket ticket = new Ticket();
        ticket.setId("t-failed");
        ticket.setName("Week ticket zone B");
        ticket.setErrorURL("https://shop.example/error");
        ticket.setHttpStatus(404);
        // A failed ticket carrying an error URL and HTTP status 404.
        ticket.setStatus(Ticket.State.FAILED);
        TicketStorage.getInstance().insert(ticket);
        try {
            assertTrue(ScreenRunner.waitFor(() -> shows(tabs, "Week ticket zone B")));
            ScreenRunner.click(ScreenRunner.withText(tabs.requireView(), "Week ticket zone B"));
            TicketWebFragment3 page = screen(app, TicketWebFragment3.class);
            // The page receives the error URL unchanged as its EXTRA_URL argument.
            assertEquals("https://shop.example/error", page.requireArguments().getString(TicketWebFragment3.EXTRA_URL));
        } finally {
            // Removed in finally so that a failed assertion does not leave the ticket in the
            // shared storage for later tests.
            TicketStorage.getInstance().removeTicketById("t-failed");
        }
    }

    /** A ticket the shop page hands over (setTicket: no entitlement status) opens, and its screen's arguments can be saved. */
    @Test
    public void shopTicketOpensAndItsScreenCanBeSaved() throws Exception {
        TalnolorApp app = open("webview_ticket_shop");
        TicketTabsFragment tabs = screen(app, TicketTabsFragment.class);
        Ticket ticket = new Ticket();
        ticket.setId("t-html");
        ticket.setName("Single ticket zone C");
        ticket.setTicketObject("<p>Single ticket</p>");
        ticket.setTicketObjectType(Ticket.TicketType.HTML);
        ticket.setStatus(Ticket.State.LOADED);
        // Stored through set, the path the shop page's hand-over uses, instead of insert.
        TicketStorage.getInstance().set(ticket);
        try {
            assertTrue(ScreenRunner.waitFor(() -> shows(tabs, "Single ticket zone C")));
            ScreenRunner.click(ScreenRunner.withText(tabs.requireView(), "Single ticket zone C"));
            TicketWebFragment page = screen(app, TicketWebFragment.class);
            // Round-trips the fragment's arguments through a Parcel, as the system does when it
            // saves state. The test fails if anything in the arguments cannot be written or read
            // back.
            android.os.Parcel parcel = android.os.Parcel.obtain();
            page.requireArguments().writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
            // Without the app's class loader, getParcelable could not create Ticket when reading
            // the bundle back.
            restored.setClassLoader(Ticket.class.getClassLoader());
            assertEquals("Single ticket zone C", ((Ticket) restored.getParcelable("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET")).getName());
            // The parcel is recycled only after the restored bundle has been read.
            parcel.recycle();
        } finally {
            TicketStorage.getInstance().removeTicketById("t-html");
        }
    }

    @Test
    public void ticketShopOpensTheShopWithNothingBought() throws Exception {
        open("ticket_shop");
        // If no dialog appears within the wait, the assertNotNull below reports it.
        ScreenRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog shop = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(shop);
        // With nothing bought, the shop opens as a dialog with this message.
        assertEquals("No tickets bought.", shadowOf(shop).getMessage().toString());
    }

    /** The toolbar's tickets action (SHOW_CURRENT_TICKETS_ACTION) is offered only while the shop reports valid tickets; one opens directly. */
    @Test
    public void ticketsActionOpensTheOneValidTicket() throws Exception {
        // The events screen serves as a screen that has the toolbar menu.
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
        screen(app, EventsFragment.class);
        // A fresh MenuBuilder takes the place of the toolbar's menu, so onPrepareOptionsMenu can
        // be called directly.
        Menu menu = new MenuBuilder(app);
        app.onPrepareOptionsMenu(menu);
        // With no valid tickets reported, the action is left out of the menu.
        assertNull(menu.findItem(R.id.tickets_menu_item));
        // The valid-ticket list is static state, so it is reset in finally.
        MobileShopConnector.setValidTickets(List.of("T-1"));
        try {
            app.onPrepareOptionsMenu(menu);
            // With exactly one valid ticket, selecting the action opens that ticket directly; its
            // dialog reads "Ticket T-1".
            app.onOptionsItemSelected(menu.findItem(R.id.tickets_menu_item));
            assertEquals("Ticket T-1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            MobileShopConnector.setValidTickets(List.of());
        }
    }
}
