package app.core

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

/**
 * Specialized [UsageViewModel] for tariff bookings.
 * It provides the formatted booking number and triggers an event when a booking is cancelled.
 */
class TariffBookingViewModel(application: Application, service: EntitlementApi) :
    UsageViewModel(application, service) {
    private val bookingTextProvider = ContextHolder(application)

    /**
     * Observes the booking and returns the formatted booking number, or an empty string.
     */
    val bookingNumberText: LiveData<String> =
       usageDtoLive.map { bookingDto ->
            bookingDto?.key?.let { key ->
                bookingTextProvider.context.getString(R.string.haf_xbook_booking_number, key)
            } ?: ""
       }

    /**
     * Event that is posted when a cancellation operation completes (success or failure).
     */
    val cancelEvent = MutableLiveData<Event<Boolean>>()

    /**
     * Function to handle cancellation responses.
     */
    override fun onOperationResult(operationResult: OperationResult) {
        // Only results of the "CANCEL" operation post an event; all other operations are ignored.
        if ("CANCEL" == operationResult.operation) {
            // The payload is isSuccess, so observers see both outcomes through the same event.
            cancelEvent.postEvent(operationResult.success)
        }
    }

    /**
     * Always disabled for tariff bookings.
     */
    override val isEnabledState: Boolean
        get() = false
}
