/*
 * Pairs an RSS channel with its items, counts unvisited items, carries image and read-date state
 * over from another copy, and parses raw feed data into a new instance.
 */
package app.core

import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem

import kotlin.jvm.JvmStatic

data class RssChannelWithItems(val channel: RssChannel, var items: List<RssItem>) {

    constructor(channel: RssChannel) : this(channel, emptyList())

    val unvisitedCount: Int
        get() = items.stream().filter { x: RssItem -> !x.isVisited }.count().toInt()

    /**
     * Items are matched by id, and only items already in this list are updated; items found only
     * in the other copy are not added.
     */
    fun mergeFrom(channelWithItems: RssChannelWithItems) {
        val imageMap: MutableMap<String, RssImage?> = HashMap()
        val readDateMap: MutableMap<String, Long?> = HashMap()
        channel.merge(channelWithItems.channel)
        for (item in channelWithItems.items) {
            imageMap[item.id] = item.image
            readDateMap[item.id] = item.readDate
        }
        for (item in items) {
            val image = imageMap[item.id]
            if (image != null) {
                // An item without an image gets a new RssImage, which then takes in the other
                // copy's image data.
                val currentImage = if (item.image == null) RssImage().apply { item.image = this } else item.image;
                currentImage!!.mergeFrom(image)
            }
            
            val readDate = readDateMap[item.id]
            if (readDate != null) {
                // The later read date wins, and a missing one counts as 0; example: the current
                // date is null and the other is 5000, so the result is 5000.
                val currentReadDate = item.readDate ?: 0L
                if (currentReadDate < readDate) {
                    item.readDate = readDate
                }
            }
        }
    }

    class RssChannelParser {
        companion object {
            @JvmStatic
            @Throws(Exception::class)
            fun parse(rssChannel: RssChannel, data: ByteArray?, prevUpdateTime: CalendarTime?): RssChannelWithItems {
                val result = RssChannelWithItems(rssChannel)
                val rssFeedParser = RssFeedParser(prevUpdateTime, result)
                val parser = AtomParser(rssFeedParser)
                parser.parse(data)
                // Data that yields no channel name counts as a failed parse.
                if (result.channel.name.isEmpty()) {
                    throw Exception()
                }
                val oldList = result.items;
                val newList = ArrayList<RssItem>();
                // Items the parser left empty are dropped from the result.
                for (item in oldList) {
                    if (!item.isEmpty) {
                        newList.add(item);
                    }
                }
                result.items = newList;
                return result;
            }
        }
    }
}
