/*
 * Handles selection of an RSS item by tracking the event, then showing a news item view titled
 * after the owning feed.
 */
package app.core

import de.talnolor.data.rss.RssItem
import de.talnolor.tracking.Webbug

class NewsItemSelectedHandler(private val feedOwner: NewsFeedFragment2) :
    (RssItem) -> Unit {
    override fun invoke(item: RssItem) {
        Webbug.trackEvent("newsfeed-details-item-selected")

        feedOwner.viewNavigator.showView(
            NewsItemFragment.newInstance(feedOwner.title, item),
            7
        )
    }
}
