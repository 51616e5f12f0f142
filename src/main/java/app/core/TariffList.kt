/*
 * Serializable root of a tariff tree that exposes its tariff groups as children and its messages
 * by index. The overview tariff and the list button count as visible only when their flag is set
 * and the list mode is not OFF.
 */
package app.core

import de.talnolor.app.MainConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When listMode is absent from the input, its default is read from the MainConfig singleton each
 * time an instance is built.
 */
@Serializable
@SerialName("de.talnolor.tariff.TariffList")
data class TariffList(
    val tariffGroups: List<TariffGroup> = ArrayList(),
    val hasOverviewTariff: Boolean = false,
    val showTariffListButton: Boolean = false,
    @JvmField val externalLink: ExternalLink?,
    @JvmField val quickActionExternalLink: ExternalLink? = null,
    @JvmField val overviewActionExternalLink: ExternalLink? = null,
    @JvmField val stickyActionExternalLink: ExternalLink? = null,
    private val messages: List<MessageEntry?> = ArrayList(),
    val listMode: MainConfig.TariffListMode = MainConfig.getInstance().detailsTariffListMode
) : TreeNode {

    override fun getChildren(): List<TariffGroup> {
        return this.tariffGroups
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    override fun getMessage(index: Int): MessageEntry? {
        // An index outside the list returns null instead of throwing.
        return this.messages.getOrNull(index)
    }

    val isOverviewTariffVisible: Boolean
        get() = hasOverviewTariff && listMode != MainConfig.TariffListMode.OFF

    val isTariffListButtonVisible: Boolean
        get() = showTariffListButton && listMode != MainConfig.TariffListMode.OFF


}
