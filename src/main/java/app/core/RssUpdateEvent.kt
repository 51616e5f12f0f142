package app.core

/**
 * Sealed hierarchy of all possible RSS update events.
 */
sealed class RssUpdateEvent {

    /**
     * Object representing the start of an RSS update.
     */
    object RssUpdateStarted : RssUpdateEvent()

    /**
     * Data model that represents a successful rss update.
     * @param data          a list of combined items
     */
    data class RssUpdateFinished(val data: List<RssChannelWithItems>) : RssUpdateEvent()

    /**
     * Data model that holds information about a rss loading error.
     * @param message       message that describes the failure
     * @param channelId     optional id of the channel that causes the error
     * @param abort         true if the update should be cancelled
     */
    data class RssUpdateError(val message: CharSequence, val channelId: String? = null, val abort: Boolean = true) : RssUpdateEvent()

    /**
     * Object representing the cancellation of an RSS update.
     */
    object RssUpdateCancelled : RssUpdateEvent()
}
