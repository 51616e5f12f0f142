/*
 * Adapts a fragment into a String callback that forwards each text to its updateText.
 */
package app.core

class BookingListObserver(private val fragment: TierBookingDetailsFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        fragment.updateText(text)
    }

}
