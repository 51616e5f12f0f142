/*
 * Drives the booking view models against the stub server's /booking service under a plain
 * Application. await polls a supplier while advancing the main looper, and content unwraps the
 * value of an Event LiveData. One test books a scooter, follows its details to ACTIVE and ends the
 * ride to PAST. Others cover a refused vehicle, a taxi order before and after a start position is
 * given, and an identity check that answers only in a known mode.
 */
package de.talnolor.booking.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import de.talnolor.booking.service.BookingService;
import de.talnolor.booking.service.TierOperationDto;
import de.talnolor.utils.livedata.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import stubs.server.StubServer;

/**
 * Booking of mobility offers against the booking server stand-in: offer, order, confirm and status
 * give an order number; the usage's state and operations drive the details; errors of the server
 * reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookingFlowTest {

    private Application app;
    private BookingService service;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        app = RuntimeEnvironment.getApplication();
        // Built fresh for each test, from the port the stub server listens on.
        service = new BookingService("http://localhost:" + StubServer.PORT + "/booking");
    }

    /**
     * Polls for up to 30 s of wall time; each round advances the main looper by 200 ms and sleeps
     * 5 ms. On timeout it returns null and leaves the failure to the caller's assertion.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        T v;
        while ((v = value.get()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return v;
    }

    private static <T> T content(LiveData<Event<T>> data) {
        // Gives null while no event has been posted, so await keeps waiting.
        return data.getValue() == null ? null : data.getValue().content;
    }

    /**
     * Returns the order number for the vehicle, or null if none arrives within await's 30 s.
     */
    private String bookScooter(String vehicle) throws InterruptedException {
        TierBookingViewModel booking = new TierBookingViewModel(app, service);
        booking.getOfferRequest().getProperties().setVehicleId(vehicle);
        booking.performOrderRequest();
        return await(() -> content(booking.getOrderNumber()));
    }

    @Test
    public void scooterIsBookedAndItsRideEnded() throws Exception {
        String number = bookScooter("tier-4711");
        assertNotNull(number);

        BookingDetailsViewModel details = new BookingDetailsViewModel(app, service);
        // The empty observer keeps getCanEnd observed; LiveData built with a mediator or
        // transformations only updates while it has an active observer.
        details.getCanEnd().observeForever(v -> { });
        // The order number must be set before refresh and restartPolling, which work on that
        // order.
        details.setOrderNumber(number);
        details.refresh();
        details.restartPolling();
        // The assertion message is the view model's error content, so a failure shows what the
        // server returned.
        assertEquals(String.valueOf(details.getError().getValue() == null ? null : details.getError().getValue().content), BookingDetailsViewModel.BookingState.ACTIVE, await(() -> details.getStateData().getValue() == BookingDetailsViewModel.BookingState.ACTIVE ? details.getStateData().getValue() : null));
        assertEquals(Boolean.TRUE, await(() -> Boolean.TRUE.equals(details.getCanEnd().getValue()) ? true : null));

        // Ending the usage must move the state to PAST, after which a current price is set.
        details.performOperation(new TierOperationDto("END_USAGE", null));
        assertNotNull(await(() -> details.getStateData().getValue() == BookingDetailsViewModel.BookingState.PAST ? true : null));
        assertNotNull(details.getUsageDescriptor().getValue().getCurrentPrice().getValue());
    }

    @Test
    public void scooterInUseOrUnknownIsRefused() throws Exception {
        TierBookingViewModel booking = new TierBookingViewModel(app, service);
        // The server refuses this vehicle, and its error text must reach the view model.
        booking.getOfferRequest().getProperties().setVehicleId("tier-9999");
        booking.performOrderRequest();
        CharSequence error = await(() -> booking.getError().getValue() == null ? null : booking.getError().getValue().content);
        assertTrue(error.toString(), error.toString().contains("FAILED_TO_CALL_XBOOK"));
        // A refused order must leave no order number behind.
        assertNull(content(booking.getOrderNumber()));
    }

    @Test
    public void taxiNeedsAStartPosition() throws Exception {
        TaxiBookingViewModel taxi = new TaxiBookingViewModel(app, service);
        // With no start position the order fails with the invalid booking context message, not a
        // server error.
        taxi.performOrderRequest();
        CharSequence error = await(() -> taxi.getError().getValue() == null ? null : taxi.getError().getValue().content);
        assertEquals(app.getString(de.talnolor.android.R.string.haf_xbook_error_invalid_bookingcontext), error.toString());

        // Once a start position is given, the same request must yield an order number.
        taxi.setStartPosition(50.11, 8.68);
        taxi.performOrderRequest();
        assertNotNull(await(() -> content(taxi.getOrderNumber())));
    }

    @Test
    public void identityCardCheckIsRequestedOnlyInAKnownMode() throws Exception {
        IdNowViewModel idNow = new IdNowViewModel(app, service);
        // "none" marks a callback not yet called, since await needs a non-null value and the
        // second check maps a null answer to "refused".
        AtomicReference<String> id = new AtomicReference<>("none");
        idNow.checkIdentityCard("drivers-license", value -> { id.set(value); return kotlin.Unit.INSTANCE; });
        // A check in the drivers-license mode returns an id starting with "chk-".
        assertTrue(await(() -> "none".equals(id.get()) ? null : id.get()).startsWith("chk-"));

        id.set("none");
        idNow.checkIdentityCard("selfie", value -> { id.set(value == null ? "refused" : value); return kotlin.Unit.INSTANCE; });
        assertEquals("refused", await(() -> "none".equals(id.get()) ? null : id.get()));
    }
}
