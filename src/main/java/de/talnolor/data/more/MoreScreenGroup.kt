package de.talnolor.data.more

/**
 * A titled group of more screen entries; an empty title shows no header.
 */
data class MoreScreenGroup(
    val title: String = "",
    val itemList: List<MoreScreenItem> = emptyList()
)
