/*
 * Holds a tree of tariff booking objects. Each group can contain nested groups, TariffEntry items
 * and description lines, and all fields have defaults.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffBookingObjectGroup")
data class TariffBookingObjectGroup(
    val bookingObjectGroups: List<TariffBookingObjectGroup> = mutableListOf(),
    val bookingObjectList: List<TariffEntry> = mutableListOf(),
    val description: List<String> = mutableListOf(),
    val alt: Boolean = false,
    val path: String? = null
)
