/*
 * Removes repeated messages from a list, matching entries by icon name and displayed text, with
 * ranking supplied by a comparator built from the shared config. removeDuplicates prunes one flat
 * list. nestMessages runs it on the top level and then on each composite's children, removes
 * children that repeat a top-level entry, and drops composites that are left empty.
 */
package app.core

import de.talnolor.utils.MessagingUtils

class MessageListProcessor(val config: MessageContainer) {
    private val comparator = MessageListProvider.MessageComparator(config)

    fun removeDuplicates(messages: MutableList<MessageEntry>) {
        if (messages.isEmpty()) return
        // Walking backwards through the iterator keeps removal valid. When two matching entries
        // rank equal, the later one is removed first, and the earlier one then has no match left,
        // so one copy stays.
        val iterator = messages.listIterator(messages.size)
        while (iterator.hasPrevious()) {
            val message = iterator.previous()
            if (messages.any { isDuplicate(message, it) })
                iterator.remove()
        }
    }

    fun nestMessages(listMessages: MutableList<MessageEntry>) {
        removeDuplicates(listMessages)

        val composites = listMessages.filterIsInstance<CompositeMessageFilter>()
        composites.forEach {
            val childMessages = it.filters
            removeDuplicates(childMessages)

            val iterator = childMessages.iterator()
            while (iterator.hasNext()) {
                val message = iterator.next()
                // Here the rank check is skipped, so a child matching any top-level entry is
                // removed whatever its priority.
                if (listMessages.any { r -> isDuplicate(message, r, allowEqualPriority = true) })
                    iterator.remove()
            }
        }

        val empty = composites.filter { it.filters.isEmpty() }
        empty.forEach { listMessages.remove(it) }
    }

    private fun isDuplicate(k1: MessageEntry, k2: MessageEntry, allowEqualPriority: Boolean = false): Boolean {
        // Composite filters never count as duplicates, and an entry is never compared against
        // itself.
        return k1 != k2
                && k1 !is CompositeMessageFilter && k2 !is CompositeMessageFilter
                && (allowEqualPriority || comparator.compare(k1, k2) >= 0)
                && k1.iconName.orEmpty() == k2.iconName.orEmpty() && getMessageText(k1) == getMessageText(k2)
    }

    private fun getMessageText(message: MessageEntry): String {
        // With no matching tag the type becomes -1 and the text is empty, so untagged entries are
        // compared by icon alone.
        val messageTagSetting = config.findMatchingTag(message)?.type ?: -1

        return when (messageTagSetting) {
            1, 3 -> {
                listOf(
                        MessagingUtils.getMessageHeadForShortTag(message),
                        MessagingUtils.getMessageShortForShortTag(message)
                ).filterNot { it.isNullOrEmpty() }
                        .joinToString("\n")
            }
            2 -> MessagingUtils.getMessageHeadForTitleTag(message)
            4 -> {
                listOf(
                        MessagingUtils.getMessageHeadForLongTag(message),
                        MessagingUtils.getMessageLongForLongTag(message)
                ).filterNot { it.isNullOrEmpty() }.joinToString("\n")
            }
            5 -> MessagingUtils.getMessageLongForAttributeTag(message)
            6 -> MessagingUtils.getMessageLongForAttributeTag(message)
            0 -> MessagingUtils.getMessageHeadForIconTag(message)
            else -> ""
        }.orEmpty()
    }
}
