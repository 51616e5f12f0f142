/*
 * Pairs an RSS channel with a mutable count of its unread items.
 */
package app.core

import de.talnolor.data.rss.RssChannel

data class RssChannelWithUnreadCount(val channel: RssChannel, var unreadItemsCount: Int)
