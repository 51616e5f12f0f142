/*
 * Booking properties that carry an optional provider contact.
 */
package de.talnolor.booking.service

import app.core.ProviderContact
import kotlinx.serialization.Serializable

/**
 * The null default lets serialized data leave out contact.
 */
@Serializable
data class TierBookingProperties(val contact: ProviderContact? = null) : BookingProperties()
