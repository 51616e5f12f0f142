/*
 * Wraps a SwipeRefreshLayout as a loading callback: true shows the refresh indicator and false
 * hides it.
 */
package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

public class RefreshLoadingAction : (Boolean) -> Unit {
    private val refreshLayout: SwipeRefreshLayout

    public constructor(refreshLayout: SwipeRefreshLayout) {
        this.refreshLayout = refreshLayout
    }

    override fun invoke(isLoading: Boolean) {
        refreshLayout.isRefreshing = isLoading
    }
}
