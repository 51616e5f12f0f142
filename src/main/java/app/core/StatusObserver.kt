package app.core

import de.talnolor.spf.ui.BookingStatusView

private class StatusObserver(private val statusView: BookingStatusView?) :
    Function1<BookingState?, Unit> {
    /**
     * A null view turns updates into no-ops, but a null state still reaches a new presenter.
     */
    override operator fun invoke(state: BookingState?) {
        if (statusView != null) {
            BookingStatusPresenter(statusView).update(state)
        }
    }
}
