/*
 * Holds nullable offer details, each defaulting to null and serialized under a fixed name; three
 * of the fields are private and readable only through their getters.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName fixes the type name used when encoding and decoding, independent of this class's
 * package or name.
 */
@Serializable
@SerialName("de.talnolor.spf.service.CasixOfferProperties")
data class CasixOfferProperties(
	val licensePlate: String? = null,
	private val placeId: String? = null,
	val placeName: String? = null,
	private val bookeeType: String? = null,
	private val bookeeTypeDetailed: String? = null,
) : OfferProperties() {
	fun getBookeeType(): String? {
		return bookeeType
	}

	fun getBookeeTypeDetailed(): String? {
		return bookeeTypeDetailed
	}

	fun getPlaceId(): String? {
		return placeId
	}
}
