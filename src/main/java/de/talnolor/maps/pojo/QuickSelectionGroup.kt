/*
 * Immutable serializable group of quick-selection items whose enabled state mixes its own flag
 * with its items' flags, with buttonModifiesSettings choosing the rule.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class QuickSelectionGroup(

    val imageKey: String? = null,
    val nameKey: String? = null,
    val talkbackKey: String? = null,
    val quickSelectionItem: List<QuickSelectionItem> = listOf(),

    val enabled: Boolean = false,
    val shortcut: Boolean = false,
    val buttonModifiesSettings: Boolean = true,
    val showOnlyInQuickFilter: Boolean = false
) {
    /**
     * if one of the items is disabled, the group should be disabled too.
     */
    val allItemsEnabled
        get() = quickSelectionItem.all { it.isEnabled }

    /**
     * When buttonModifiesSettings is true, every item must also be enabled (an empty list passes);
     * when false, only the group flag counts.
     */
    val isGroupEnabled
        get() = (enabled && allItemsEnabled && buttonModifiesSettings) || (!buttonModifiesSettings && enabled)

    /**
     * Looks up the first item whose layer id matches; no match gives null, hence false.
     */
    fun isItemEnabled(item: String): Boolean {
        return isItemEnabled(quickSelectionItem.find { it.layerRef?.id == item })
    }

    /**
     * Item flag alone decides when buttonModifiesSettings is true; otherwise the group flag is
     * required too.
     */
    fun isItemEnabled(item: QuickSelectionItem?): Boolean {
        return item != null && ((buttonModifiesSettings && item.isEnabled) || (!buttonModifiesSettings && enabled && item.isEnabled))
    }

    /**
     * Returns a changed copy; the receiver keeps its old value.
     */
    fun setEnabled(enabled: Boolean): QuickSelectionGroup {
        return this.copy(enabled = enabled)
    }
}
