package app.core;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The event list shows the events of the chosen day, found by the HCI event search (the stand-in
 * in stubs/ holds a weekday event and a daily one at Hauptbahnhof, a weekend one at Annenstraße).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private static List<String> eventsOn(DepartureBoardViewModel model, DateTime day) throws InterruptedException {
        List<String> names = new ArrayList<>();
        model.getDepartures().observeForever(list -> {
        });
        model.selectDate(new CalendarTime(day));
        for (int i = 0; i < 200 && (Boolean.TRUE.equals(model.getLoading().getValue()) || model.getCurrentResult() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        for (GroupedLocation event : model.getDepartures().getValue()) {
            names.add(event.getName() + " " + event.getStops().getTimeOfDayHHmm());
        }
        return names;
    }

    @Test
    public void theEventsOfTheChosenDayAreListed() throws Exception {
        StubServer.ensureRunning();
        DepartureBoardViewModel model = new DepartureBoardViewModel(ApplicationProvider.getApplicationContext());

        assertEquals(List.of("Hauptbahnhof 1900", "Hauptbahnhof 2000"), eventsOn(model, new DateTime(2026, 12, 15, 12, 0)));
        assertEquals(List.of("Annenstraße 1030", "Hauptbahnhof 2000"), eventsOn(model, new DateTime(2026, 12, 19, 12, 0)));
    }
}
