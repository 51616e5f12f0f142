package app.core;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.maps.LocationParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Passes the locations a {@link MapLocationLoader} loaded on to a live data list; nothing loaded
 * gives an empty list.
 */
public class LocationsLiveDataBridge implements MapLocationLoader.LoaderListener {
    public final MutableLiveData<List<LocationParams>> target;

    public LocationsLiveDataBridge(MutableLiveData<List<LocationParams>> target) {
        this.target = target;
    }

    @Override
    public void onLocationsLoaded(Vector<LocationParams> locations) {
        target.postValue(locations == null ? Collections.emptyList() : new ArrayList<>(locations));
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError() {
    }
}
