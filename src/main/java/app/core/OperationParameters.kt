/*
 * Serializable open base class for operation parameters, with no fields of its own.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OperationParameters")
open class OperationParameters
