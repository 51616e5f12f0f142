package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ticketing.web.TicketStorage;

/**
 * Rides booked at the sales platform stand-in (two scooters per customer), reached as the user reaches them:
 * signed in, menu "webview_ticket_shop", Tickets, the ride.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesPlatformBookingTest {

    private static final String TOKEN = "t-1";

    private static BaseScreenFragment screen(TalnolorApp app) {
        return app.getNavigation().findMainScreen();
    }

    /** By name, so this class compiles while the booking screens are out of the build. */
    private static boolean is(TalnolorApp app, String screenClass) {
        return screen(app) != null && screen(app).getClass().getSimpleName().equals(screenClass);
    }

    private static boolean shows(TalnolorApp app, String text) {
        return screen(app) != null && screen(app).getView() != null && ScreenRunner.withText(screen(app).requireView(), text) != null;
    }

    /** Signs in (what the sign-in stand-in stores on "Sign in"), opens the tickets and the ride's details. */
    private static TalnolorApp openRide(String name) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("openid_standin", Context.MODE_PRIVATE)
                .edit().putString("token", TOKEN).commit();
        ScreenRunner.placeDevice(50.1155, 8.6842);
        TalnolorApp app = ScreenRunner.start(new Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "webview_ticket_shop"));
        assertTrue(ScreenRunner.waitFor(() -> shows(app, name)));
        ScreenRunner.click(ScreenRunner.withText(screen(app).requireView(), name));
        assertTrue(ScreenRunner.texts(screen(app).requireView()).toString(),
                ScreenRunner.waitFor(() -> is(app, "TierBookingDetailsFragment") && shows(app, "In use")));
        return app;
    }

    private static void endRide(TalnolorApp app) throws InterruptedException {
        screen(app).requireView().findViewById(R.id.button_tier_end_ride).performClick();
        assertTrue(ScreenRunner.waitFor(() -> is(app, "TierServiceAreaFragment") && screen(app).getView() != null));
        screen(app).requireView().findViewById(R.id.button_tier_service_area_ok).performClick();
    }

    /** Signs out and drops the platform's tickets and ETag: their stores outlive the test in this JVM. */
    @After
    public void signOut() {
        RuntimeEnvironment.getApplication().getSharedPreferences("openid_standin", Context.MODE_PRIVATE).edit().clear().commit();
        TicketStorage.getInstance().replaceAll(List.of());
        new TicketRepository(RuntimeEnvironment.getApplication()).clearETag();
    }

    @Test
    public void rideFromTheTicketListEnds() throws Exception {
        TalnolorApp app = openRide("E-Scooter TR-0815");
        assertTrue(shows(app, "Scooter 815"));
        endRide(app);
        assertTrue(ScreenRunner.waitFor(() -> shows(app, "Usage ended and price available")));
    }

    @Test
    public void endingARideTheServerHasEndedShowsTheOperationError() throws Exception {
        TalnolorApp app = openRide("E-Scooter TR-4711");
        // the ride ends elsewhere (at the provider) while the screen still shows it in use
        String usage = TicketStorage.getInstance().getTickets().stream().filter(t -> t.getName().endsWith("TR-4711")).findFirst().get().getBookingId();
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/spf/api/b2c/m/v1/usage/" + usage + "/operation").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + TOKEN);
        c.setDoOutput(true);
        c.getOutputStream().write("{\"operation\":\"END_USAGE\"}".getBytes());
        assertEquals(200, c.getResponseCode());
        endRide(app);
        String error = app.getString(R.string.haf_xbook_error_operation);
        assertTrue(ScreenRunner.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast())));
    }
}
