/*
 * Turns an e-mobility order and its usage state into display values for car or pedelec bookings,
 * and sends the usage operations. The display values are LiveData mapped from UsageViewModel's
 * orderLiveData and usageDtoLive, and their texts come from one EmobilTextFormatter, which also
 * serves as this view model's TextResolver. Actions such as startUsage, reopen and endUsage go
 * through runOperation. When a result arrives, onOperationResult posts a message built from the
 * current vehicle type, slot name and order title. The return place chosen into selectedExtra is
 * read by endUsage.
 */
package app.core

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.postEvent

class EmobilViewModel(application: Application, service: EntitlementApi) : UsageViewModel(application, service) {

    /**
     * Booking state properties of the current usage; null when the usage, its options or its
     * properties are missing or of another type.
     */
    private val tierBooking = usageDtoLive.map {
        (it?.options?.properties as? CasixBookingStateProperties)
    }

    val bookingRepository = EmobilTextFormatter(application)

    override fun usageRepository(): TextResolver {
        return bookingRepository
    }

    val vehicleType = orderLiveData.map { vehicleTypeOf(it) }

    val vehicleIconRes = vehicleType.map {
        when (it!!) {
            VehicleType.TYPE_ECAR -> R.drawable.haf_ic_emobil_car
            VehicleType.TYPE_PEDELEC -> R.drawable.haf_ic_emobil_bike
            else -> R.drawable.haf_ic_placeholder
        }
    }

    val priceText = orderLiveData.map {
        bookingRepository.getVehicleTypeText(vehicleTypeOf(it), it?.getVehicleTypeName())
    }

    val ecarInfo = orderLiveData.map {
        bookingRepository.getStationText(requireProductProperties(it)?.getPlaceId())
    }

    /**
     * False for a null order, a first item that is not an e-mobility product, or a null or empty
     * place id.
     */
    val hasMessage = orderLiveData.map {
        requireProductProperties(it)?.getPlaceId()?.isNotEmpty() == true
    }

    /**
     * Unknown vehicle types get an empty string instead of a price text.
     */
    override fun orderStationText(order: OrderWrapper?): String {
        return when (vehicleTypeOf(order)) {
            VehicleType.TYPE_ECAR -> bookingRepository.getString(R.string.haf_xbook_emobil_price_car)
            VehicleType.TYPE_PEDELEC -> bookingRepository.getString(R.string.haf_xbook_emobil_price_pedelec)
            else -> ""
        }
    }

    val tripDescription = tierBooking.map { bookingRepository.getBoxText(it?.currentSlotName) }
    val hasTripDescription = tierBooking.map { !it?.currentSlotName.isNullOrEmpty() }

    /**
     * A missing distance becomes -1, so canShowTripCount stays false, while a distance of 0 still
     * counts.
     */
    val tripCount = tierBooking.map {
        it?.distanceInMeter ?: -1
    }

    val canShowTripCount = multiMapLiveData(tripCount, vehicleType) { count, type ->
        count != null && count >= 0 && type == VehicleType.TYPE_ECAR
    }

    val ecarActive = multiMapLiveData(startUsageEnabled, vehicleType) { running, type ->
        running == true && type == VehicleType.TYPE_ECAR
    }

    /**
     * Null values fail both checks, so retry needs start usage enabled and finishedEventState
     * exactly false.
     */
    val canRetry = multiMapLiveData(startUsageEnabled, finishedEventState) { start, running ->
        start == true && running == false
    }

    val typeLabel = vehicleType.map {
        bookingRepository.getOpenText(it)
    }

    val eventMessage = MutableLiveData<Event<CharSequence?>>()

    val eventMessages = eventMessage

    /**
     * Reads the vehicle type, vehicle name, slot name and title as they are when the result
     * arrives, not when the operation started.
     */
    override fun onOperationResult(operationResult: OperationResult) {
        eventMessage.postEvent(
            bookingRepository.buildEndRideMessage(
                operationResult,
                vehicleType.value,
                orderLiveData.value?.getVehicleTypeName(),
                (usageDtoLive.value?.options?.properties as? CasixBookingStateProperties)?.currentSlotName,
                orderTitleLive.value
            )
        )
    }

    /**
     * Each return place becomes an id-to-name pair, with a missing id or name replaced by an empty
     * string; the list is null when there is no booking state.
     */
    val extras = tierBooking.map { it?.returnPlaces?.map { place -> (place.id ?: "") to (place.name ?: "") } }

    val selectedExtra = MutableLiveData<Pair<String, String>?>()

    fun endUsage() {
        // Only the id (first) of the selected pair is sent; with nothing selected, the operation
        // carries no parameters.
        val extra = selectedExtra.value?.let { return@let ReturnPlaceOperationParameters(it.first) }
        runOperation(if (extra != null) GenericOperationDto("END_USAGE", extra) else GenericOperationDto("END_USAGE"))
    }

    /** Without return places to choose from, the ride ends here. */
    fun canEndRideDirectly() =
        (usageDtoLive.value?.options?.properties as? CasixBookingStateProperties)?.returnPlaces.isNullOrEmpty()

    fun reopen() {
        runOperation(GenericOperationDto("REOPEN", null))
    }

    fun startUsage() {
        runOperation(GenericOperationDto("START_USAGE", null))
    }

    /** Navigation the screens act on: ROUTE_SEARCH_START asks for a route search. */
    val navigationEvent = MutableLiveData<SIEvent<Any>>()

    /** The return place chosen when the route search started, kept by saveCurrentStateAsExtras. */
    var savedExtra: Pair<String, String>? = null
        private set

    fun saveCurrentStateAsExtras() {
        savedExtra = selectedExtra.value
    }

    fun saveHistory(module: EMobilModule, message: String) {
        module.history.add(message)
    }

    /** Makes the location the connection planner's start, then runs [then]. */
    fun saveLocationAsStartLocation(location: Location, then: () -> Unit) {
        ConnectionRequestStore.modify { it.start = location }
        then()
    }

    companion object {
        /**
         * Maps the first item's bookee type: "CAR" to e-car, "BIKE" to pedelec, and anything else,
         * including a missing item or one that is not an e-mobility product, to TYPE_UNKNOWN.
         */
        fun vehicleTypeOf(order: OrderWrapper?): VehicleType {
            return when (requireProductProperties(order)?.getBookeeType()) {
                "CAR" -> VehicleType.TYPE_ECAR
                "BIKE" -> VehicleType.TYPE_PEDELEC
                else -> VehicleType.TYPE_UNKNOWN
            }
        }

        // Details of the order's first product, only if that product is an e-mobility product
        private fun requireProductProperties(order: OrderWrapper?) =
            (order?.orderResponse?.items?.firstOrNull() as? EmobilOrderItemResponseDto)?.getLayout()?.offerProperties
    }

}
