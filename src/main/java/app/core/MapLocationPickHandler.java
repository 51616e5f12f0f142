package app.core;

import android.os.Bundle;

import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.utils.ParcelUtilsKt;

/**
 * Location search "from map": the location picked on the map (as start or as destination) goes
 * back to the location search, which handles it like a location from its own dialogs, and the map
 * closes.
 */
public final class MapLocationPickHandler implements MapViewModel.MapCallback {
    public final ScreenNavigator2 navigation;
    public final MapViewModel model;

    public MapLocationPickHandler(ScreenNavigator2 navigation, MapViewModel model) {
        this.navigation = navigation;
        this.model = model;
    }

    @Override
    public void onStart(Location location) {
        pick(location);
    }

    @Override
    public void onTarget(Location location) {
        pick(location);
    }

    private void pick(Location location) {
        Bundle result = new Bundle();
        ParcelUtilsKt.putLocation(result, "LocationSearch.ResultLocation", location);
        FragmentResultManager.INSTANCE.dispatchResult("locSearchInternal", result);
        navigation.popBackStack(null);
    }
}
