/*
 * Fills a news row view from an RssItem: its image, unread badge, title, publish date and
 * description. Each child view is looked up by id and skipped when absent, so layouts that lack
 * some of these views still bind. HTML in the title and description is reduced to plain text.
 */
@file:JvmName("NewsItemBinderKt")

package app.core

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.rss.RssItem

/**
 * Binds with no placeholder, so an item without a loaded drawable shows no image until loading
 * completes.
 */
fun View.bindNewsItem(item: RssItem) {
    bindNewsItem(
        item,
        null
    )
}

fun View.bindNewsItem(item: RssItem, drawable: Drawable?) {
    findViewById<ImageView>(R.id.news_item_image)?.apply {
        var drawable = drawable
        // An image that has content but no data yet gets the missing-image background and has its
        // image cleared; every other case gets the normal background.
        item.image?.takeIf { it.hasContent() && it.data == null }?.let {
            setBackgroundResource(R.color.online_image_background_missing)
            setImageDrawable(null)
        } ?: let {
            setBackgroundResource(R.color.online_image_background)
        }
        // The item's own drawable wins. Otherwise loading starts through RssRepository, and the
        // passed drawable is shown meanwhile.
        item.image?.takeIf { it.drawable != null }?.let {
            drawable = it.drawable
        } ?: kotlin.run {
            RssRepository.getInstance().loadItemImage(context, item)
        }

        setImageDrawable(drawable)
    }

    findViewById<TextView>(R.id.new_messages_badge)?.apply {
        if (!item.isVisited) {
            setBackgroundResource(R.drawable.haf_ic_push_badge_unread)
            setText(R.string.haf_push_badge_text)
        }
        // Visited items hide the badge, while unvisited ones show it with the unread background
        // and text.
        visibility = if (item.isVisited) View.GONE else View.VISIBLE
    }

    findViewById<TextView>(R.id.text_title_lines)?.apply {
        setText(Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY).toString())
    }

    findViewById<TextView>(R.id.news_item_published)
        ?.apply { text = item.formatPublishDate(context) }

    findViewById<TextView>(R.id.news_item_description)?.apply {
        text = Html.fromHtml(item.description, Html.FROM_HTML_MODE_LEGACY).toString()
    }
}
