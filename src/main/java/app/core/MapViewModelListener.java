/*
 * Callback pair notified when a map view model is attached or detached.
 */
package app.core;

import de.talnolor.map.viewmodel.MapViewModel;

public interface MapViewModelListener
{
    void onMapAttached(MapViewModel model);
    void onMapDetached(MapViewModel model);
}
