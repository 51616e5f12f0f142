package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed, so renaming the class keeps its encoded form, but changing this string
 * stops previously serialized data from decoding.
 */
@Serializable
@SerialName("de.talnolor.tariff.TariffDefinition")
data class TariffDefinition(
    val nameText: String? = null,
    val descriptionText: String? = null,
    val detailsText: String? = null,
    val iconName: String? = null,
    val priceText: String? = null,
    val priceSuffix: String? = null,
    val pricePrefix: String? = null,
    val buttonText: String? = null,
    val externalLink: ExternalLink? = null,
    val tariffProductData: TariffProductDataModel? = null,
    val reconstructionKey: String? = null,
    var externalLinkFareInfo: ExternalLink? = null,
    var startSectionIndex: Int? = null,
    val isUsingDefaultButtonText: Boolean = false,
    val filterValues: Map<String, List<String>?> = HashMap(),
    var messages: List<MessageEntry?> = ArrayList(),
) : MessageList {

    constructor(
        externalLink: ExternalLink?,
        productData: TariffProductDataModel,
        key: String?
    ) : this(externalLink = externalLink, tariffProductData = productData, reconstructionKey = key)

    /**
     * This is false when externalLink or its type is null.
     */
    val hasExternalLinkFareInfo: Boolean
        get() = externalLink?.type?.let { TariffLinks.isLinkType(it) } ?: false

    /**
     * An out-of-range index gives null instead of throwing; stored entries may also be null.
     */
    override fun getMessage(index: Int): MessageEntry? = messages.getOrNull(index)

    override fun getMessageCount(): Int = messages.size

    companion object
}
