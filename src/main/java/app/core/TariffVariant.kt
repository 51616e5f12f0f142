/*
 * Serializable tariff option whose string form is its text, or an empty string when text is null.
 */
package app.core

import kotlinx.serialization.Serializable

@Serializable
data class TariffVariant(val text: String? = null, val tariffContext: String? = null) {
    override fun toString(): String {
        return text ?: ""
    }
}
