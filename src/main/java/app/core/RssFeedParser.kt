/*
 * Builds an RSS channel and its items from a stream of tag events, where an opening tag arrives as
 * its name and a closing tag as that name with a leading slash. onRequest uses currentTag to track
 * whether events fall inside an item or image block. It fills channel fields outside both blocks
 * and creates one RssItem for each item tag. It appends the text of title, description and
 * content:encoded to textBuffer until the matching close tag arrives. onCancel then gives items
 * without an id one derived from their content and hands the list to result, so it must run after
 * every event has been delivered.
 */
package app.core

import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.CalendarUtils

import java.util.Hashtable

class RssFeedParser(now: CalendarTime?, result: RssChannelWithItems) : RequestCallback {
    /**
     * Set by a validity tag and read when the enclosing item closes; it is reset to false after
     * each item.
     */
    private var skipItem = false
    /**
     * Null means validity windows are ignored and no item is dropped.
     */
    private val currentTime = now?.millis
    private var textBuffer = ""
    /**
     * Name of the open title, description or content:encoded tag, or empty when none is open.
     */
    private var pendingTag = ""
    /**
     * Holds "item", "image" or empty; nesting is not tracked, so the close tag of either block
     * clears it.
     */
    private var currentTag = ""
    private val items = mutableListOf<RssItem>()
    private val channel = result.channel

    val result = result

    override fun onRequest(tag: String?, attributes: Hashtable<*, *>?, value: String?): Boolean {
        val text = value ?: ""
        // Read before this event is handled, so on "/item" it is the item being closed.
        val lastItem = items.lastOrNull()
        // Tags outside of any item or image describe the channel itself
        if (currentTag.isEmpty()) {
            if (tag != null) {
                when (tag) {
                    "title" -> channel.name = text
                    "link" -> channel.link = text
                    "description" -> channel.description = text
                    "pubDate" -> channel.publishDate = CalendarUtils.convRFC822ToMyCalendar(text)?.millis ?: -1
                }
            }
        }
        if (tag == "item") {
            currentTag = "item"
            items.add(RssItem(channelId = channel.id))
        } else if (tag == "/item") {
            currentTag = ""
            if (this.skipItem) {
                lastItem?.let { items.remove(it) }
            }
            this.skipItem = false
        } else if (currentTag == "item") {
            if (lastItem == null) {
                return false
            }
            // While a title or description is open, collect the text until its closing tag
            if ("" != pendingTag && pendingTag != tag?.substring(1)) {
                this.textBuffer += AtomParser.eliminateHTMLEncoding(text)
                return false
            }
            if (tag != null) {
                when (tag) {
                    "validity" -> {
                        val start = attributes?.get("start") as String?
                        val startTime = if (start != null) CalendarTime.Parser.parse(start).millis else 0L
                        val end = attributes?.get("end") as String?
                        val endTime = if (end != null) CalendarTime.Parser.parse(end).millis else Long.MAX_VALUE
                        // Items that are not valid right now are removed when they close
                        this.skipItem = if (this.currentTime != null) {
                            !(startTime <= this.currentTime && this.currentTime <= endTime)
                        } else {
                            false
                        }
                    }
                    "enclosure" -> {
                        // Only the first enclosure with an image MIME type is kept, and its link
                        // attribute is preferred over url.
                        if (lastItem.image == null) {
                            val type = attributes?.get("type") as String?
                            if (type != null && type.startsWith("image/")) {
                                val link = attributes?.get("link") as String? ?: attributes?.get("url") as String?
                                lastItem.image = RssImage(link)
                            }
                        }
                    }
                    "link" -> lastItem.link = AtomParser.eliminateHTMLEncoding(text)
                    "category" -> lastItem.category = text
                    "pubDate" -> lastItem.publishDate = CalendarUtils.convRFC822ToMyCalendar(text)?.millis ?: -1
                    "guid" -> lastItem.id = "$text:${lastItem.channelId}"
                    "/title" -> {
                        pendingTag = ""
                        lastItem.title = this.textBuffer
                    }
                    "title" -> {
                        this.textBuffer = AtomParser.eliminateHTMLEncoding(text)
                        pendingTag = tag
                    }
                    "/description" -> {
                        pendingTag = ""
                        lastItem.description = this.textBuffer
                    }
                    "description" -> {
                        pendingTag = tag
                        this.textBuffer = AtomParser.eliminateHTMLEncoding(text)
                    }
                    "/content:encoded" -> {
                        // This also writes description, so whichever of description and
                        // content:encoded closes later wins.
                        pendingTag = ""
                        lastItem.description = this.textBuffer
                    }
                    "content:encoded" -> {
                        pendingTag = tag
                        this.textBuffer = AtomParser.eliminateHTMLEncoding(text)
                    }
                }
            }
        } else if (tag == "image") {
            this.currentTag = "image"
        } else if (tag == "/image") {
            this.currentTag = ""
        } else if (tag == "url" && this.currentTag == "image") {
            val icon = channel.icon
            if (icon == null) {
                channel.icon = RssImage(text)
            } else {
                icon.url = text
            }
        }
        // Every path returns false.
        return false
    }

    override fun onCancel() {
        val skipped = mutableListOf<RssItem>()
        for (item in items) {
            // isBlank treats empty and whitespace-only ids alike.
            if (item.id.isBlank()) {
                skipped.add(item)
            }
        }
        // Items without a guid get an id derived from their content
        for (item in skipped) {
            // Items with the same title and description in one channel get the same id.
            item.id = item.title.let { it + item.description }.hashCode().toString() + ":" + channel.id
        }
        result.items = items
    }

    override fun onFinish() {
    }
}
