package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Extra options for Offer-Requests.
 */
@Serializable
@SerialName("de.talnolor.spf.service.OfferRequestProperties")
public open class OfferRequestProperties
