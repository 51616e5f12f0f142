package de.talnolor.data.more

/**
 * The content of a more screen JSON resource.
 */
data class MoreScreenBase(val groupList: List<MoreScreenGroup> = emptyList())
