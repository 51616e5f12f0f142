/*
 * A serializable tariff ticket whose properties all have defaults, so kotlinx.serialization can
 * decode input that lacks any of them, leaving null or, for showInOverview, false.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffTicket")
data class TariffTicket(
    val shopContext: String? = null,
    val name: String? = null,
    val description: String? = null,
    val price: TariffPrice? = null,
    val externalContentObject: ExternalContent? = null,
    val details: String? = null,
    val buttonText: String? = null,
    val showInOverview: Boolean = false,
    val filterProperties: Map<String, List<String>?>? = null
)
