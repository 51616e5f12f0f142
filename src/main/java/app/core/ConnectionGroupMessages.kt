/*
 * Exposes one group's messages from a ConnectionSearchResult by group id; a group with no entry
 * reports zero messages.
 */
package app.core

class ConnectionGroupMessages(searchResult: ConnectionSearchResult, groupId: String) : MessageList {
    private val messages: List<MessageEntry>? = searchResult.messagesByGroup[groupId]

    override fun getMessage(i: Int): MessageEntry? {
        return messages?.get(i)
    }

    override fun getMessageCount(): Int {
        return messages?.size ?: 0
    }
}
