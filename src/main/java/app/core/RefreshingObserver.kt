/*
 * Shows or hides a SwipeRefreshLayout spinner from a Boolean loading callback.
 */
package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshingObserver(private val refreshLayout: SwipeRefreshLayout) : (Boolean) -> Unit {

    override fun invoke(loading: Boolean) {
        refreshLayout.isRefreshing = loading
    }
}
