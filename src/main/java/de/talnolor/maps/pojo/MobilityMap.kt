/*
 * Serializable mobility-map settings; every property has a default, so absent keys decode to empty
 * lists or false.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class MobilityMap(

    val locationGroup: List<LocationGroup> = emptyList(),
    val quickSelectionGroup: List<QuickSelectionGroup> = emptyList(),
    val enabled: Boolean = false,
    val hideFlyoutStationtable: Boolean = false
)
