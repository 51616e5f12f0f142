/*
 * Bundles an expanding map screen with its map view model.
 */
package app.core

import de.talnolor.map.viewmodel.MapViewModel

class MapScreenState(
    val mapScreen: ExpandingMapScreen,
    val mapViewModel : MapViewModel
)
