/*
 * Serializable holder for optional paging parameters and an ordering, each null when omitted.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class PageRequestDto(val page: Int? = null, val pageSize: Int? = null, val orderBy: OrderBy? = null)
