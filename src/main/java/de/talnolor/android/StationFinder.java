package de.talnolor.android;

import android.app.Activity;
import android.content.Intent;

import de.talnolor.data.GeoLocation;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.location.LocationCallback;

public class StationFinder extends TalnolorApp implements LocationCallback {
    @Override
    public void onStationSelected(GeoLocation station, int index)
    {
        Intent data = new Intent();

        // Only type 1 locations return RESULT_OK with name, id and coordinates. Null or any other
        // type reports RESULT_CANCELED.
        if ((station != null) && (station.getType() == 1))
        {
            data.putExtra("station.name", station.getName());
            data.putExtra("station.id", station.getId());
            data.putExtra("station.geo.x", station.getGeoX());
            data.putExtra("station.geo.y", station.getGeoY());

            setResult(Activity.RESULT_OK, data);
        }
        else
            setResult(Activity.RESULT_CANCELED, data);

        exit();
    }
    
    @Override
	public boolean handleStopRequest()
	{
        Intent intent = getIntent();

        // The result is preset to cancelled, so leaving the search without a choice reports
        // cancel.
        if ((intent != null) && (intent.getAction() != null) && ("de.talnolor.android.ACTION_GET_STOP".equals(intent.getAction())))
        {
            setShowMainTasks(false);

            Intent data = new Intent();
            setResult(Activity.RESULT_CANCELED, data);

            // Clearing the action makes later calls with the same intent return false instead of
            // opening the search again.
            intent.setAction(null);

            String title = intent.getStringExtra("showtitle");
            String hint = intent.getStringExtra("showhint");
            boolean currentPosition = intent.getBooleanExtra("filter.currentPos", false);
            showScreen(new StopSearchActivity(this, hint, title, currentPosition));
            return true;
        }
		return false;
	}
}
