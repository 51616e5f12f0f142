/*
 * Serializable place reference whose id and name both default to null.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.ReturnPlace")
data class ReturnPlace(
    val id: String? = null,
    val name: String? = null,
)
