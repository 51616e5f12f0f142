package app.core

class ConnectionGroupMessages(searchResult: ConnectionSearchResult, groupId: String) : MessageList {
    /**
     * Taken once at construction; an unknown group gives count 0 and null from getMessage.
     */
    private val messages: List<Message2>? = searchResult.messagesByGroup[groupId]

    override fun getMessage(i: Int): Message2? {
        return messages?.get(i)
    }

    override fun getMessageCount(): Int {
        return messages?.size ?: 0
    }
}
