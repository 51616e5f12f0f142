/*
 * Answers ACTION_GET_STOP requests by opening a location search and returning the chosen station
 * to the caller as result extras. handleStopRequest sets a cancelled result first, opens the
 * search view, and registers a listener under "stationFinder". That listener passes the chosen
 * Location to onStationSelected, which sets the final result and finishes.
 */
package de.talnolor.android;

import android.app.Activity;
import android.content.Intent;

import app.core.IntentHandler2;
import app.core.LocationSearchFragment;
import app.core.LocationSearchLauncher;
import app.core.SearchProfile;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.ParcelUtilsKt;

public class StationFinder extends TalnolorApp {
    public StationFinder() {
        // The host's intent handling passes ACTION_GET_STOP on to handleStopRequest.
        actionHandlers.put("de.talnolor.android.ACTION_GET_STOP", (IntentHandler2) intent -> handleStopRequest());
    }

    public void onStationSelected(Location station, int index)
    {
        Intent data = new Intent();

        // Only a Location of type 1 produces RESULT_OK with the name, id and coordinate extras;
        // null or any other type returns RESULT_CANCELED with empty data.
        if ((station != null) && (station.getType() == 1))
        {
            data.putExtra("station.name", station.getName());
            data.putExtra("station.id", station.getRemoteId());
            data.putExtra("station.geo.x", station.getGeoPoint().getLongitudeE6());
            data.putExtra("station.geo.y", station.getGeoPoint().getLatitudeE6());

            setResult(Activity.RESULT_OK, data);
        }
        else
            setResult(Activity.RESULT_CANCELED, data);

        finish();
    }
    
	public boolean handleStopRequest()
	{
        Intent intent = getIntent();

        if ((intent != null) && (intent.getAction() != null) && ("de.talnolor.android.ACTION_GET_STOP".equals(intent.getAction())))
        {
            Intent data = new Intent();
            // The cancelled result is set up front, so leaving the search without a choice reports
            // RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED, data);

            // Clearing the action makes the check above fail if this same intent is handled again,
            // so the search opens only once.
            intent.setAction(null);

            SearchProfile profile = new SearchProfile();
            profile.setTitle(intent.getStringExtra("showtitle"));
            profile.setSubtitle(intent.getStringExtra("showhint"));
            LocationSearchFragment search = new LocationSearchFragment();
            LocationSearchLauncher.putLocationSearchArgs(search, profile, "stationFinder");
            // The key must match the one given to putLocationSearchArgs; the chosen location is
            // read from the result under "LocationSearch.ResultLocation".
            FragmentResultManager.INSTANCE.registerListener("stationFinder", this,
                    (key, result) -> onStationSelected(ParcelUtilsKt.getLocation(result, "LocationSearch.ResultLocation"), 0));
            getNavigation().showView(search, 7);
            // true tells the caller that the intent was handled.
            return true;
        }
		return false;
	}
}
