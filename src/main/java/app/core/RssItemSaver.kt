/*
 * Marks the wrapped RSS item as read in the shared RssRepository instance.
 */
package app.core

import de.talnolor.data.rss.RssItem

class RssItemSaver(private val item: RssItem) {
    fun save() {
        RssRepository.getInstance().markItemsRead(item)
    }
}
