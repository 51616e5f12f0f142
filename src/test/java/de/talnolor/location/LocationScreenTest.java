package de.talnolor.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.core.ConnectionRequestStore;
import app.core.DepartureRequestHolder;
import app.core.EventType2;
import app.core.ExtendedJourney;
import app.core.LocationState;
import app.core.JourneyDetailsScreen;
import app.core.StationTableRequestScreen;
import app.core.ScreenRunner;
import at.taltetra.unterwegs.Start;
import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.main.TalnolorApp;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.utils.ParcelUtilsKt;
import stubs.renderer.MapsRendererStandIn;
import stubs.server.StubServer;

/**
 * The station table as a user reaches it: ACTION_SHOW_STATIONBOARD opens the request screen, the
 * picked stop's departures come from the HCI stand-in, and a tapped departure opens its journey;
 * the stop's head opens its location info, which hands the stop to the planner. The screen is the
 * start's (README), so a board after 23:00 shows a departure below its date rows.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-mdpi")
public class LocationScreenTest {

    private TalnolorApp app;

    @Before
    public void setUp() throws Exception {
        Start.bindServices();
        StubServer.ensureRunning();
        Application context = ApplicationProvider.getApplicationContext();
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    private void open(String action) {
        app = Robolectric.buildActivity(TalnolorApp.class, new Intent(action).setClass(ApplicationProvider.getApplicationContext(), TalnolorApp.class)).setup().get();
    }

    /** The first departure row of the shown station table list. */
    private View firstDeparture() {
        return app.getNavigation().findMainScreen() == null ? null : firstDeparture(app.getNavigation().findMainScreen().getView());
    }

    private static View firstDeparture(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.list_station && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.text_direction) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = firstDeparture(((ViewGroup) view).getChildAt(i));
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private View shown(int id) {
        View view = app.getNavigation().findMainScreen() == null ? null : app.getNavigation().findMainScreen().requireView().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    /** Menu "departure" (ACTION_SHOW_STATIONBOARD) opens the request screen. */
    private void openRequest() throws Exception {
        open("de.talnolor.android.ACTION_SHOW_STATIONBOARD");
        ScreenRunner.runUntil(app, true, () -> app.getNavigation().findMainScreen() instanceof StationTableRequestScreen);
        assertTrue(String.valueOf(app.getNavigation().findMainScreen()), app.getNavigation().findMainScreen() instanceof StationTableRequestScreen);
    }

    /** The user picks the stop in the location search. */
    private void pick(Location stop) {
        Bundle picked = new Bundle();
        ParcelUtilsKt.putLocation(picked, "LocationSearch.ResultLocation", stop);
        FragmentResultManager.INSTANCE.dispatchResult("stationBoardLocation", picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user picks the stop in the location search and searches. */
    private void search(Location stop) {
        pick(stop);
        shown(R.id.button_search_default).performClick();
    }

    /** Hauptbahnhof's board; with an hour (not -1), for tomorrow at that hour, picked in the request's date and time dialog. */
    private void showBoard(int tomorrowAt) throws Exception {
        openRequest();
        if (tomorrowAt >= 0) {
            shown(R.id.button_datetime).performClick();
            androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            picker.findViewById(R.id.button_later).performClick();
            ((android.widget.TimePicker) picker.findViewById(R.id.picker_time)).setHour(tomorrowAt);
            ((android.widget.TimePicker) picker.findViewById(R.id.picker_time)).setMinute(0);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // a later time offers "Now" again
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.haf_date_now), ((android.widget.TextView) shown(R.id.button_now)).getText().toString());
        }
        search(new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001));
        ScreenRunner.runUntil(app, true, () -> firstDeparture() != null);
        assertTrue(String.valueOf(app.getNavigation().findMainScreen()), app.getNavigation().findMainScreen() instanceof LocationScreen);
        assertNotNull(firstDeparture());
    }

    /** The shown text of the screen that starts with the prefix, or null. */
    private String shownText(String prefix) {
        for (String text : ScreenRunner.texts(app.getWindow().getDecorView())) {
            if (text.startsWith(prefix)) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void stationBoardShowsDeparturesAndOpensAJourney() throws Exception {
        showBoard(18);
        // the board of the chosen day and time
        assertNotNull(shownText(app.getString(R.string.haf_date_tomorrow)));
        assertEquals("18:00", ((android.widget.TextView) firstDeparture().findViewById(R.id.text_stop_time)).getText().toString());
        DepartureRequestHolder.INSTANCE.setDate(null);
        // the board's head names the stop
        assertEquals(java.util.List.of("Hauptbahnhof"), ScreenRunner.texts(shown(R.id.root_location_head)));
        String direction = ((android.widget.TextView) firstDeparture().findViewById(R.id.text_direction)).getText().toString();
        firstDeparture().performClick();
        ScreenRunner.runUntil(app, true, () -> app.getNavigation().findMainScreen() instanceof JourneyDetailsScreen);
        assertTrue(app.getNavigation().findMainScreen() instanceof JourneyDetailsScreen);
        // the departure's journey loads its stops as the screen opens: its list holds this stop and the one it heads for
        app.core.JourneyDetailsFragment journey = (app.core.JourneyDetailsFragment) app.getNavigation().findMainScreen()
                .getChildFragmentManager().findFragmentById(R.id.haf_journey_details_content);
        java.util.List<String> stops = new java.util.ArrayList<>();
        ScreenRunner.runUntil(app, true, () -> {
            stops.clear();
            journey.adapter.stops.forEach(stop -> stops.add(((app.core.StopDescription) stop).stop.getLocation().getName()));
            return stops.contains("Hauptbahnhof") && direction.endsWith(stops.get(stops.size() - 1));
        });
        assertTrue(direction + ": " + stops, stops.contains("Hauptbahnhof") && direction.endsWith(stops.get(stops.size() - 1)));
        // its quick action (the journey alert) is drawn with its word and icon; the Sygic button, which nothing joins, stays hidden
        View actions = journey.requireView().findViewById(R.id.journey_detail_navigation_quickactions);
        ScreenRunner.runUntil(app, true, () -> actions.findViewById(R.id.button_push).isShown());
        assertEquals(java.util.List.of(app.getString(R.string.hat_text_push_journey_alarm)), ScreenRunner.texts(actions));
        android.widget.Button push = actions.findViewById(R.id.button_push).findViewById(R.id.quickaction_button);
        assertNotNull(push.getCompoundDrawables()[1]);
        assertFalse(actions.findViewById(R.id.button_sygic_navigate).isShown());
    }

    /** Search without a stop: the app's hint; a stop the HCI server answers with an error code: the app's error text on the board. */
    @Test
    public void noStopAndAnUnknownStopShowTheAppsMessages() throws Exception {
        openRequest();
        // the request screen draws its Search button and the history below it
        assertTrue(shown(R.id.button_search_default).getHeight() > 0 && shown(R.id.tabhost_history).getHeight() > 0);
        shown(R.id.button_search_default).performClick();
        ScreenRunner.runUntil(app, true, () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.haf_error_validator_incomplete_station), ShadowToast.getTextOfLatestToast());

        search(new Location("Nirgendwo", Location.TYP_STATION, null, 99999999, 4711));
        String invalid = app.getString(R.string.haf_error_code_REQUEST_INVALID);
        ScreenRunner.runUntil(app, true, () -> shownText(invalid) != null);
        assertTrue(app.getNavigation().findMainScreen() instanceof LocationScreen);
        assertNotNull(ScreenRunner.texts(app.getWindow().getDecorView()).toString(), shownText(invalid));

        // its info: the server knows no details of the stop, the screen says it has no lines
        shown(R.id.root_location_head).performClick();
        String noLines = app.getString(R.string.haf_location_no_lines);
        ScreenRunner.runUntil(app, true, () -> ScreenRunner.withText(app.getWindow().getDecorView(), noLines) != null);
        assertNotNull(ScreenRunner.withText(app.getWindow().getDecorView(), noLines));
    }

    /** The entry with the label in the shown options dialog, drawn with a height, or null. */
    private View option(int label) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View entry = dialog != null && dialog.isShowing() ? ScreenRunner.withText(dialog.getWindow().getDecorView(), app.getString(label)) : null;
        return entry != null && entry.getHeight() > 0 ? entry : null;
    }

    /** Taps the stop in the request's history and the option with the label in its options dialog. */
    private void historyOption(String stop, int label) throws Exception {
        ScreenRunner.runUntil(app, true, () -> ScreenRunner.withText(shown(R.id.tabhost_history), stop) != null);
        ScreenRunner.click(ScreenRunner.withText(shown(R.id.tabhost_history), stop));
        ScreenRunner.runUntil(app, true, () -> option(label) != null);
        option(label).performClick();
    }

    /** A stop in the request's history: its options take it as the board's stop (not when cancelled), delete it, or show its departures. */
    @Test
    public void historyStopOptionsTakeItDeleteItAndShowDepartures() throws Exception {
        History.resetRepositories();
        History.add(new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001));
        History.add(new Location("Nordbahnhof", Location.TYP_STATION, null, 99999999, 1012));
        openRequest();
        // cancelled: nothing is taken
        historyOption("Nordbahnhof", R.string.haf_cancel);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScreenRunner.texts(shown(R.id.input_station)).contains("Nordbahnhof"));
        historyOption("Nordbahnhof", R.string.haf_history_option_take_as_stop);
        ScreenRunner.runUntil(app, true, () -> shown(R.id.input_station) != null && "Nordbahnhof".contentEquals(((android.widget.TextView) shown(R.id.input_station)).getText()));
        assertEquals("Nordbahnhof", ScreenRunner.texts(shown(R.id.input_station)).get(0));

        historyOption("Hauptbahnhof", R.string.haf_delete);
        ScreenRunner.runUntil(app, true, () -> ScreenRunner.withText(shown(R.id.tabhost_history), "Hauptbahnhof") == null);
        assertTrue(History.getStationHistory().getItems().stream().noneMatch(item -> "Hauptbahnhof".equals(item.getData().getLocation().getName())));

        historyOption("Nordbahnhof", R.string.haf_history_option_show_departures);
        ScreenRunner.runUntil(app, true, () -> firstDeparture() != null);
        assertEquals("Nordbahnhof", DepartureRequestHolder.INSTANCE.getValue().getStart().getName());
    }

    /** The request's nearby button lists the stops around the device; the tapped one becomes the board's stop. */
    @Test
    public void nearbyButtonListsTheStopsAroundTheDevice() throws Exception {
        ScreenRunner.placeDevice(47.071, 15.4383);
        openRequest();
        shown(R.id.button_nearby_locations).performClick();
        ScreenRunner.runUntil(app, true, () -> shown(R.id.list_locations) != null && ScreenRunner.withText(shown(R.id.list_locations), "Südtiroler Platz") != null);
        android.widget.ListView list = (android.widget.ListView) shown(R.id.list_locations);
        View row = ScreenRunner.withText(list, "Südtiroler Platz");
        assertTrue(row.getHeight() > 0);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ScreenRunner.runUntil(app, true, () -> shown(R.id.input_station) != null && "Südtiroler Platz".contentEquals(((android.widget.TextView) shown(R.id.input_station)).getText()));
        assertTrue(app.getNavigation().findMainScreen() instanceof StationTableRequestScreen);
        assertEquals("Südtiroler Platz", ScreenRunner.texts(shown(R.id.input_station)).get(0));
    }

    /** The options' direction entry names itself and opens the stop search; the picked direction keeps only the board's lines towards it, its Delete button clears it. */
    @Test
    public void directionOptionIsPickedAndDeleted() throws Exception {
        openRequest();
        // The stop first: a new stop clears the direction
        pick(new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001));
        ((StationTableRequestScreen) app.getNavigation().findMainScreen()).optionsToggle.performClick();
        ScreenRunner.runUntil(app, true, () -> shown(R.id.input_direction) != null);
        android.widget.TextView entry = (android.widget.TextView) shown(R.id.input_direction);
        assertEquals(app.getString(R.string.haf_title_stationlist_direction), String.valueOf(entry.getHint()));
        entry.performClick();
        ScreenRunner.runUntil(app, true, () -> app.getNavigation().findMainScreen() instanceof app.core.LocationSearchFragment);
        app.core.LocationSearchFragment search = (app.core.LocationSearchFragment) app.getNavigation().findMainScreen();
        search.sendResult(new Location("Flughafen", Location.TYP_STATION, null, 99999999, 1011), false);
        search.getViewNavigator().popBackStack((String) null);
        ScreenRunner.runUntil(app, true, () -> shown(R.id.input_direction) != null && ScreenRunner.texts(shown(R.id.input_direction)).contains("Flughafen"));
        // Hauptbahnhof towards Flughafen: only R5 goes there
        searchFromOptions();
        ScreenRunner.runUntil(app, true, () -> firstDeparture() != null);
        assertEquals(java.util.Set.of("R5"), lines());

        app.getOnBackPressedDispatcher().onBackPressed();
        ScreenRunner.runUntil(app, true, () -> app.getNavigation().findMainScreen() instanceof StationTableRequestScreen);
        ((StationTableRequestScreen) app.getNavigation().findMainScreen()).optionsToggle.performClick();
        ScreenRunner.runUntil(app, true, () -> shown(R.id.button_direction_delete) != null);
        View delete = ScreenRunner.withText(shown(R.id.button_direction_delete), app.getString(R.string.haf_delete));
        assertTrue(delete != null && delete.getHeight() > 0);
        delete.performClick();
        ScreenRunner.runUntil(app, true, () -> shown(R.id.button_direction_delete) == null);
        assertTrue(ScreenRunner.texts(shown(R.id.input_direction)).isEmpty());
        // Without the direction the other lines come back
        searchFromOptions();
        ScreenRunner.runUntil(app, true, () -> firstDeparture() != null && lines().size() > 1);
        assertTrue(lines().toString(), lines().containsAll(java.util.List.of("1", "R5")));
    }

    /** Back from the options to the request screen, and its Search button. */
    private void searchFromOptions() throws Exception {
        app.getOnBackPressedDispatcher().onBackPressed();
        ScreenRunner.runUntil(app, true, () -> app.getNavigation().findMainScreen() instanceof StationTableRequestScreen);
        shown(R.id.button_search_default).performClick();
    }

    /** The line names of the shown board's departures. */
    private java.util.Set<String> lines() {
        LocationState board = ((LocationScreen) app.getNavigation().findMainScreen()).viewModel.requestLiveData(true).getValue().getFilteredResults().getValue();
        java.util.Set<String> lines = new java.util.TreeSet<>();
        board.departures.forEach(departure -> lines.add(departure.getLineNumber()));
        return lines;
    }

    private static java.util.List<ExtendedJourney> arrivals(LocationScreen screen) {
        return screen.viewModel.requestLiveData(false).getValue().getFilteredResults().getValue().departures;
    }

    /** The arrivals tab lists the stop's arrivals; in countdown mode the product filter bar keeps only the chosen product. */
    @Test
    public void arrivalsAndTheProductFilter() throws Exception {
        showBoard(-1);
        LocationScreen screen = (LocationScreen) app.getNavigation().findMainScreen();
        tab(R.string.haf_title_stationtable_arr).performClick();
        Fragment arrivals = screen.tabItems.get(screen.tabIndexes.get(EventType2.ARRIVAL)).screen;
        ScreenRunner.runUntil(app, true, () -> arrivals.getView() != null && firstDeparture(arrivals.getView()) != null);
        View arrivalTab = arrivals.requireView();
        assertNotNull(firstDeparture(arrivalTab));
        assertFalse(screen.viewModel.requestLiveData(false).getValue().getRequestParams().isDepart());
        // each arrival names where its trip comes from, which is never this stop
        LocationState arrived = screen.viewModel.requestLiveData(false).getValue().getFilteredResults().getValue();
        assertFalse(arrived.departures.isEmpty());
        for (ExtendedJourney arrival : arrived.departures) {
            assertNotEquals("Hauptbahnhof", arrival.getOrigin());
        }
        // "Later" twice: the next arrivals follow, none listed twice
        RecyclerView list = arrivalTab.findViewById(R.id.list_station);
        for (int page = 0; page < 2; page++) {
            int before = arrivals(screen).size();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            ScreenRunner.runUntil(app, true, () -> list.findViewById(R.id.button_later) != null);
            list.findViewById(R.id.button_later).performClick();
            ScreenRunner.runUntil(app, true, () -> arrivals(screen).size() > before);
            assertTrue(arrivals(screen).size() > before);
        }
        java.util.List<String> rows = new java.util.ArrayList<>();
        arrivals(screen).forEach(a -> rows.add(a.getStartTime() + " " + a.getFirstStop().getArrivalTime() + " " + a.getLineNumber() + " " + a.getOrigin()));
        assertEquals(rows.toString(), rows.size(), new java.util.HashSet<>(rows).size());

        tab(R.string.haf_title_stationtable_dep).performClick();
        screen.toggleOptions();
        screen.overlayOptions.findViewById(R.id.opts_countdown).performClick();
        screen.toggleOptions();
        ScreenRunner.runUntil(app, true, () -> screen.productFilterBar.isShown() && screen.productFilterBar.adapter.getCount() > 1);
        tramButton(screen.productFilterBar).performClick();
        ScreenRunner.runUntil(app, true, () -> Integer.valueOf(256).equals(screen.viewModel.getSelectedPositionLive().getValue()));
        LocationState trams = screen.viewModel.requestLiveData(true).getValue().getFilteredResults().getValue();
        assertFalse(trams.departures.isEmpty());
        for (ExtendedJourney departure : trams.departures) {
            assertEquals(256, departure.getProductClass());
        }
    }

    /** Grouped by line, each line's row names its direction beside the line (the group's head above it holds its name and icon). */
    @Test
    public void departuresGroupedByLine() throws Exception {
        showBoard(-1);
        LocationScreen screen = (LocationScreen) app.getNavigation().findMainScreen();
        screen.toggleOptions();
        screen.overlayOptions.findViewById(R.id.opts_line).performClick();
        screen.toggleOptions();
        ScreenRunner.runUntil(app, true, () -> ScreenRunner.withText(screen.requireView(), "\u2192\u00A0Flughafen") != null
                && ScreenRunner.withText(screen.requireView(), "Train") != null);
        View direction = ScreenRunner.withText(screen.requireView(), "\u2192\u00A0Flughafen");
        assertTrue(direction != null && direction.getWidth() > 0);
        assertNotNull(ScreenRunner.withText(screen.requireView(), "Train"));
        assertNull(((View) ScreenRunner.withText(screen.requireView(), "Train").getParent()).findViewById(R.id.button_favorite));
    }

    /** The tab (its TabView, which takes the click) with the title. */
    private View tab(int title) {
        return (View) ScreenRunner.withText(app.getWindow().getDecorView(), app.getString(title)).getParent();
    }

    private View tramButton(ProductFilterBar bar) {
        String tram = app.getString(R.string.haf_descr_product_filter_text, "Tram", app.getString(R.string.haf_descr_product_filter_text_inactive));
        for (Object button : bar.adapter.buttons) {
            if (tram.contentEquals(((View) button).getContentDescription())) {
                return (View) button;
            }
        }
        throw new AssertionError("no tram button");
    }

    @Test
    public void locationInfoOfTheStopTakesItAsStart() throws Exception {
        showBoard(-1);
        shown(R.id.root_location_head).performClick();
        ScreenRunner.runUntil(app, true, () -> shown(R.id.button_location_as_start) != null);
        // the stop's details (LocDetails) list the products of the lines serving it
        ScreenRunner.runUntil(app, true, () -> ScreenRunner.withText(shown(R.id.list_location_products), "Tram") != null);
        assertNotNull(ScreenRunner.withText(shown(R.id.list_location_products), "Bus"));
        shown(R.id.button_location_as_start).performClick();
        ScreenRunner.runUntil(app, true, () -> !(app.getNavigation().findMainScreen() instanceof LocationScreen));
        assertEquals("Hauptbahnhof", ConnectionRequestStore.getConnectionRequest().getStart().getName());
        assertFalse(app.getNavigation().findMainScreen() instanceof LocationScreen);
    }

    /** ACTION_SHOW_NEARBY opens the map on the stops near the current position; a tapped stop's flyout opens its departures. */
    @Test
    public void nearbyStopOnTheMapOpensItsStationTable() throws Exception {
        MapsRendererStandIn.install();
        // the device is at Hauptplatz
        ScreenRunner.placeDevice(47.071, 15.4383);
        open("de.talnolor.android.ACTION_SHOW_NEARBY");
        ScreenRunner.runUntil(app, true, () -> hauptplatz() != null);
        assertNotNull(hauptplatz());
        assertTrue(MapsRendererStandIn.tapMarker(hauptplatz()));
        // the stop's flyout offers its departures: the station table opens for that stop
        ScreenRunner.runUntil(app, true, () -> shown(R.id.button_map_flyout_mobilitymap_stboard) != null);
        assertNotNull(ScreenRunner.texts(app.getWindow().getDecorView()).toString(), ScreenRunner.withText(app.getWindow().getDecorView(), "Hauptplatz"));
        shown(R.id.button_map_flyout_mobilitymap_stboard).performClick();
        ScreenRunner.runUntil(app, true, () -> firstDeparture() != null);
        assertTrue(app.getNavigation().findMainScreen() instanceof LocationScreen);
        assertEquals("Hauptplatz", DepartureRequestHolder.INSTANCE.getValue().getStart().getName());
    }

    private static MapsRendererStandIn.MapObject hauptplatz() {
        for (MapsRendererStandIn.MapObject marker : MapsRendererStandIn.markers()) {
            if (marker.getPosition() != null && Math.abs(marker.getPosition().latitude - 47.071) < 1e-4
                    && Math.abs(marker.getPosition().longitude - 15.4383) < 1e-4) {
                return marker;
            }
        }
        return null;
    }
}
