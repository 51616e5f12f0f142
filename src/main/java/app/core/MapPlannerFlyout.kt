/*
 * A map flyout for the planner. It shows an inflated header containing a
 * ConnectionRequestHeaderView, plus a lazily created HistoryFragment limited to the connection
 * tab, and it has no content or footer view. attachLifecycle binds the header to the view model
 * and observes option visibility and the request store for the owner's lifetime. setActions must
 * come before attachLifecycle, or the initial position request is skipped. Closing and dismissing
 * both run the lifecycle callback.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView

class MapPlannerFlyout(c: Context, private val headerViewModel: HeaderViewModel) :
    MapFlyout(c) {

    /**
     * The layout is inflated without a parent, so layout params from its XML root are not applied
     * here.
     */
    private val header: View = LayoutInflater.from(c)
        .inflate(R.layout.haf_view_map_planner_flyout_header, null)
    /**
     * This is null when the layout lacks that id, and then every header binding call is skipped.
     */
    private val headerView: ConnectionRequestHeaderView? by lazy {
        header.findViewById<ConnectionRequestHeaderView>(R.id.connection_request_header)
    }
    /**
     * The object is the lazy initializer itself, so one HistoryFragment is created on the first
     * getFragment call and then reused.
     */
    private val historyFragment by lazy(HistoryTabsFactory)
    override fun getContentView(parent: ViewGroup): View? {
        return null
    }

    fun isSticky(): Boolean {
        return true
    }

    private var visibilityCallback: (() -> Unit)? = null

    override fun getFragment(): Fragment {
        return historyFragment
    }

    fun getFlyoutKey(): String {
        return "mapplanner"
    }

    override fun getFlyoutType(): FlyoutType {
        return FlyoutType.MAP_PLANNER
    }

    override fun getHeaderView(): View {
        return header
    }

    object HistoryTabsFactory : () -> HistoryFragment {
        override fun invoke(): HistoryFragment {
            return HistoryFragment().apply {
                arguments = bundleOf(
                    "de.talnolor.ui.history.screen.TABS" to arrayOf(
                        "CONNECTION"
                    ), "de.talnolor.ui.history.screen.TMT_ALLOWED" to true
                )
            }
        }
    }

    override fun getFooterView(): View? {
        return null
    }

    override fun onFlyoutClosed(isRefreshing: Boolean, byUserInteraction: Boolean) {
        super.onFlyoutClosed(isRefreshing, byUserInteraction)
        lifecycleCallback?.invoke()
    }

    fun onDismissed() {
        lifecycleCallback?.invoke()
    }

    fun releaseActions() {
        actions?.requestForm?.updateView()
    }

    private var actions: TripRequestFragment? = null
    fun setActions(actions: TripRequestFragment?) {
        this.actions = actions
        actions?.let { headerView?.setActions(it) }
    }

    fun isSupportedType(type: Int): Boolean {
        return type != 3
    }

    private var lifecycleCallback: (() -> Unit)? = null
    fun setLifecycleCallback(cb: (() -> Unit)?) {
        lifecycleCallback = cb
    }

    override fun attachLifecycle(owner: LifecycleOwner) {
        super.attachLifecycle(owner)
        headerView?.setViewModel(headerViewModel, owner)
        actions?.requestInitialCurrentPosition()
        // Each change to the options-description visibility recomputes the flyout state.
        headerViewModel.getOptionsDescriptionVisible().observe(owner) {
            updateFlyoutState()
        }
        header.findViewById<View>(R.id.map_planner_flyout_title)?.also {
            ViewCompat.setAccessibilityHeading(it, true)
        }

        // Each store update refreshes the header data, and it refreshes the form view only while
        // an actions fragment is set.
        ConnectionRequestStore.publicLiveData.observe(owner) {
            headerViewModel.updateAll()
            actions?.requestForm?.updateView()
        }
    }

    fun setVisibilityCallback(cb: (() -> Unit)?) {
        visibilityCallback = cb
    }

    fun onVisibilityChanged(visible: Boolean, animated: Boolean) {
        // Both arguments are ignored, and the callback runs on every change.
        visibilityCallback?.let { it() }
    }
}
