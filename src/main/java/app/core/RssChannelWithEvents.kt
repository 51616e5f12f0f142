/*
 * An immutable pair of an RssChannelWithItems and its RssEvent list that behaves like a data
 * class. It has getters, destructuring through component1 and component2, and value-based
 * toString, equals and hashCode.
 */
package app.core

import de.talnolor.data.rss.RssEvent

class RssChannelWithEvents(private val channelWithItems: RssChannelWithItems, private val events: List<RssEvent>) {

    fun getChannelWithItems(): RssChannelWithItems {
        return channelWithItems
    }

    fun getEvents(): List<RssEvent> {
        return events
    }

    operator fun component1(): RssChannelWithItems = channelWithItems

    operator fun component2(): List<RssEvent> = events

    override fun toString(): String {
        return StringBuilder("RssChannelWithEvents(channelWithItems=")
            .append(channelWithItems)
            .append(", events=")
            .append(events)
            .append(')')
            .toString()
    }

    /**
     * Two instances are equal when both components are equal by their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RssChannelWithEvents) {
            return false
        }
        if (channelWithItems != other.channelWithItems) {
            return false
        }
        return if (events != other.events) {
            false
        } else {
            true
        }
    }

    /**
     * Combines the two component hashes with the factor 31, so equal instances always get equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = channelWithItems.hashCode()
        result = 31 * result + events.hashCode()
        return result
    }
}
