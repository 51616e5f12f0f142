/*
 * Creates a LocationScreen and its arguments bundle, choosing the tabs from the request's start
 * location and from app configuration. newScreenForLocation wraps a single location in a request
 * and hands it to newScreen.
 */
package app.core;

import android.os.Bundle;

import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.location.LocationScreen;

public final class LocationScreenFactory {
    public static LocationScreen newScreen(TabSelection selection, PossibleDestinationsRequest request, boolean forLocation, @Nullable Boolean showOnlyOfflineCapable) {
        LocationScreen screen = new LocationScreen();

        // A station or dummy start, or multi-station tables, keeps the caller's tabs unless
        // station-table calls are prevented; any other start gets info-only tabs.
        if (
                (request.getStart().getType() == Location.TYP_STATION || request.getStart().getType() == Location.TYP_DUMMY)
                        || MainConfig.instance.isMultiStationTableEnabled()
        ) {
            if (MainConfig.instance.isStationTableCallPrevented()) {
                selection = new TabSelection(new EventType2[]{EventType2.INFO}, EventType2.INFO);
            }
        } else {
            selection = new TabSelection(new EventType2[]{EventType2.INFO}, EventType2.INFO);
        }

        // Only a null selection gets here; it becomes the info tab when SHOW_INFO_TAB_FIRST is
        // set, and otherwise departures or arrivals depending on isDepart().
        if (selection == null) {
            if (AppConfig.instance.getBoolean("SHOW_INFO_TAB_FIRST", false)) {
                selection = new TabSelection(null, EventType2.INFO);
            } else {
                selection = new TabSelection(null, request.isDepart() ? EventType2.DEPARTURE : EventType2.ARRIVAL);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("ARGS_TRM_NAME", ScreenNameMapper.toName(forLocation ? 8 : 5));
        bundle.putParcelable("ARG_TABS", selection);
        bundle.putString("ARG_REQUEST_PARAMS", request.serialize());

        // A null flag leaves the key out of the bundle.
        if (showOnlyOfflineCapable != null) {
            bundle.putBoolean("ARG_OFFLINE_ONLY_REQUEST", showOnlyOfflineCapable);
        }
        screen.setArguments(bundle);
        return screen;
    }

    public static LocationScreen newScreenForLocation(TabSelection tabSelection, Location location, @Nullable CalendarTime time) {
        // A null time stays null unless REQUEST_NOW_SETS_NOW_MODE is false, in which case a new
        // CalendarTime() is used.
        if (null == time && !AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            time = new CalendarTime();
        }

        return newScreen(tabSelection, new PossibleDestinationsRequest(location, time, true), true, null);
    }
}
