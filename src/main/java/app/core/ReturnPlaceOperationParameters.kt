/*
 * Serializable operation parameters carrying an optional place ID to return to, under a fixed
 * serial name.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.ReturnPlaceOperationParameters")
data class ReturnPlaceOperationParameters(val returnToPlaceId: String?=null) : OperationParameters()
