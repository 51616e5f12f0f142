/*
 * Serializable holder for external content: an optional main content object, a list of
 * alternatives, two text fields, an icon name and provider details. Every field has a default, so
 * keys missing from the input still decode.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.ExternalContentObject")
data class ExternalContent(
    val content: ContentObject? = null,

    val contentAlt: List<ContentObject?> = ArrayList(),

    val text: String? = null,

    val textS: String? = null,

    val iconName: String? = null,

    val provider: String? = null,

    val providerName: String? = null
) {
    /**
     * Prints under the name ExternalContentObject, the last segment of the serial name, rather
     * than the Kotlin class name.
     */
    override fun toString(): String =
        "ExternalContentObject(content=$content, contentAlt=$contentAlt, text=$text, textS=$textS, " +
            "iconName=$iconName, provider=$provider, providerName=$providerName)"
}
