/*
 * Serializable group of tariff info boxes with its own messages and an optional caption, exposed
 * as a TreeNode whose children are the info boxes.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffInfoBoxGroup")
data class TariffInfoBoxGroup(
    val messages: List<MessageEntry> = mutableListOf(),
    val caption: String? = null,
    val tariffInfoBoxList: List<TariffInfoBox> = mutableListOf()
) : TreeNode {
    override fun getChildren(): List<MessageList> = tariffInfoBoxList.toMutableList()

    /**
     * Out-of-range positions return null instead of throwing.
     */
    override fun getMessage(position: Int): MessageEntry? {
        return messages.getOrNull(position)
    }

    override fun getMessageCount(): Int = messages.size
}
