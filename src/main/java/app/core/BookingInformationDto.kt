/*
 * Serializable booking result, generic over its properties type so each booking kind carries its
 * own typed details.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.BookingInformationDto")
data class BookingInformationDto<T : BookResponseProperties>(
    val bookingId: String? = null,
    val description: String? = null,
    val bookingTime: String? = null,
    val properties: T? = null,
    val ticketId: String? = null
)
