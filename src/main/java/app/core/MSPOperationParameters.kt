/*
 * Serializable operation parameters with an optional latitude and longitude, each null when not
 * supplied.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.MSPOperationParameters")
data class MSPOperationParameters (
    val lat: Double? = null,
    val lng: Double? = null
) : OperationParameters()
