/*
 * Serializable taxi booking details; message and contact may be omitted from input and then
 * default to null.
 */
package de.talnolor.booking.service

import app.core.ProviderContact
import kotlinx.serialization.Serializable

@Serializable
data class TaxiBookingProperties(val message: String? = null, val contact: ProviderContact? = null) :
    BookingProperties()
