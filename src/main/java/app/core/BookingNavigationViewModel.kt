/*
 * Keeps the current booking in memory and stores only its order id in SavedStateHandle, so the id
 * survives recreation but the OrderWrapper does not. Setting booking writes its orderId, and
 * setting entitlementId writes the id and drops the booking.
 */
package app.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class BookingNavigationViewModel(private val savedState: SavedStateHandle) : ViewModel() {

    var booking: OrderWrapper? = null
        set(b) {
            field = b
            // A null booking leaves the stored id in place.
            if (b != null) {
                // Store the id directly; the entitlementId setter would clear the booking again
                savedState[KEY_BOOKING] = b.orderId
            }
        }

    var entitlementId: String?
        get() = savedState.get(KEY_BOOKING)
        set(id) {
            savedState[KEY_BOOKING] = id
            // Assigning null runs the booking setter, which skips the write for null, so the new
            // id stays stored.
            booking = null
        }

    companion object {
        private const val KEY_BOOKING = "BookingNavigationViewModel.entitlementId"
    }
}
