/*
 * Journey detail screen for the user's own train. Tapping a stop opens a popup menu of actions for
 * that stop. The menu is trimmed by configuration: station-info mode keeps the info entry in place
 * of departure and arrival, take-as-start can be disabled, and feeder and fetcher entries replace
 * arrival or departure depending on which times the stop has. Each chosen action builds a
 * date-time from the stop's real-time time (or now) and the journey's date (or today). It then
 * opens a location screen or the connection planner through the view navigator.
 */
package app.core;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.location.LocationScreen;

/**
 * Represents a view holding a journey.
 */
public final class MyTrainFragment2 extends JourneyDetailsScreen implements Dismissable {

    public MyTrainFragment2() {
        super();
        setTitle(R.string.haf_nav_title_mytrain);
    }

    @Override
    public final JourneyDetailsFragment.StopClickListener createMapListener() {
        return (stop, view) -> {
            PopupMenu menu = new PopupMenu(requireContext(), view);
            menu.getMenuInflater().inflate(R.menu.haf_mytrain_actions, menu.getMenu());

            // Removing an item that is already gone is a no-op in Android menus, so the later
            // removals can overlap with these safely.
            if (AppConfig.getInstance().isStationInfoMode()) {
                menu.getMenu().removeItem(R.id.menu_show_departure);
                menu.getMenu().removeItem(R.id.menu_show_arrival);
            } else {
                menu.getMenu().removeItem(R.id.menu_show_info);
            }
            if (AppConfig.getInstance().isTakeAsStartDisabled()) {
                menu.getMenu().removeItem(R.id.menu_take_location_as_start);
            }

            if (MainConfig.getInstance().isLocationInfoShowFeederAndFetcher()) {
                // A time of -1 means the stop has none. A stop with arrival 1200 and departure -1
                // loses feeder and departure, leaving arrival and fetcher; a stop with both times
                // keeps feeder and fetcher and loses arrival and departure.
                if (stop.getDepartureTime() == -1) {
                    menu.getMenu().removeItem(R.id.menu_show_feeder);
                } else {
                    menu.getMenu().removeItem(R.id.menu_show_arrival);
                }
                if (stop.getArrivalTime() == -1) {
                    menu.getMenu().removeItem(R.id.menu_show_fetcher);
                } else {
                    menu.getMenu().removeItem(R.id.menu_show_departure);
                }
            } else {
                menu.getMenu().removeItem(R.id.menu_show_feeder);
                menu.getMenu().removeItem(R.id.menu_show_fetcher);
            }
            // The click is consumed only when handleMenuItem recognises the item.
            menu.setOnMenuItemClickListener(item -> handleMenuItem(stop, item));
            menu.show();
        };
    }

    /**
     * Returns true for the four handled menu ids and false otherwise, so other clicks pass on.
     */
    private boolean handleMenuItem(Stop stop, MenuItem item) {
        if (item.getItemId() == R.id.menu_show_departure || item.getItemId() == R.id.menu_show_fetcher) {
            Location loc = stop.getLocation();
            CalendarTime defaultJourneyDate = new CalendarTime();

            // Passes true for the departure side. A negative result means no usable time, so the
            // current time of day is used instead.
            int realtime = ListIndexFinder.getRealtimeTime(stop, true);
            if (realtime < 0) realtime = defaultJourneyDate.getTimeOfDayHHmm();

            // The journey's date comes from getAllStops().getPlatformInfo(); when that is null,
            // today's date is used.
            CalendarTime date = journey.getAllStops().getPlatformInfo();
            if (date == null) date = defaultJourneyDate;

            CalendarTime dateTime = date.withTimeOfDay(realtime);
            // The third argument is true here and false in the arrival branch below.
            PossibleDestinationsRequest request = new PossibleDestinationsRequest(loc, dateTime, true);
            if (MainConfig.getInstance().isLocationInfoShowFeederAndFetcher()) {
                request.setJourneyAndStop(journey, stop);
            }
            // The last flag is true only when the stop sequence is loaded and all stops are
            // available.
            LocationScreen fragment = LocationScreenFactory.newScreen(null, request, false,
                    journey.hasStopSequenceLoaded() && journey.isAllStopsAvailable());
            this.getViewNavigator().showView(fragment, 7);
        } else if (item.getItemId() == R.id.menu_show_arrival || item.getItemId() == R.id.menu_show_feeder) {
            Location loc = stop.getLocation();
            CalendarTime defaultJourneyDate = new CalendarTime();

            // Passes false for the arrival side; otherwise the same fallbacks as the departure
            // branch apply.
            int realtime = ListIndexFinder.getRealtimeTime(stop, false);
            if (realtime < 0) realtime = defaultJourneyDate.getTimeOfDayHHmm();

            CalendarTime date = journey.getAllStops().getPlatformInfo();
            if (date == null) date = defaultJourneyDate;

            CalendarTime dateTime = date.withTimeOfDay(realtime);
            PossibleDestinationsRequest request = new PossibleDestinationsRequest(loc, dateTime, false);
            if (MainConfig.getInstance().isLocationInfoShowFeederAndFetcher()) {
                request.setJourneyAndStop(journey, stop);
            }
            LocationScreen fragment = LocationScreenFactory.newScreen(null, request, false,
                    journey.hasStopSequenceLoaded() && journey.isAllStopsAvailable());
            this.getViewNavigator().showView(fragment, 7);
        } else if (item.getItemId() == R.id.menu_take_location_as_start) {
            Location loc = stop.getLocation();
            CalendarTime defaultJourneyDate = new CalendarTime();

            // Take-as-start uses the arrival-side time, the same as the arrival branch.
            int realtime = ListIndexFinder.getRealtimeTime(stop, false);
            if (realtime < 0) realtime = defaultJourneyDate.getTimeOfDayHHmm();

            CalendarTime date = journey.getAllStops().getPlatformInfo();
            if (date == null) date = defaultJourneyDate;

            CalendarTime dateTime = date.withTimeOfDay(realtime);
            // The stop becomes the start location, with no second location given.
            ConnectionRequestParams params = new ConnectionRequestParams(loc, null, dateTime);
            PlannerScreenLauncher.Builder builder = new PlannerScreenLauncher.Builder();
            builder.setPendingRequest(params);
            builder.withConfigInt(200).show(getViewNavigator());
        } else if (item.getItemId() == R.id.menu_show_info) {
            // Opens the location screen on the INFO tab, without the time lookups used by the
            // other actions.
            LocationScreen fragment = LocationScreenFactory.newScreenForLocation(new TabSelection(null, EventType2.INFO), stop.getLocation(), null);
            this.getViewNavigator().showView(fragment, 7);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final boolean isMyTrainEnabled() {
        // Off unless the config key is set to true.
        return AppConfig.getInstance().getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE", false);
    }

    @Override
    public final boolean canTakeAsMyTrain() {
        return false;
    }
}
