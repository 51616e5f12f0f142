package de.talnolor.booking.service

import kotlinx.serialization.Serializable

/*
 * Tier implementation of [OperationParameters].
 */
@Serializable
data class TierOperationParameters(
    val lat: Double? = null,
    val lng: Double? = null
) : OperationParameters()
