package app.core

/**
 * Shows the time of the taxi request again whenever the request parameters change.
 */
class ConTimeObserver(private val fragment: TaxiBookingFragment) : (ConnectionRequestParams) -> Unit {
    override fun invoke(params: ConnectionRequestParams) {
        fragment.dateTimeController?.updateView()
    }
}
