package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type in encoded data, so renaming
 * the class leaves existing data readable.
 */
@Serializable
@SerialName("de.talnolor.tariff.TariffInfoBoxGroupDefinition")
internal data class TariffInfoBoxGroupDefinition(val caption: String? = null,
                                                 private val tariffInfoBoxDefinitions: List<TariffInfoBox> = ArrayList(),
                                                 private val messages: List<MessageEntry?> = ArrayList()) : TreeNode {
    
    fun getTariffInfoBoxDefinitions(): List<TariffInfoBox> {
        return tariffInfoBoxDefinitions
    }
    
    /**
     * Out-of-range indexes give null instead of throwing, and stored entries may themselves be
     * null.
     */
    override fun getMessage(index: Int): MessageEntry? {
        return messages.getOrNull(index)
    }
    
    override fun getMessageCount(): Int {
        return messages.size
    }
    
    /**
     * Same list as getTariffInfoBoxDefinitions.
     */
    override val children: List<TariffInfoBox>
        get() = tariffInfoBoxDefinitions
}
