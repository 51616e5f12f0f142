package app.core

import kotlinx.serialization.Serializable

/**
 * The offer properties of a nextbike rental on the sales platform: the tariff (free time, price,
 * interval) and the lock types of the bike; absent keys decode as null.
 */
@Serializable
data class OfferDetails(
    val tariffValue: Int? = null,
    val tariffDuration: Int? = null,
    val tariffUnit: Int? = null,
    val lockTypes: List<String>? = null,
) : OfferProperties()
