/*
 * Writes a fetched channel list into RssRepository. Each channel is merged with its stored copy,
 * given its position, and saved. A channel flagged autoSubscribed but not yet subscribed is also
 * subscribed. Stored channels that are absent from subscribedChannels are deleted afterwards.
 */
package app.core

import android.content.Context

import de.talnolor.data.rss.RssChannel

class ChannelListUpdater(
    private val channels: ArrayList<RssChannelWithItems>,
    private val updater: RssRepository,
    private val subscribedChannels: ArrayList<RssChannel>,
    private val context: Context
): () -> Unit {

    override fun invoke() {
        var index = 0
        val iter  = channels.iterator()
        while (iter.hasNext()) {
            index  = index + 1
            val c  = iter.next()
            // If a stored copy exists, it is merged in, and stored items missing from the new item
            // list are inserted.
            RssRepository.getDao(updater).findChannel(c.channel.id)
                ?.let { databaseChannel ->
                    c.mergeFrom(databaseChannel)
                    // The channel list does not say whether a channel was subscribed automatically before.
                    c.channel.hasSubscribed = databaseChannel.channel.hasSubscribed
                    RssRepository.insertItems(updater, databaseChannel.items - c.items)
                }
            val ch = c.channel
            // Positions count from 1, so the third channel gets 3.
            ch.listPosition = index
            try {
                // hasSubscribed is set before saving, so the saved row already shows the
                // subscription.
                val subscribe = ch.autoSubscribed && !ch.hasSubscribed
                if (subscribe) {
                    ch.hasSubscribed = true
                }
                RssRepository.saveChannel(updater, c)
                if (subscribe) {
                    // subscribeChannel stores the push id in the saved channel
                    RssUpdater.subscribeChannel(ch, context.applicationContext, false)
                    RssRepository.getDao(updater).findChannel(ch.id)?.let { ch.pushId = it.channel.pushId }
                }
            } catch (ex: Exception) {
                ex.message
                ex.stackTraceToString()
                // A channel whose save or subscription throws is removed from the caller's list
                // through the iterator.
                iter.remove()
            }
        }
        // Stored channels that the channel list no longer names are removed.
        RssRepository.removeChannels(updater, RssRepository.getDao(updater).getChannels().filter { stored -> subscribedChannels.none { it.id == stored.id } })
    }
}
