/*
 * Models one serializable offer for an order item: identifiers, product, provider, price and
 * currency, plus optional JSON requirements, parameters and shop data. Request-side and offer-side
 * details are typed through the two generic parameters.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Fields with defaults may be absent from the JSON input. name has no default, so it must be
 * present even though it may be null.
 */
@Serializable
@SerialName("de.talnolor.spf.service.OrderItemOfferDto")
data class Offer<TR : OfferRequestProperties, TO: OfferProperties>(
    val id: String,
    val context: String,
    val flow: String,
    val name: String?,
    val description: String? = null,
    val product: String,
    val provider: String,
    val requirements: List<JsonObject>? = null,
    val price: Long,
    val estimatedPrice: Boolean? = null,
    val currency: String,
    val parameters: List<OrderItemOfferParameter>? = null,
    val offerId: String? = null,
    val offerProperties: TO? = null,
    val requestProperties: TR? = null,
    val merchant: String? = null,
    val shopProperties: JsonObject? = null,
) {
    override fun toString(): String {
        // Labels the output OrderItemOfferDto rather than Offer, and prints null fields as "null".
        return "OrderItemOfferDto(id=" + id + ", context=" + context + ", flow=" + flow + ", name=" + name +
            ", description=" + description + ", product=" + product + ", provider=" + provider +
            ", requirements=" + requirements + ", price=" + price + ", estimatedPrice=" + estimatedPrice +
            ", currency=" + currency + ", parameters=" + parameters + ", offerId=" + offerId +
            ", offerProperties=" + offerProperties + ", requestProperties=" + requestProperties +
            ", merchant=" + merchant + ", shopProperties=" + shopProperties + ")"
    }
}
