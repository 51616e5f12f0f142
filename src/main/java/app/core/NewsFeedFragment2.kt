/*
 * Shows one RSS channel as a list with a header, pull-to-refresh and an optional refresh menu
 * action. On view creation it resolves the channel from the fragment arguments, either directly by
 * channel id or through a subscription id. It then collects that channel's flow while the view is
 * STARTED and redraws the title, header and list on each non-null emission. Back press marks the
 * last shown channel read and broadcasts a UI update. A push click in the header stores the
 * channel in the view model and asks for notification permission, and the permission result
 * updates the subscription.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import de.talnolor.utils.material.setSwipeRefreshColors
import de.talnolor.utils.livedata.bindVisibleOrGone

class NewsFeedFragment2 : BaseScreenFragment() {
    
    companion object {
        const val DEFAULT_STATE = 0
        private const val EXTRA_CHANNEL_ID = "NewsFeedScreen.EXTRA_CHANNEL_ID"
        private const val EXTRA_SUBSCRIPTION_ID = "NewsFeedScreen.EXTRA_SUBSCRIPTION_ID"

        /**
         * Each factory sets one id; if both ids were present, loadChannelFromArguments would use
         * the channel id.
         */
        @JvmStatic
        fun newInstanceForChannel(channelId: String) = NewsFeedFragment2()
            .apply {
                arguments = Bundle().apply {
                    putString(EXTRA_CHANNEL_ID, channelId)
                }
            }

        @JvmStatic
        fun newInstanceForSubscription(subscriptionId: String) = NewsFeedFragment2()
            .apply {
                arguments = Bundle().apply {
                    putString(EXTRA_SUBSCRIPTION_ID, subscriptionId)
                }
            }

        /**
         * Returns null when there are no arguments, neither id is set, or the subscription cannot
         * be resolved; the caller then runs handleBackAction. For a subscription it calls refresh
         * first, then resolves a channel id with fetchChannels.
         */
        private suspend fun NewsFeedFragment2.loadChannelFromArguments(viewModel: RssViewModel2): Flow<RssChannelWithItems?>? {
            val arguments = arguments ?: return null
            val subscriptionId = arguments.getString(EXTRA_SUBSCRIPTION_ID)
            val channelId = arguments.getString(EXTRA_CHANNEL_ID)

            if (channelId != null) {
                return viewModel.observeChannel(channelId)
            }
            if (subscriptionId == null) {
                return null
            }

            viewModel.refresh(requireContext())
            val newChannelId = RssViewModel2.fetchChannels(subscriptionId)
            if (newChannelId != null) {
                // Writes the resolved id back into the arguments, so a later view of this fragment
                // takes the channel-id branch and skips fetchChannels.
                arguments.putString(EXTRA_CHANNEL_ID, newChannelId)
                return viewModel.observeChannel(newChannelId)
            }
            return null
        }
    }

    private val viewModel: RssViewModel2 by viewModels()
    private var rootView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var loadingIndicator: View? = null
    private var emptyView: View? = null
    private var newsFeedHeader: NewsFeedView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Latest emitted channel; it stays null until the first emission, so notifyUiUpdate does
     * nothing before then.
     */
    private var channelData: RssChannelWithItems? = null
    private var newsAdapter: RssItemAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Starts the mark-read work on IO and returns false at once without waiting for it to
        // finish.
        setBackHandler {
            lifecycleScope.launch(Dispatchers.IO) {
                notifyUiUpdate(requireContext())
            }
            false
        }
        enableDefaultMenuActions()
        // The refresh menu action is added only when the app config enables it.
        if (AppConfig.getInstance().isButtonRefreshEnabled) {
            addMenuAction(RefreshMenuAction(0) {
                viewModel.refresh(requireContext())
            })
        }

        val newView = inflater.inflate(R.layout.haf_screen_news_feed, container, false)
        newsFeedHeader = newView.findViewById(R.id.news_feed_header)
        newsFeedHeader?.apply {
            setPushTrackingKey("newsfeed-details-push-pressed")
            // The channel is kept in the view model because onPermissionsResult reads it after the
            // permission request returns.
            setPushClickListener { channel, pushAction ->
                viewModel.selectedChannel.value = channel
                pushAction?.apply { Webbug.trackEvent(this) }
                PushManager.requestNotificationPermission(requireContext(), permissionsRequest)
            }
        }
        loadingIndicator = newView.findViewById(R.id.news_loading_indicator)
        emptyView = newView.findViewById(R.id.new_empty_view)
        // The not-null assertion throws if the layout has no list view; the swipe layout below has
        // the same rule.
        recyclerView = newView.findViewById<RecyclerView>(R.id.news_list_view)!!.apply {
            addItemDecoration(ListDividerDecoration(context, R.drawable.haf_divider))
        }

        swipeRefreshLayout = newView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_news_items)!!.apply {
            setOnRefreshListener { onSwipeRefresh() }
            this.setSwipeRefreshColors()
            isEnabled = AppConfig.getInstance().isPullToRefreshEnabled
        }

        rootView = newView
        
        // Visibility follows the view model flags and is bound to the view lifecycle, not the
        // fragment.
        loadingIndicator?.let { it.bindVisibleOrGone(viewLifecycleOwner, viewModel.isLoading) }
        emptyView?.let { it.bindVisibleOrGone(viewLifecycleOwner, viewModel.showEmptyState) }

        // Runs in the view's scope, so it ends with the view; repeatOnLifecycle stops collecting
        // below STARTED and starts again on return.
        viewLifecycleOwner.lifecycleScope.launch {
            val channelFlow = loadChannelFromArguments(viewModel)
            if (channelFlow != null) {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    channelFlow.collect { if (it != null) showChannel(it) }
                }
            } else {
                handleBackAction()
            }
        }

        return newView
    }

    private fun onSwipeRefresh() {
        viewModel.refresh(requireContext())
        // The swipe spinner is cleared at once and does not wait for the refresh to finish.
        swipeRefreshLayout?.isRefreshing = false
    }

    private fun showChannel(channelWithItems: RssChannelWithItems) {
        channelData = channelWithItems
        val channel = channelWithItems.channel
        Webbug.trackScreen(requireActivity(), "newsfeed-details", Webbug.Attribute("feed", channel.id))
        title = channel.name
        // The adapter is built once, with the icon of the first channel shown; later emissions
        // only resubmit items, so the icon does not change.
        if (newsAdapter == null) {
            val requireContext = requireContext()
            val listener = NewsItemSelectedHandler(this)
            newsAdapter = RssItemAdapter(channel.getIconDrawable(requireContext, R.drawable.haf_ic_rss), listener)
        }
        // Attaches the adapter only on the first emission, so later emissions keep the list's
        // scroll state.
        if (recyclerView?.adapter == null) {
            recyclerView?.adapter = newsAdapter
        }
        // Passes a new list copy on each emission, not the emitted items list itself.
        newsAdapter?.submitList(channelWithItems.items.toMutableList())
        newsFeedHeader?.setChannel(channel, channelWithItems.unvisitedCount)
    }

    private fun notifyUiUpdate(context: Context) {
        channelData?.apply {
            RssRepository.getInstance().markChannelRead(this.channel)
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
        }
    }

    override fun onPermissionsResult(permissions: MutableMap<String, Boolean>) {
        if (PermissionUtils.hasNotificationPermission(permissions)) {
            viewModel.selectedChannel.value?.let {
                lifecycleScope.launch {
                    // The first argument is true when the channel has no push id; a non-null
                    // result is an error message, shown only while the fragment still has a
                    // context.
                    viewModel.updateSubscription(it.pushId.isEmpty(), it, requireContext())?.let { error ->
                        context?.apply { showToast(error) }
                    }
                }
            }
        } else {
            // When the notification permission is denied, a snackbar on this view is shown
            // instead.
            PushSettingsViewsKt.showPermissionSnackbar(view)
        }
    }
}
