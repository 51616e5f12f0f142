package app.core

import de.talnolor.data.rss.RssEvent

/**
 * The push events of one news channel, looked up by the channel's push id in the given order.
 */
class RssEventsSource(private val events: List<RssEvent>) {
    private fun eventsOf(pushId: String) = events.filter { it.pushId == pushId }

    /** Number of events sent for [pushId]. */
    fun getIndex(pushId: String): Int = eventsOf(pushId).size

    /** When the [index]th event of [pushId] was received. */
    fun getEntry(index: Int, pushId: String): CalendarTime =
        eventsOf(pushId)[index].receivedDate ?: CalendarTime()

    /** The message of the [index]th event of [pushId]. */
    fun getText(index: Int, pushId: String): String = eventsOf(pushId)[index].message.orEmpty()
}
