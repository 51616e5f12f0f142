/*
 * Lets DiffUtil compare channel rows with unread counts: rows match by channel id, and their
 * contents count as unchanged only when the whole objects are equal.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback3 : DiffUtil.ItemCallback<RssChannelWithUnreadCount>() {
    override fun areItemsTheSame(
        oldItem: RssChannelWithUnreadCount,
        newItem: RssChannelWithUnreadCount
    ): Boolean {
        return (oldItem.channel.id == newItem.channel.id)
    }

    override fun areContentsTheSame(
        oldItem: RssChannelWithUnreadCount,
        newItem: RssChannelWithUnreadCount
    ): Boolean {
        return (oldItem == newItem)
    }
}
