package app.core

import de.talnolor.spf.ui.BookingStatusView

/**
 * Callback that will update the given view based on the status.
 */
class BookingStatusCallback(private val view: BookingStatusView?) : (ErrorInfo) -> Unit {
    /**
     * Does nothing without a view; otherwise builds a fresh presenter for each update.
     */
    override fun invoke(e: ErrorInfo) {
        view?.let { BookingStatusPresenter(it).update(e) }
    }
}
