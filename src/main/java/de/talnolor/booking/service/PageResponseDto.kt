/*
 * Serializable paging metadata: page, size, total count and last-page flag, all optional.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class PageResponseDto(val page: Int? = null, val pageSize: Int? = null, val totalCount: Int? = null, val last: Boolean? = null)
