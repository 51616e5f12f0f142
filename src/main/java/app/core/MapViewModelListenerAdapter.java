/*
 * Map callback placed in front of a map view model. On a start or target pick it calls hide on the
 * navigation target twice. It then passes the location to the view model's fallback callback, if
 * one is set. The fallback is read at each call, so a callback set after construction is still
 * reached.
 */
package app.core;

import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;

public final class MapViewModelListenerAdapter implements MapViewModel.MapCallback {
    public final NavigationTarget dispatcher;
    public final MapViewModel mapViewModel;

    /**
     * The ScreenNavigator2 is stored and used only through its NavigationTarget type.
     */
    public MapViewModelListenerAdapter(ScreenNavigator2 screenNavigator2, MapViewModel mapViewModel) {
        this.dispatcher = screenNavigator2;
        this.mapViewModel = mapViewModel;
    }

    @Override // de.talnolor.map.viewmodel.MapViewModel.MapCallback
    public final void onStart(Location location) {
        this.dispatcher.hide();
        this.dispatcher.hide();
        MapViewModel.MapCallback mapCallback = this.mapViewModel.fallbackCallback;
        // Without a fallback callback, a pick only triggers the hide calls.
        if (mapCallback != null) {
            mapCallback.onStart(location);
        }
    }

    @Override // de.talnolor.map.viewmodel.MapViewModel.MapCallback
    public final void onTarget(Location location) {
        this.dispatcher.hide();
        this.dispatcher.hide();
        MapViewModel.MapCallback mapCallback = this.mapViewModel.fallbackCallback;
        if (mapCallback != null) {
            mapCallback.onTarget(location);
        }
    }
}
