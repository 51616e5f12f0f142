/*
 * Serializable open class declaring no properties of its own; subclasses may extend it.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
open class BookingStateProperties
