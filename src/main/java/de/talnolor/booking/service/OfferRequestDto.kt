/*
 * Subclasses supply id and currency; kotlinx serialization uses OfferRequestDtoSerializer instead
 * of a generated serializer.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable(with = OfferRequestDtoSerializer::class)
abstract class OfferRequestDto {

    abstract val id: String

    abstract val currency: String
}
