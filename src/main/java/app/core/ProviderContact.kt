/*
 * Serializable contact details of a provider, where every field is optional and defaults to null.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.ProviderContact")
data class ProviderContact(
    val name: String? = null,
    val web: String? = null,
    val supportHotline: String? = null,
    val rmvHotline: String? = null
)
