/*
 * Writes a channel's raw feed bytes through the repository's DAO while holding the repository's
 * lock, so this write does not overlap other work done under that lock.
 */
package app.core

import de.talnolor.data.rss.RssChannel
import de.talnolor.utils.concurrency.runLocking

import kotlinx.coroutines.CoroutineScope

class RssChannelUpdateTask(private val repository: RssRepository, private val channel: RssChannel, private val bytes: ByteArray) {

    suspend fun invoke(scope: CoroutineScope) {
        RssRepository.getLock(repository).runLocking {
            RssRepository.getDao(repository).storeChannelData(channel.id, bytes)
        }
    }

}
