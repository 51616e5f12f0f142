/*
 * Mirrors an observed loading flag onto a swipe refresh spinner.
 */
package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class RefreshStateObserver(private val swipeRefreshLayout: SwipeRefreshLayout) :
    Function1<Any?, Unit> {
    override fun invoke(refreshing: Any?) {
        // A null value counts as not refreshing, so the spinner stops.
        swipeRefreshLayout.isRefreshing = (refreshing as Boolean?) == true
    }
}
