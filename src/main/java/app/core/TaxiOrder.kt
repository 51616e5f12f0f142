package app.core

import kotlinx.serialization.Serializable

/**
 * The request properties of a taxi offer of the sales platform, as the booking details show them:
 * route, taxi centre address, vehicle category, details, options and the driver's message.
 */
@Serializable
data class TaxiOrder(
    val start: Location2? = null,
    val end: Location2? = null,
    val startTime: String? = null,
    val address: String? = null,
    val message: String? = null,
    val categoryTitle: String? = null,
    val categorySubtitle: String? = null,
    val detailsTitle: String? = null,
    val detailsSubtitle: String? = null,
    val features: List<Feature>? = null,
) : OfferRequestProperties()
