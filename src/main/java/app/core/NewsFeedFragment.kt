/*
 * Shows RSS channels from RssViewModel2 in a RecyclerView, with swipe-to-refresh, a loading
 * indicator and an empty view. onCreateView requests a refresh, inflates the layout and finds the
 * views, then binds them, so binding must follow the lookups. Tapping a channel stores it as the
 * selected channel and asks for notification permission. The permission result then updates that
 * channel's subscription, or shows a snackbar when permission is denied.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.tracking.Webbug
import de.talnolor.utils.PermissionUtils
import kotlinx.coroutines.launch
import de.talnolor.utils.showToast
import de.talnolor.utils.material.setSwipeRefreshColors
import de.talnolor.utils.livedata.bindVisibleOrGone

class NewsFeedFragment : BaseScreenFragment() {
    /**
     * Fragment-scoped, so the selected channel set on a click is still there when
     * onPermissionsResult runs.
     */
    private val viewModel: RssViewModel2 by viewModels()

    /**
     * View references are filled in onCreateView, and bindViewModel skips any that are null.
     */
    private var rootView: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var loadingIndicator: View? = null
    private var emptyView: View? = null
    private var recyclerView: RecyclerView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(context.getString(R.string.haf_nav_title_news))
        enableDefaultMenuActions()
    }

    fun refreshNews() {
        viewModel.refresh(requireContext())
    }

    /**
     * Clears the spinner at once and leaves progress display to the loading indicator bound to
     * isLoading.
     */
    fun refreshNewsGesture() {
        viewModel.refresh(requireContext())
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (AppConfig.getInstance().isButtonRefreshEnabled) {
            addMenuAction(RefreshMenuAction(0) {
                refreshNews()
            })
        }
        // Loading starts on every view creation, before the layout is inflated.
        viewModel.refresh(requireContext())
        rootView = inflater.inflate(
            R.layout.haf_screen_news_feed_list,
            container,
            false
        )
        rootView?.apply {
            swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_news)?.also {
                it.setOnRefreshListener { refreshNewsGesture() }
                it.setSwipeRefreshColors()
                // The listener is attached either way, but the gesture only works when the config
                // enables it.
                it.isEnabled = AppConfig.getInstance().isPullToRefreshEnabled
            }
            loadingIndicator = findViewById(R.id.news_loading_indicator)
            emptyView = findViewById(R.id.new_empty_view)

            // The list view is required: !! throws if the layout lacks it.
            recyclerView = findViewById<RecyclerView>(R.id.news_list_view)!!.apply {
                addItemDecoration(ListDividerDecoration(this.context, R.drawable.haf_divider))
            }
        }

        bindViewModel(viewModel)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "newsfeed-overview")
    }

    private fun bindViewModel(viewModel: RssViewModel2) {
        // Without a list view, no adapter or channel observer is set up.
        recyclerView?.let { recyclerView ->
            val navigator = viewNavigator
            val newsAdapter =
                NewsFeedAdapter(navigator) { rssChannel, trackingEvent ->
                    viewModel.selectedChannel.value = rssChannel
                    if (trackingEvent != null) {
                        Webbug.trackEvent(trackingEvent)
                    }
                    PushManager.requestNotificationPermission(
                        requireContext(),
                        permissionsRequest
                    )
                }
            recyclerView.adapter = newsAdapter
            viewModel.channels.observe(
                viewLifecycleOwner
            ) { rssChannels -> newsAdapter.submitList(rssChannels) }
        }

        loadingIndicator?.let {
            it.bindVisibleOrGone(viewLifecycleOwner, viewModel.isLoading)
        }

        emptyView?.let {
            it.bindVisibleOrGone(viewLifecycleOwner, viewModel.showEmptyState)
        }
    }

    override fun onPermissionsResult(results: Map<String, Boolean>) {
        if (PermissionUtils.hasNotificationPermission(results)) {
            viewModel.selectedChannel.value?.let { rssChannel ->
                lifecycleScope.launch {
                    // The first argument is true when the channel's pushId is empty, and a
                    // non-null result is shown as a toast.
                    viewModel.updateSubscription(rssChannel.pushId.isEmpty(), rssChannel, requireContext())?.let {
                        // context is read again after the suspend call, and the toast is skipped
                        // if it is null.
                        if(context != null) context.showToast(it)
                    }
                }
            }
        } else {
            // On denial the subscription is left unchanged.
            PushSettingsViewsKt.showPermissionSnackbar(view)
        }
    }
}
