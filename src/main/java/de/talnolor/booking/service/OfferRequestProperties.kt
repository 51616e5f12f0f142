/*
 * Serializable open class with no members, which other classes can extend.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
open class OfferRequestProperties
