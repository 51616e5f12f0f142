package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Base class for the properties of a booking, used as the type of [BookingInformationDto.properties].
 */
@Serializable
open class BookingProperties
