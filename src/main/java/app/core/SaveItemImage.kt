/*
 * Saves an RSS item's image bytes under the item's id through the repository DAO, while holding
 * the repository's lock.
 */
package app.core

import de.talnolor.data.rss.RssItem
import de.talnolor.utils.concurrency.runLocking

class SaveItemImage(private val store: RssRepository, private val item: RssItem, private val data: ByteArray) {
    fun save() {
        runLocking(RssRepository.getLock(store)) {
            RssRepository.getDao(store).saveImage(item.id, data)
        }
    }
}
