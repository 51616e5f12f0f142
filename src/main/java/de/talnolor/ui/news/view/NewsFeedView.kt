/*
 * Shows one news channel as a row with a title, a description, an unread badge, a push toggle and
 * an icon. The layout is inflated in init, and the child views are looked up lazily on first use.
 * setChannel binds every child from the channel and the unread count. The push toggle forwards
 * each click, together with the channel and the stored tracking key, to the listener set
 * beforehand.
 */
package de.talnolor.ui.news.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import de.talnolor.utils.ViewUtils

/**
 * Context is asserted non-null here, so passing null throws during construction despite the
 * nullable parameter type.
 */
class NewsFeedView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = R.style.HaCon_Widget_NewsFeedView
) : ConstraintLayout(context!!, attrs, defStyleAttr, defStyleRes) {

    /**
     * These lookups rely on the layout inflated in init; the first access finds the view and
     * caches it.
     */
    private val content: View by lazy { findViewById<View>(R.id.news_feed_view_content) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.news_feed_view_title) }
    private val descView: TextView by lazy { findViewById<TextView>(R.id.news_feed_view_description) }
    private val badge: View by lazy { findViewById<View>(R.id.new_channel_messages_badge) }
    private val pushButton: View by lazy { findViewById<View>(R.id.news_feed_view_alarm) }
    private val imageView: ImageView by lazy { findViewById<ImageView>(R.id.news_feed_view_image) }

    var channel: RssChannel? = null

    /**
     * Receives the bound channel and pushTrackingKey; while it is null, push clicks have no
     * effect.
     */
    private var pushClickListener: ((RssChannel, String?) -> Unit)? = null
    private var pushTrackingKey: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_news_feed, this)
    }

    fun setPushClickListener(listener: ((RssChannel, String?) -> Unit)?) {
        pushClickListener = listener
    }

    fun setPushTrackingKey(key: String) {
        pushTrackingKey = key
    }

    fun setChannel(channel: RssChannel, unreadCount: Int) {
        this.channel = channel

        // The unread and subscribed parts become empty text when unreadCount is 0 or pushId is
        // empty. For example, unreadCount 3 with no pushId yields the name, the description and
        // the new-messages note only.
        content.contentDescription = context.getString(
                R.string.haf_descr_news_channel_description,
                channel.name,
                channel.description,
                if (unreadCount > 0) context.getString(R.string.haf_descr_push_new_messages_available) else "",
                if (channel.pushId.isNotEmpty()) context.getString(R.string.haf_descr_news_subscribed) else "")

        // Channel texts may contain HTML markup, which is converted to a plain string before
        // display.
        ViewUtils.setText(titleView, Html.fromHtml(channel.name, Html.FROM_HTML_MODE_LEGACY).toString())
        ViewUtils.setTextAndVisibility(descView, Html.fromHtml(channel.description, Html.FROM_HTML_MODE_LEGACY).toString())
        ViewUtils.setVisible(badge, unreadCount > 0)
        pushButton.run {
            ViewUtils.setVisible(this, channel.subscribable)
            // The selected state follows pushId, while the accessibility text follows
            // hasSubscribed; each is read independently.
            isSelected = channel.pushId.isNotEmpty()
            contentDescription = context.getString(if (channel.hasSubscribed) R.string.haf_descr_news_channel_alarm_on else R.string.haf_descr_news_channel_alarm_off)
            // Each setChannel call replaces the click handler, so the handler always captures the
            // most recently bound channel.
            setOnClickListener {
                // The button stays disabled only while the synchronous listener runs and is
                // re-enabled as soon as it returns.
                it.isEnabled = false
                pushClickListener?.invoke(channel, pushTrackingKey)
                it.isEnabled = true
            }
        }

        val icon = channel.icon
        // An icon that has content but no data gets the missing-image background; no icon, or an
        // icon with data, gets the normal background.
        if (icon != null && icon.hasContent() && icon.data == null) {
            // icon expected, but its data is not available
            imageView.setBackgroundResource(R.color.online_image_background_missing)
            imageView.setImageDrawable(null)
        } else {
            imageView.setBackgroundResource(R.color.online_image_background)
        }
        // The drawable is set in every case, with the inactive RSS drawable passed as the default
        // resource.
        imageView.setImageDrawable(channel.getIconDrawable(context, R.drawable.haf_menu_rss_inactive))
    }
}
