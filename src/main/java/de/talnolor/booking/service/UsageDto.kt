/*
 * Sealed usage base exposing a descriptor, title, subtitle and status, with UsageSerializer
 * handling encoding and decoding.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable(with = UsageSerializer::class)
sealed class UsageDto {
    abstract val usageDescriptor: UsageDescriptorDto<BookingStateProperties>?
    abstract val title: String?
    abstract val subtitle: String?
    abstract val status: String?
}
