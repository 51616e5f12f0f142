/*
 * Tier booking details view model. applyProperties stores the Tier state in usageState and the
 * parsed start time, and the vehicle code, battery level, locations and duration are derived from
 * usageState through the formatter. Tariff and hotline values come from the first item of the
 * loaded order. mapIfPast hides location, duration and route values until the booking state is
 * PAST. loadDetails ticks elapsedSeconds once a second from startTimeMillis until that state is
 * reached.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.core.booking.details.BookingOrder
import app.core.booking.details.DurationAdder
import app.core.booking.details.TierBookingFormatter
import app.core.booking.details.TierFormatter
import app.core.util.LongOps
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData as combine
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.BookingStateProperties
import de.talnolor.booking.service.GeoLocation
import de.talnolor.booking.service.TierBookingStateProperties
import de.talnolor.booking.service.TierOperationDto
import de.talnolor.booking.service.TierOperationParameters
import de.talnolor.booking.service.TierOrderItemResponseDto
import kotlinx.coroutines.delay
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class TierBookingDetailsViewModel(application: Application, service: BookingService) :
    BookingDetailsViewModel(application, service) {

    /**
     * Epoch milliseconds of the usage start, set by applyProperties; stays null when startedAt is
     * missing or fails to parse.
     */
    var startTimeMillis: Long? = null

    var formatter: TierFormatter = TierBookingFormatter(application)

    val usageState = MutableLiveData<TierBookingStateProperties>()

    val vehicleCode = Transformations.map(usageState) { formatter.formatVehicleCode(it?.vehicleCode) }
    val batteryLevel = Transformations.map(usageState) { formatter.formatBatteryLevel(it?.batteryLevel) }
    val tariffInfo = Transformations.map(order) { it.getTariffInfo() }

    val locations = usageState.mapIfPast { Pair(it?.startLocation, it?.endLocation) }
    val duration = usageState.mapIfPast {
        // Unparsable timestamps become null before they are combined, and the combined Long is
        // narrowed to Int for the formatter.
        formatter.formatDuration(LongOps.combine(it?.startedAt?.toMilliseconds(), it?.endedAt?.toMilliseconds(), DurationAdder)?.toInt())
    }
    val routeInfo = usageDescriptor.mapIfPast { formatter.formatRouteInfo(it?.start, it?.end) }

    /**
     * Reads prices only when the first order item is a TierOrderItemResponseDto; otherwise the
     * formatter receives three nulls.
     */
    fun BookingOrder?.getTariffInfo(): String? =
        with((this?.response?.items?.firstOrNull() as? TierOrderItemResponseDto)?.offer?.offerProperties) {
            formatter.formatTariffInfo(this?.rentalStartPrice, this?.rentalRunningPricePerMinute, this?.currency)
        }

    fun BookingOrder?.getPhoneNo(): String? =
        (this?.response?.items?.firstOrNull() as? TierOrderItemResponseDto)?.bookingInformation?.properties?.contact?.supportHotline

    /**
     * Any parse failure yields null instead of throwing.
     */
    fun String.toMilliseconds() = try {
        ISODateTimeFormat.dateTime().parseDateTime(this).millis
    } catch (e: Exception) {
        null
    }

    // Emits the mapped value only while the booking is in the past, null otherwise
    fun <T, R> LiveData<T>.mapIfPast(map: (T?) -> R?): LiveData<R?> = this.combine(state) { value, state ->
        if (state == BookingDetailsViewModel.BookingState.PAST) map(value) else null
    }

    val phoneNumber = Transformations.map(order) { it.getPhoneNo() }

    val errorMessage = MutableLiveData<Event<String>>()

    override fun applyProperties(bookingStateProperties: BookingStateProperties?) {
        val tierProperties = (bookingStateProperties as? TierBookingStateProperties)
        usageState.value = tierProperties
        // Set after usageState, so the next loadDetails tick uses the new start time.
        startTimeMillis = tierProperties?.startedAt?.toMilliseconds()
    }

    val elapsedSeconds = MutableLiveData<Int>()

    val elapsedText = Transformations.map(elapsedSeconds) { formatter.formatElapsedSeconds(it) }

    // Updates the elapsed seconds once a second until the booking is in the past
    override suspend fun loadDetails() {
        // The loop runs while state is null too, and stops only on PAST.
        while (state.value != BookingDetailsViewModel.BookingState.PAST) {
            startTimeMillis?.let { startTime ->
                val seconds = ((DateTime.now().millis - startTime) / 1000).toInt()
                // The count never decreases. If 120 is shown and the clock yields 119, the value
                // stays 120.
                if (seconds >= (elapsedSeconds.value ?: 0)) elapsedSeconds.value = seconds
            }
            delay(1000)
        }
    }

    override suspend fun loadOrder(orderNumber: String?) {
        super.loadOrder(orderNumber)
        requestUsage()
    }

    fun sendOperation(operation: String?, location: GeoLocation?) {
        // A null location sends the operation without parameters.
        performOperation(TierOperationDto(operation, location?.let { TierOperationParameters(it.lat, it.lng) }))
    }

    private companion object
}
