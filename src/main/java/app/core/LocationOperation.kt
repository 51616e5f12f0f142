package app.core

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ends a usage at the given position.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("de.talnolor.spf.service.LocationOperation")
data class LocationOperation(
    val parameters: MSPOperationParameters,
    @EncodeDefault override val operation: String = "END_USAGE"
) : BaseDto()
