package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is what polymorphic JSON records as the type, so the class can be renamed
 * without breaking stored data.
 */
@Serializable
@SerialName("de.talnolor.tariff.TariffInfoBoxDefinition")
class TariffInfoBox(
    val messages: List<MessageEntry?> = mutableListOf(),
    val name: String? = null,
    val description: String? = null,
    val fromSection: String? = null,
    val toSection: String? = null,
    val subline: String? = null,
    val price: String? = null,
    val pricePrefix: String? = null,
    val priceSuffix: String? = null,
    val icon: String? = null,
    val tariffList: TariffList? = null,
    val externalLink: ExternalLink? = null,
    val fareSets: Collection<TariffFareSet?>? = null,
) : TreeNode<TariffList> {

    override fun getMessageCount(): Int {
        return messages.size
    }

    /**
     * An index out of range returns null rather than throwing.
     */
    override fun getMessage(index: Int): MessageEntry? {
        return messages.getOrNull(index)
    }

    /**
     * Has at most one child: the tariff list when set, otherwise an empty list.
     */
    override fun getChildren(): List<TariffList> {
        val result = mutableListOf<TariffList>()
        tariffList?.let { result.add(it) }
        return result
    }
}
