package app.core

import de.talnolor.data.rss.RssChannel

class RssChannelSyncAction(private val owner: RssRepository, private val channel: RssChannel, private val target: RssChannelWithItems) : () -> Unit {
    override fun invoke() {
        // Does nothing when no stored channel has this id.
        owner.dao.findChannel(channel.id)?.let { channelWithItems ->
            target.mergeFrom(channelWithItems)
            // Taken after mergeFrom, so the difference uses target's merged items.
            owner.insertItems(channelWithItems.items - target.items)
            owner.saveChannel(target)
        }
    }
}
