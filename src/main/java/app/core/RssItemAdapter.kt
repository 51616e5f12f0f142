/*
 * Shows RSS news items in a RecyclerView, newest first. submitList sorts each incoming list by
 * publish date before handing it to the ListAdapter, which diffs items with RssItemDiffCallback.
 * Each holder inflates the summary layout, binds its item with the shared placeholder and passes
 * the bound item to the click handler.
 */
package app.core

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.Bindable

class RssItemAdapter(
    private val placeholder: Drawable?,
    private val onClickListener: NewsItemSelectedHandler,
) : ListAdapter<RssItem, RssItemViewHolder>(RssItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RssItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.haf_view_news_item_summary, parent, false)
        return RssItemViewHolder(view, placeholder, onClickListener)
    }

    override fun onBindViewHolder(holder: RssItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun submitList(list: MutableList<RssItem>?) {
        // A null list is passed through unchanged, which clears the adapter.
        super.submitList(list?.sortedWith(PublishDateComparator()))
    }

    class PublishDateComparator : Comparator<RssItem> {
        override fun compare(o1: RssItem, o2: RssItem): Int {
            // The arguments are swapped so the sort runs in descending order. compareValues ranks
            // null below any date, so items without a publish date sort last.
            return compareValues(o2.publishDate, o1.publishDate)
        }
    }
}

class RssItemViewHolder(
    view: View,
    private val placeholder: Drawable?,
    private val onClickListener: (RssItem) -> Unit,
) : RecyclerView.ViewHolder(view), Bindable<RssItem> {

    override fun bind(content: RssItem) {
        itemView.bindNewsItem(content, placeholder)

        // The listener is set again on every bind, so after recycling it captures the item now
        // shown.
        itemView.setOnClickListener { view ->
            onClickListener(content)
        }
    }
}
