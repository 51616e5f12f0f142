package app.core

/**
 * Passes each received string straight to the fragment's updateText.
 */
class BookingListObserver(private val f: TierBookingDetailsFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        f.updateText(text)
    }

}
