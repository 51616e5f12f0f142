/*
 * Groups child option items under a main id, with an optional label; children default to an empty
 * list.
 */
package app.core

class ChildrenGroup(
        @JvmField val mainId: String,
        @JvmField val children: List<OptionItem> = emptyList(),
        @JvmField val label: String? = null
) {
    fun getMainId(): String = mainId
    fun getChildren(): List<OptionItem> = children
}
