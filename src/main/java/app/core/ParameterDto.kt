/*
 * Describes one parameter for kotlinx.serialization JSON; every field defaults to null, so any may
 * be missing.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
@SerialName("de.talnolor.spf.service.ParameterDto")
data class ParameterDto(
    val name: String? = null,
    val description: String? = null,
    val type: String? = null,
    val required: Boolean? = null,
    val enumValues: List<JsonObject>? = null
)
