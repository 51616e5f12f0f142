/*
 * Opens and operates bookings at a local sales platform as a user would. open() stores a sign-in
 * token in shared preferences, starts the app on the ticket shop stack, scrolls the ticket list
 * until the booking's name shows, clicks it and waits for the expected details screen and state
 * text. Tests then press screen buttons, or post usage operations straight to the platform with a
 * bearer token to change a booking behind the screen, and check toasts, dialogs or texts. The
 * token, the ticket store and the ETag persist within the JVM, so signOut() clears them after each
 * test and once mid-test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.web.TicketStorage;

/**
 * Rides booked at the sales platform stand-in (two scooters per customer), reached as the user reaches them:
 * signed in, menu "webview_ticket_shop", Tickets, the ride.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesPlatformBookingTest {

    /**
     * The default customer's bearer token; a second customer is opened with another token passed
     * to open().
     */
    private static final String TOKEN = "t-1";

    /**
     * Every helper re-reads the current main screen, since navigation replaces it as the user
     * moves on.
     */
    private static BaseScreenFragment screen(TalnolorApp app) {
        return app.getNavigation().findMainScreen();
    }

    /** By name, so this class compiles while the booking screens are out of the build. */
    private static boolean is(TalnolorApp app, String screenClass) {
        // Compares only the simple class name; a missing screen counts as not shown.
        return screen(app) != null && screen(app).getClass().getSimpleName().equals(screenClass);
    }

    private static boolean shows(TalnolorApp app, String text) {
        // False while the screen or its view is not yet created, so polling helpers can call it
        // before the screen is ready.
        return screen(app) != null && screen(app).getView() != null && ScreenRunner.withText(screen(app).requireView(), text) != null;
    }

    private static TalnolorApp openRide(String name) throws Exception {
        // Rides open on the scooter ride details screen and must show "In use".
        return open(TOKEN, name, "TierBookingDetailsFragment", "In use");
    }

    /** Signs in (what the sign-in stand-in stores on "Sign in"), opens the tickets and the booking's details. */
    private static TalnolorApp open(String token, String name, String screenClass, String state) throws Exception {
        // commit writes synchronously, unlike apply, so the token is stored before the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("openid_standin", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
        ScreenRunner.placeDevice(50.1155, 8.6842);
        // The intent opens the "webview_ticket_shop" stack directly, as the menu entry would.
        TalnolorApp app = ScreenRunner.start(new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "webview_ticket_shop"));
        // the user scrolls down the list to the booking
        assertTrue(ScreenRunner.waitFor(() -> {
            // The list view exists only once the ticket screen is laid out; until then each poll
            // just waits.
            View list = screen(app).getView() == null ? null : screen(app).getView().findViewById(R.id.ticketweb_tickets_recyclerview);
            if (list != null && !shows(app, name)) {
                // Scrolls 100 pixels per poll until the booking's row is bound and visible, so a
                // booking further down takes several polls.
                list.scrollBy(0, 100);
            }
            return shows(app, name);
        }));
        // The details screen opens asynchronously after the click, hence the wait that follows.
        ScreenRunner.click(ScreenRunner.withText(screen(app).requireView(), name));
        // On timeout, the failure message lists every text on the current screen.
        assertTrue(ScreenRunner.texts(screen(app).requireView()).toString(),
                ScreenRunner.waitFor(() -> is(app, screenClass) && shows(app, state)));
        return app;
    }

    private static void endRide(TalnolorApp app) throws InterruptedException {
        // Ending a ride leads to the service area screen, whose OK button must be pressed to
        // finish.
        screen(app).requireView().findViewById(R.id.button_tier_end_ride).performClick();
        assertTrue(ScreenRunner.waitFor(() -> is(app, "TierServiceAreaFragment") && screen(app).getView() != null));
        screen(app).requireView().findViewById(R.id.button_tier_service_area_ok).performClick();
    }

    private static Ticket ticket(String name) {
        // Takes the first stored ticket whose name ends with the given text; get() throws when
        // none matches, which fails the test.
        return TicketStorage.getInstance().getTickets().stream().filter(t -> t.getName().endsWith(name)).findFirst().get();
    }

    /** Posts an operation for the usage as another app of the customer would. */
    private static void operate(String token, String usage, String operation) throws Exception {
        // Posts to the platform's usage operation endpoint with the customer's bearer token,
        // bypassing the app, so the screen that is open becomes stale.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/spf/api/b2c/m/v1/usage/" + usage + "/operation").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setDoOutput(true);
        // The body is a JSON object holding only the operation name, inserted as plain text.
        c.getOutputStream().write(("{\"operation\":\"" + operation + "\"}").getBytes());
        // Any status but 200 fails the test at once, so a refused operation isn't mistaken later
        // for an app error.
        assertEquals(200, c.getResponseCode());
    }

    /** Cancel, confirmed in the app's dialog; true when the dialog with the message answers. */
    private static boolean cancelAnswers(TalnolorApp app, int message) throws InterruptedException {
        // The cancel button must be visible in this booking state before it is pressed.
        View cancel = screen(app).requireView().findViewById(R.id.button_xbook_cancel_booking);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // The confirmation dialog must appear first; its positive button sends the cancellation.
        assertTrue(ScreenRunner.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String text = app.getString(message);
        // The answer opens another dialog, which becomes the latest one; its decor view is
        // searched for the expected message text.
        return ScreenRunner.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && ScreenRunner.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    /** Signs out and drops the platform's tickets and ETag: their stores outlive the test in this JVM. */
    @After
    public void signOut() {
        // Clearing these preferences removes the token, so the next open() signs in afresh.
        RuntimeEnvironment.getApplication().getSharedPreferences("openid_standin", Context.MODE_PRIVATE).edit().clear().commit();
        // Emptying the ticket store and clearing the ETag make the next test load the platform's
        // ticket list instead of keeping this test's tickets.
        TicketStorage.getInstance().replaceAll(List.of());
        new TicketRepository(RuntimeEnvironment.getApplication()).clearETag();
    }

    @Test
    public void rideFromTheTicketListEnds() throws Exception {
        TalnolorApp app = openRide("E-Scooter TR-0815");
        assertTrue(shows(app, "Scooter 815"));
        // the loaded ride shows no load error
        assertTrue(!shows(app, app.getString(R.string.haf_xbook_booking_error)));
        endRide(app);
        assertTrue(ScreenRunner.waitFor(() -> shows(app, "Usage ended and price available")));
    }

    @Test
    public void endingARideTheServerHasEndedShowsTheOperationError() throws Exception {
        TalnolorApp app = openRide("E-Scooter TR-4711");
        // the ride ends elsewhere (at the provider) while the screen still shows it in use
        operate(TOKEN, ticket("TR-4711").getBookingId(), "END_USAGE");
        endRide(app);
        String error = app.getString(R.string.haf_xbook_error_operation);
        assertTrue(ScreenRunner.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void bikeFromTheTicketListShowsItsBooking() throws Exception {
        // Bike and car bookings start unused, so their details screens show "Not used".
        TalnolorApp app = open(TOKEN, "Bike", "NextBikeBookingDetailsFragment", "Not used");
        assertTrue(!shows(app, app.getString(R.string.haf_xbook_booking_error)));
    }

    @Test
    public void eCarFromTheTicketListShowsItsBooking() throws Exception {
        TalnolorApp app = open(TOKEN, "E-Car", "EmobilBookingDetailsFragment", "Not used");
        assertTrue(!shows(app, app.getString(R.string.haf_xbook_booking_error)));
    }

    @Test
    public void eCarBookingShowsItsTimeFromStartToEnd() throws Exception {
        TalnolorApp app = open(TOKEN, "E-Car", "EmobilBookingDetailsFragment", "Not used");
        // The screen is cast to the car details class to reach its view model and its time
        // formatter.
        EmobilBookingDetailsFragment details = (EmobilBookingDetailsFragment) screen(app);
        // the provider reports the booked slot of the car
        String start = "2024-05-06T09:00:00Z", end = "2024-05-06T11:30:00Z";
        // Only the slot's start and end are set; the other properties stay null, or -1 for the
        // first one.
        CasixBookingStateProperties slot = new CasixBookingStateProperties(-1, null, null, null, null, start, end, null, null);
        // Setting the LiveData directly replaces what the platform reported, so the shown time
        // comes from this slot alone.
        details.getBookingViewModel().getUsageDtoLive().setValue(new EmobilUsageDto(null, null, "1", "1", null,
                "stadtmobil_emobil", null, null, TicketUsageStatus.NOT_USED, new UsageDescriptorDto<>(slot, null)));
        // The expected text is built with the screen's own formatter and string resource, so the
        // test checks the path from slot to text rather than a fixed format.
        String range = app.getString(R.string.haf_xbook_emobil_booking_time,
                details.formatBookingTime(JourneyTimeUtils.parseMillis(start)), details.formatBookingTime(JourneyTimeUtils.parseMillis(end)));
        assertEquals(range, ((TextView) details.requireView().findViewById(R.id.text_xbook_booking_time)).getText().toString());
    }

    @Test
    public void taxiFromTheTicketListIsCancelled() throws Exception {
        TalnolorApp app = open(TOKEN, "Taxi", "TaxiBookingDetailsFragment", "Taxi: offered");
        assertTrue(!shows(app, app.getString(R.string.haf_xbook_booking_error)));
        // The amount is the stored price up to its first space, so "12,50 EUR" gives "12,50"; the
        // screen's price text must contain it.
        String amount = ticket("Taxi").getPrice().split(" ")[0];
        assertTrue(((TextView) screen(app).requireView().findViewById(R.id.text_booking_price)).getText().toString().contains(amount));
        // The first customer's cancellation must be answered with the success message, after which
        // the state turns to canceled.
        assertTrue(cancelAnswers(app, R.string.haf_xbook_cancel_taxi_booking_succeed));
        assertTrue(ScreenRunner.until(() -> shows(app, "Taxi: canceled")));
        // mistake: another customer's taxi is cancelled elsewhere while the screen still offers to cancel it
        signOut();
        TalnolorApp other = open("t-2", "Taxi", "TaxiBookingDetailsFragment", "Taxi: offered");
        // The second customer's taxi is cancelled on the platform first, so the app's cancel meets
        // an already cancelled booking and must answer with the failure message.
        operate("t-2", ticket("Taxi").getBookingId(), "CANCEL");
        assertTrue(cancelAnswers(other, R.string.haf_xbook_cancel_taxi_booking_failed));
    }
}
