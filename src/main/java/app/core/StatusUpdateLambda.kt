/*
 * Acts as a callback that pushes each new booking error state into the entry view and the
 * controller.
 */
package app.core

import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView

/**
 * Helper class to update [TaxiDetailBookingEntryView]
 */
class StatusUpdateLambda(
    private val bookingView: TaxiDetailBookingEntryView,
    private val bookingController: TaxiBookingDetailsFragment
) : (ErrorInfo?) -> Unit {

    override fun invoke(newState: ErrorInfo?) {
        bookingView.status = newState

        // Runs before the assignment below, so the dialog check sees both the previous and the new
        // state.
        showRideEndedDialog(bookingController, bookingController.bookingState, newState)

        bookingController.bookingState = newState
    }
}
