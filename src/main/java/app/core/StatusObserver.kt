/*
 * Pushes each received error state to the status view through a new presenter, and does nothing
 * without a view.
 */
package app.core

import de.talnolor.spf.ui.BookingStatusView

private class StatusObserver(private val statusView: BookingStatusView?) :
    Function1<ErrorInfo?, Unit> {
    override operator fun invoke(state: ErrorInfo?) {
        if (statusView != null) {
            BookingStatusPresenter(statusView).update(state)
        }
    }
}
