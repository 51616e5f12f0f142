package app.core

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback3 : DiffUtil.ItemCallback<ChannelEntry>() {
    override fun areItemsTheSame(
        oldItem: ChannelEntry,
        newItem: ChannelEntry
    ): Boolean {
        // Identity is the channel id alone; content changes are caught by full equality below.
        return (oldItem.channel.id == newItem.channel.id)
    }

    override fun areContentsTheSame(
        oldItem: ChannelEntry,
        newItem: ChannelEntry
    ): Boolean {
        return (oldItem == newItem)
    }
}
