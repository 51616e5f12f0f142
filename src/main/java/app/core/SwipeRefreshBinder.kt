package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/* state observer — drives the pull-to-refresh spinner from the loading state. */
class SwipeRefreshBinder(
    private val refreshLayout: SwipeRefreshLayout
) : (Boolean) -> Unit {
    /**
     * Mirrors the flag exactly, so the spinner stops once loading reports false.
     */
    override fun invoke(loading: Boolean) {
        refreshLayout.isRefreshing = loading
    }
}
