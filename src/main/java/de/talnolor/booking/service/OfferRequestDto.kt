package de.talnolor.booking.service

import app.booking.service.serializers.OfferRequestDtoSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = OfferRequestDtoSerializer::class)
abstract class OfferRequestDto {

    abstract fun getId(): String

    abstract fun getCurrency(): String

    companion object {
        /**
         * Returns the serializer named in the annotation, so explicit lookups match
         * annotation-driven ones.
         */
        fun serializer(): KSerializer<OfferRequestDto> = OfferRequestDtoSerializer
    }
}
