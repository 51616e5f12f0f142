/*
 * Looks up the stored copy of a channel by id and merges it into the target. It then saves the
 * target. If nothing is stored, nothing happens.
 */
package app.core

import de.talnolor.data.rss.RssChannel

class RssChannelSyncAction(private val owner: RssRepository, private val channel: RssChannel, private val target: RssChannelWithItems) : () -> Unit {
    override fun invoke() {
        RssRepository.getDao(owner).findChannel(channel.id)?.let { channelWithItems ->
            target.mergeFrom(channelWithItems)
            // Computed after mergeFrom, so it inserts only stored items still missing from the
            // merged target.
            RssRepository.insertItems(owner, channelWithItems.items - target.items)
            RssRepository.saveChannel(owner, target)
        }
    }
}
