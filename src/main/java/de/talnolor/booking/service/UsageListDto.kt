/*
 * Internal serializable list of usages plus a separate total item count.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class UsageListDto(
    val items: List<UsageDto>,
    val totalItems: Int,
)
