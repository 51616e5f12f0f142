/*
 * Holds one serializable tariff fare with its tickets, price, external content and filter
 * properties, and exposes its messages by index through MessageList.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the serialized type name, so encoded data does not depend on this class's
 * Kotlin package.
 */
@Serializable
@SerialName("de.talnolor.data.TariffFare")
data class TariffFare(
    val messages: List<MessageEntry> = mutableListOf(),
    val name: String? = null,
    val description: String? = null,
    val details: String? = null,
    val iconName: String? = null,
    val tickets: List<TariffTicket> = mutableListOf(),
    val price: TariffPrice? = null,
    val externalContent: ExternalContent? = null,
    val infoExternalContent: ExternalContent? = null,
    val filterProperties: Map<String, List<String>?> = HashMap(),
    val isFromPrice: Boolean = false,
    val startSectionIndex: Int = -1,
    val targetSectionIndex: Int = -1,
) : MessageList {
    override fun getMessageCount(): Int = messages.size
    /**
     * An index outside the list yields null instead of throwing.
     */
    override fun getMessage(index: Int): MessageEntry? = messages.getOrNull(index)
}
