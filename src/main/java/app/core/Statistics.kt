package app.core

import kotlinx.serialization.Serializable

/**
 * Punctuality of a product's journeys: how many there are, run on time and are cancelled, the
 * on-time share in percent, and the texts and icons for disruptions and real time.
 */
@Serializable
data class Statistics @JvmOverloads constructor(
    val journeyCount: Int = 0,
    val journeysOnTime: Int = 0,
    val journeysCancelled: Int = 0,
    val productsOnTime: Int = 0,
    val himText: String? = null,
    val rtText: String? = null,
    val himIcon: StyledProductIcon? = null,
    val rtIcon: StyledProductIcon? = null
) : java.io.Serializable
