/*
 * Extends the generic booking flow for taxi orders. Before the inherited order flow runs, it makes
 * sure a booking context exists, either one set by the caller or one created from the start
 * position through the service. The offer request is rebuilt on each read from the stored context,
 * pickup time, message and two feature toggles.
 */
package de.talnolor.booking.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.core.booking.api.ServiceResult

import de.talnolor.android.R
import de.talnolor.booking.service.BookeeContextParametersDto
import de.talnolor.booking.service.BookeeContextRequestDto
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.Feature
import de.talnolor.booking.service.GeoLocationDto
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.TaxiBookingContext
import de.talnolor.booking.service.TaxiOfferRequestDto

internal open class TaxiBookingViewModel(
    application: Application,
    service: BookingService
) : BookingViewModel(application, service) {

    private var bookingContext: String? = null
    private var iso8601DateTime: String? = null
    private var startPosition: GeoLocationDto? = null

    val grossraumTaxi = MutableLiveData(false)
    val umweltTaxi = MutableLiveData(false)
    val message: MutableLiveData<String> = MutableLiveData("")

    /**
     * This is recomputed on every access. With both toggles on, features is [LARGE, ECO]; with
     * neither it is empty. A missing context becomes an empty string.
     */
    override val offerRequestDto: OfferRequestDto get() {
        val bookingContext = bookingContext ?: ""
        val time: String? = iso8601DateTime
        val message = message.value ?: ""
        val features = listOfNotNull(if (grossraumTaxi.value == true) Feature.LARGE else null, if (umweltTaxi.value == true) Feature.ECO else null)
        val context = TaxiBookingContext(time, null, null, null, null, message, features)
        return TaxiOfferRequestDto(bookingContext, context)
    }

    /**
     * Without a context the inherited flow is skipped, since provideBookingContext has already
     * reported the error.
     */
    override suspend fun orderFlow() = when {
        provideBookingContext() -> super.orderFlow()
        else -> {}
    }

    /**
     * An existing context wins and the start position is then ignored. A context created here is
     * kept, so later orders skip the service call.
     */
    suspend fun provideBookingContext(): Boolean {
        when {
            bookingContext != null -> return true
            startPosition != null -> {
                val bookingContextParameters = BookeeContextParametersDto("taxi_deutschland", startPosition!!, null, null)
                val bookeeContextRequestDto = BookeeContextRequestDto(bookingContextParameters)
                when (val result = service.createBookeeContext(bookeeContextRequestDto)) {
                    is ServiceResult.ServiceError -> handleError(result)
                    is ServiceResult.ServiceSuccess -> bookingContext = result.data.context
                }
            }
            else -> {
                val errorMessage = appContext.getString(R.string.haf_xbook_error_invalid_bookingcontext)
                handleError(errorMessage)
            }
        }
        // This is true only if a context now exists; a failed creation leaves it null, so the next
        // call tries again.
        return bookingContext != null
    }

    fun setBookingContext(bookingContext: String) {
        this.bookingContext = bookingContext
    }

    fun setIso8601DateTime(dateTime: String) {
        this.iso8601DateTime = dateTime
    }

    fun setStartPosition(startLat: Double, startLong: Double) {
        this.startPosition = GeoLocationDto(startLat, startLong)
    }
}
