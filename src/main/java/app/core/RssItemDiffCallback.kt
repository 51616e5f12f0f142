package app.core

import androidx.recyclerview.widget.DiffUtil
import de.talnolor.data.rss.RssItem

internal class RssItemDiffCallback : DiffUtil.ItemCallback<RssItem>() {
    /**
     * Same id means the same row, even if its content changed.
     */
    override fun areItemsTheSame(oldItem: RssItem, newItem: RssItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: RssItem, newItem: RssItem): Boolean {
        // Relies on RssItem equality to decide whether to rebind.
        return oldItem == newItem
    }
}
