/*
 * Serializable pairing of an optional content type and text, both null when absent.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.ContentObject")
data class ContentObject(val type: ContentType2? = null, val content: String? = null)
