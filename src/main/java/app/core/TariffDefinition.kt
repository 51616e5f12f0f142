/*
 * Holds the display texts, product data, links, filter values and messages of one tariff as a
 * serializable data class, and exposes its message list through MessageList. The serialized type
 * name is fixed by SerialName, so it stays stable whatever the Kotlin class is named.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.tariff.TariffDefinition")
data class TariffDefinition(
    @JvmField val nameText: String? = null,
    @JvmField val descriptionText: String? = null,
    @JvmField val detailsText: String? = null,
    @JvmField val iconName: String? = null,
    @JvmField val priceText: String? = null,
    @JvmField val priceSuffix: String? = null,
    @JvmField val pricePrefix: String? = null,
    @JvmField val buttonText: String? = null,
    @JvmField val externalLink: ExternalLink? = null,
    @JvmField val tariffProductData: TariffProductDataModel? = null,
    @JvmField val reconstructionKey: String? = null,
    @JvmField var startSectionIndex: Int? = null,
    @JvmField val usingDefaultButtonText: Boolean = false,
    @JvmField val filterValues: Map<String, List<String>?> = HashMap(),
    @JvmField var messages: List<MessageEntry?> = ArrayList(),
    @JvmField var externalLinkFareInfo: ExternalLink? = null,
) : MessageList {

    /**
     * Sets only the link, product data and key; every other field keeps its default.
     */
    constructor(
        externalLink: ExternalLink?,
        productData: TariffProductDataModel,
        key: String?
    ) : this(externalLink = externalLink, tariffProductData = productData, reconstructionKey = key)

    /**
     * Returns true only when externalLink and its type are both non-null and
     * TariffLinks.isLinkType accepts that type; any null yields false.
     */
    fun hasExternalLinkFareInfo(): Boolean = externalLink?.type?.let { TariffLinks.isLinkType(it) } ?: false

    /**
     * getOrNull returns null for out-of-range indexes, so index 3 on two messages gives null
     * rather than throwing; entries may also be null themselves.
     */
    override fun getMessage(index: Int): MessageEntry? = messages.getOrNull(index)

    override fun getMessageCount(): Int = messages.size

    companion object
}
