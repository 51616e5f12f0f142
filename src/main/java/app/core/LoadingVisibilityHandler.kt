/*
 * Turns a nullable loading flag into UI state: the refresh spinner shows while loading, and the
 * booking entry view shows otherwise.
 */
package app.core

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
import de.talnolor.utils.ViewUtils

class LoadingVisibilityHandler(
    private val refreshLayout: SwipeRefreshLayout,
    private val bookingView: TaxiDetailBookingEntryView
) : Function1<Boolean?, Unit> {

    override fun invoke(isLoading: Boolean?) {
        // Null counts as not loading, so the spinner stops and the booking view shows.
        refreshLayout.isRefreshing = isLoading == true
        ViewUtils.setVisible(bookingView, isLoading != true)
    }
}
