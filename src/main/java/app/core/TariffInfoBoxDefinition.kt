/*
 * Deserializes a tariff info box and serves it as a tree node: messages by position, and the
 * optional tariff list as its only child.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.tariff.TariffInfoBoxDefinition")
class TariffInfoBoxDefinition(
    @JvmField val messages: List<MessageEntry?> = mutableListOf(),
    @JvmField val name: String? = null,
    @JvmField val description: String? = null,
    @JvmField val fromSection: String? = null,
    @JvmField val toSection: String? = null,
    @JvmField val subline: String? = null,
    @JvmField val price: String? = null,
    @JvmField val pricePrefix: String? = null,
    @JvmField val priceSuffix: String? = null,
    @JvmField val icon: String? = null,
    @JvmField val tariffList: TariffList? = null,
    @JvmField val externalLink: ExternalLink? = null,
    @JvmField val fareSets: Collection<TariffFareSet?>? = null,
) : TreeNode {

    override fun getMessageCount(): Int {
        return messages.size
    }

    override fun getMessage(index: Int): MessageEntry? {
        // Null both for an out-of-range index and for a null entry, never an exception.
        return messages.getOrNull(index)
    }

    override fun getChildren(): List<TariffList> {
        // A new list per call: empty without tariffList, else holding just that one list.
        val result = mutableListOf<TariffList>()
        tariffList?.let { result.add(it) }
        return result
    }
}
