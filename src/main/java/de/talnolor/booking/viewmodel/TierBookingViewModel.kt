/*
 * Tier booking view model that adds an error-visibility flag and supplies a Tier offer request as
 * the offer request.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import de.talnolor.utils.livedata.multiMapLiveData as combine
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.TierBookingContext
import de.talnolor.booking.service.TierOfferRequestDto

class TierBookingViewModel(application: Application, service: BookingService) :
    BookingViewModel(application, service) {

    /**
     * True only when loading is exactly false, not null, and the error holds content.
     */
    val errorVisible: LiveData<Boolean> = combine(loading, error) { loading, value -> loading == false && value?.content != null }

    val offerRequest = TierOfferRequestDto("", TierBookingContext(0.0, 0.0, ""))
    /**
     * Returns the same offerRequest instance on each access.
     */
    override val offerRequestDto: OfferRequestDto get() = offerRequest
}
