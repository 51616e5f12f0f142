/*
 * Checks the event list in two ways. One drives DepartureBoardViewModel directly, selecting a date
 * and polling until a result arrives. The other opens the events screen by intent and clicks the
 * group filter and an entry, with ScreenRunner.waitFor polling the UI until a condition holds.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.utils.StringUtils;
import stubs.server.StubServer;

/**
 * The event list shows the events of the chosen day, found by the HCI event search (the stand-in
 * in stubs/ holds a weekday concert and a daily tour at Hauptbahnhof, a weekend market at
 * Annenstraße, each in one of the server's event groups).
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Returns each listed event as its name and HHmm start time, for example Abendkonzert 1900, in
     * the model's order.
     */
    private static List<String> eventsOn(DepartureBoardViewModel model, DateTime day) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // An empty observer keeps the departures LiveData active, so it receives values while the
        // test polls.
        model.getDepartures().observeForever(list -> {
        });
        model.selectDate(new CalendarTime(day));
        // Polls up to 200 times, 50 ms apart, while loading is true or no result has arrived.
        // Boolean.TRUE.equals treats a null loading value as not loading.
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

        // The first day is a Tuesday, so the concert and the daily tour are listed. The second is
        // a Saturday, which gives the market instead of the concert.
        assertEquals(List.of("Abendkonzert 1900", "Stadtführung 2000"), eventsOn(model, new DateTime(2026, 12, 15, 12, 0)));
        assertEquals(List.of("Wochenmarkt 1030", "Stadtführung 2000"), eventsOn(model, new DateTime(2026, 12, 19, 12, 0)));
    }

    @Test
    public void eventsScreenListsTodaysEventsAndFiltersByGroup() throws Exception {
        // The intent action opens the events screen directly, and it starts on today's date, as
        // the date button check shows.
        de.talnolor.main.TalnolorApp app = ScreenRunner.start(new android.content.Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
        android.view.View screen = app.getNavigation().findMainScreen().getView();
        assertTrue(app.getNavigation().findMainScreen() instanceof EventsFragment);
        assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.texts(screen).contains("Stadtführung")));
        assertEquals(StringUtils.getNiceDate(app, new CalendarTime()), ((android.widget.TextView) screen.findViewById(de.talnolor.android.R.id.button_date)).getText().toString());
        // Counts all texts in the list before filtering, so the filtered list must come out
        // shorter.
        int before = ScreenRunner.texts(screen.findViewById(de.talnolor.android.R.id.list_events)).size();

        // The filter button opens the group choices. The test waits for the label before clicking
        // because it may not be shown at once.
        screen.findViewById(de.talnolor.android.R.id.button_event_filter).performClick();
        ScreenRunner.waitFor(() -> ScreenRunner.withText(screen, "Führungen") != null);
        ScreenRunner.withText(screen, "Führungen").performClick();
        android.view.View list = screen.findViewById(de.talnolor.android.R.id.list_events);
        ScreenRunner.waitFor(() -> ScreenRunner.texts(list).size() < before);
        List<String> shown = ScreenRunner.texts(list);
        assertTrue(shown + " of " + before, shown.contains("Stadtführung") && shown.size() < before);

        // Opening an entry switches the main screen to the detail view, which must show both the
        // name and the stop.
        ScreenRunner.click(ScreenRunner.withText(list, "Stadtführung"));
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof EventDetailFragment));
        assertTrue(ScreenRunner.texts(app.getNavigation().findMainScreen().getView()).containsAll(List.of("Stadtführung", "Hauptbahnhof")));
    }

    @Test
    public void aDayWithoutEventsOfTheChosenGroupShowsTheAppsMessage() throws Exception {
        de.talnolor.main.TalnolorApp app = ScreenRunner.start(new android.content.Intent("de.talnolor.android.ACTION_SHOW_EVENTS"));
        EventsFragment events = (EventsFragment) app.getNavigation().findMainScreen();
        android.view.View screen = events.getView();
        // Switches to a weekday through the view model; the Märkte filter then leaves no entry on
        // that day.
        events.getViewModel().selectDate(new CalendarTime(new DateTime(2026, 12, 15, 12, 0)));
        assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.texts(screen).contains("Abendkonzert")));
        screen.findViewById(de.talnolor.android.R.id.button_event_filter).performClick();
        ScreenRunner.waitFor(() -> ScreenRunner.withText(screen, "Märkte") != null);
        ScreenRunner.withText(screen, "Märkte").performClick();
        // The message is matched in English, so this test depends on the default locale's strings.
        assertTrue(ScreenRunner.waitFor(() -> ScreenRunner.withText(screen, "No events found for the chosen category.") != null));
    }
}
