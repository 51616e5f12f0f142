/*
 * RecyclerView adapter that shows one NewsFeedView row per RSS channel together with its unread
 * count, using ItemDiffCallback3 for list diffing. Each row receives the push click listener when
 * it is created. Its holder binds channel data and, on click, tracks the selection and opens that
 * channel's news fragment through the navigator passed in.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.utils.Bindable

class NewsFeedAdapter(
    private val talnolorViewNavigation: ScreenNavigator2,
    private val pushClickListener: (RssChannel, String?) -> Unit
) :
    ListAdapter<RssChannelWithUnreadCount, RecyclerView.ViewHolder>(ItemDiffCallback3()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val newsFeedView = NewsFeedView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundResource(R.drawable.haf_selectable_item_background)
            setPushClickListener(pushClickListener)
        }
        // The same navigator instance is shared by every holder as its NavigationTarget.
        return NewsFeedViewHolder(newsFeedView, talnolorViewNavigation)
    }

    /**
     * The cast holds because onCreateViewHolder creates nothing but NewsFeedViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NewsFeedViewHolder).bind(getItem(position))
    }

    class NewsFeedViewHolder(val newsFeedView: NewsFeedView, val viewNavigation: NavigationTarget) : RecyclerView.ViewHolder(newsFeedView), Bindable<RssChannelWithUnreadCount> {
        init {
            newsFeedView.setOnClickListener(::onItemClick)
            // Push-button presses in every row are tracked under this fixed key.
            newsFeedView.setPushTrackingKey("newsfeed-overview-push-pressed")
        }
        private fun onItemClick(view: View) {
            // A row whose channel or channel id is still null ignores clicks, with no tracking and
            // no navigation.
            newsFeedView.channel?.id?.let { channelId ->
                Webbug.trackEvent("newsfeed-overview-feed-selected", Webbug.Attribute("feed", channelId))
                viewNavigation.showView(NewsFeedFragment2.newInstanceForChannel(channelId), 7)
            }
        }

        override fun bind(content: RssChannelWithUnreadCount) {
            newsFeedView.setChannel(content.channel, content.unreadItemsCount)
        }
    }
}
