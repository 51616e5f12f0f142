/*
 * Serializable group of tariff info box definitions with an optional caption. It acts as a
 * TreeNode whose children are those definitions and whose messages are looked up by index.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.tariff.TariffInfoBoxGroupDefinition")
data class TariffInfoBoxGroupDefinition(val caption: String? = null,
                                        val tariffInfoBoxDefinitions: List<TariffInfoBoxDefinition> = ArrayList(),
                                        private val messages: List<MessageEntry?> = ArrayList()) : TreeNode {

    /**
     * Same list as tariffInfoBoxDefinitions.
     */
    val definitions: List<TariffInfoBoxDefinition>
        get() = tariffInfoBoxDefinitions

    /**
     * getOrNull returns null for an out-of-range index, such as index 2 when there are two
     * messages, and also for null entries.
     */
    override fun getMessage(index: Int): MessageEntry? {
        return messages.getOrNull(index)
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    override fun getChildren(): List<TariffInfoBoxDefinition> = tariffInfoBoxDefinitions
}
