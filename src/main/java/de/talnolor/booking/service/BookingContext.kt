package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/**
 * Base class for booking contexts.
 */
@Serializable
open class BookingContext
