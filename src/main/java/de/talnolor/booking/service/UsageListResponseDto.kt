/*
 * Internal serializable response pairing page metadata with the usages on that page.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class UsageListResponseDto(
    val page: PageResponseDto,
    val items: List<UsageDto>,
)
