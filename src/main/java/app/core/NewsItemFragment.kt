/*
 * Shows a single news feed item, either as a full screen fragment or inside a modal dialog, and
 * both use the same layout and bindItem. newInstance stores the RssItem in the fragment arguments,
 * and onViewCreated reads it back, marks it read and fills the views. Marking as read runs
 * RssItemSaver in GlobalScope, apart from any view lifecycle. The dialog path does this only when
 * OK is pressed.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import de.talnolor.android.R
import de.talnolor.data.rss.RssItem
import de.talnolor.tracking.Webbug
import de.talnolor.utils.WebContentUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.jvm.JvmStatic

class NewsItemFragment : BaseScreenFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        enableDefaultMenuActions()

        return inflateView(inflater, container)
    }

    override fun onResume() {
        super.onResume()

        Webbug.trackScreen(requireActivity(), "newsfeed-item")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was not created through newInstance: requireArguments fails
        // without arguments, and the cast fails on a missing item.
        val item = requireArguments().get(EXTRA_ITEM_ID) as RssItem

        // The item is marked read every time the view is created, not only on first display.
        markAsRead(item)

        view.bindItem(item)
    }

    companion object Helpers {

        private const val EXTRA_ITEM_ID = "NewsFeedItemScreen.EXTRA_ITEM_ID"

        @JvmStatic
        fun newInstance(title: String, item: RssItem): NewsItemFragment {
            return NewsItemFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_ITEM_ID, item)
                }

                setTitle(title)
            }
        }

        fun inflateView(inflater: LayoutInflater, container: ViewGroup?) =
            inflater.inflate(R.layout.haf_screen_news_item, container, false)

        fun View.bindItem(item: RssItem) {
            // fromHtml followed by toString decodes markup and entities in the title but drops any
            // styling, leaving plain text.
            findViewById<TextView>(R.id.news_item_title)?.let { titleView ->
                titleView.text = Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY).toString()
            }

            findViewById<TextView>(R.id.news_item_published)?.let { publishedView ->
                publishedView.text = item.formatPublishDate(publishedView.context)
            }

            findViewById<WebView>(R.id.news_item_description)?.let { descriptionView ->
                descriptionView.loadDataWithBaseURL(
                    null, item.getDescriptionAsHtml(descriptionView.context),
                    "text/html", "UTF-8", null
                )
            }

            // The link row is removed with GONE when the item has no link.
            findViewById<ViewGroup>(R.id.news_item_link_container)?.let { containerView ->
                containerView.visibility =
                    if (item.link.isNotEmpty()) View.VISIBLE else View.GONE
            }

            // The string resource is formatted with the link and handed to setHtmlText together
            // with a tracking label.
            findViewById<TextView>(R.id.news_item_link)?.let { linkView ->
                WebContentUtils.setHtmlText(
                    linkView,
                    linkView.context.resources.getString(
                        R.string.haf_news_link,
                        item.link
                    ),
                    "newsfeed-item-link-pressed"
                )
            }
        }

        fun markAsRead(item: RssItem) {
            // Because it runs in GlobalScope, the save is not cancelled when the fragment goes
            // away.
            GlobalScope.launch {
                RssItemSaver(item).save()
            }
        }

        @JvmStatic
        fun showItemDialog(context: Context, item: RssItem) {
            val builder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.haf_screen_news_item, null, false)
            view.bindItem(item)

            // Not cancelable, so back press and outside taps do not close it. OK is the only way
            // out, and it saves the item as read.
            builder.setView(view)
                .setPositiveButton(
                    R.string.haf_ok
                ) { _, _ ->
                    GlobalScope.launch {
                        RssItemSaver(item).save()
                    }
                }
                .setCancelable(false)
                .create().show()
        }
    }

}
