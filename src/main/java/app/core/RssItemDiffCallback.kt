/*
 * Tells DiffUtil how to compare RSS items. Items with equal ids count as the same entry, and an
 * item counts as unchanged only when it is equal as a whole. The nested callback applies those
 * rules by position to two fixed lists.
 */
package app.core

import androidx.recyclerview.widget.DiffUtil
import de.talnolor.data.rss.RssItem

internal class RssItemDiffCallback : DiffUtil.ItemCallback<RssItem>() {
    override fun areItemsTheSame(oldItem: RssItem, newItem: RssItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: RssItem, newItem: RssItem): Boolean {
        // Relies on RssItem's equals, so any field it compares marks the row as changed.
        return oldItem == newItem
    }

    /** The same comparison over two whole lists, for adapters that compute the diff themselves. */
    class ForLists(private val oldItems: List<RssItem>, private val newItems: List<RssItem>) : DiffUtil.Callback() {
        /**
         * Reuses the per-item rules so both diff styles judge identity and content in the same
         * way.
         */
        private val items = RssItemDiffCallback()

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
            items.areItemsTheSame(oldItems[oldPosition], newItems[newPosition])

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
            items.areContentsTheSame(oldItems[oldPosition], newItems[newPosition])
    }
}
