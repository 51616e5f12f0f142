/*
 * Holds a serializable tariff info box with its messages, fare sets, texts, price and section
 * range, and exposes its messages by index through MessageList.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name, not this class's own qualified name, identifies the type in serialized
 * data.
 */
@Serializable
@SerialName("de.talnolor.data.TariffInfoBox")
data class TariffInfoBox(
    val messages: List<MessageEntry> = ArrayList(),
    val fareSetList: Collection<TariffFareSet?>? = null,
    val title: String? = null,
    val externalContent: ExternalContent? = null,
    val subline: String? = null,
    val description: String? = null,
    val icon: String? = null,
    val price: TariffPrice? = null,
    val fromSectionIndex: Int = -1,
    val toSectionIndex: Int = -1,
) : MessageList {
    /**
     * An out-of-range index, negative ones included, yields null instead of throwing.
     */
    override fun getMessage(index: Int) = this.messages.getOrNull(index)
    override fun getMessageCount() = this.messages.size
}
