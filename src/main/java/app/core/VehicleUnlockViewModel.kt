/*
 * Exposes the state of a bike rental usage to the UI and sends unlock and location operations.
 * Vehicle fields are mapped from the inherited usage LiveData through
 * NextbikeBookingStateProperties. The lock state and its texts are mapped from the inherited order
 * LiveData. All texts come from textProvider. Unlock outcomes arrive in onOperationResult and are
 * posted as events on unlockEvent. Loading entitlements also reloads the order while the known
 * lock state is true.
 */
package app.core

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import kotlinx.coroutines.launch

class VehicleUnlockViewModel(application: Application, service: EntitlementApi) : UsageViewModel(application, service) {
    private var textProvider: NextbikeTextProvider

    val lockState: LiveData<Boolean?>
    val vehicleTitle: LiveData<String?>
    val lockStateText: LiveData<String?>
    val unlockStateText: LiveData<String?>
    val unlockEvent: MutableLiveData<Event<Boolean>>
    val vehicleId: LiveData<String?>
    val vehicleStatus: LiveData<Boolean?>
    val vehicleCode: LiveData<String?>
    val vehicleStateText: LiveData<String?>

    /**
     * Refers to the same object as unlockEvent; operation results are posted through this private
     * reference.
     */
    private val unlockEventSource: MutableLiveData<Event<Boolean>>

    init {
        unlockEventSource = MutableLiveData()
        unlockEvent = unlockEventSource

        // The mapping lambdas read this field each time they run, so setTextProvider affects only
        // values mapped afterwards.
        this.textProvider = NextbikeTextProvider(application)

        // Null when there is no usage or its properties are of another type. All vehicle fields
        // below then become null, except vehicleStateText, which still passes a null bike number
        // to getVehicleNumberText.
        val vehicleDetails = usageDtoLive.map { usage: TierUsageBase? -> usage?.getOptions()?.properties as? NextbikeBookingStateProperties }

        lockState = orderLiveData.map { order: OrderWrapper? -> extractLockState(order) }

        vehicleTitle = vehicleDetails.map { nextbikeBookingStateProperties: NextbikeBookingStateProperties? -> nextbikeBookingStateProperties?.code }
        // An unknown (null) lock state yields null texts without calling the provider.
        lockStateText = lockState.map { lockState: Boolean? -> if (lockState != null) textProvider.getLockDescriptionText(lockState) else null }
        unlockStateText = lockState.map { lockState: Boolean? -> if (lockState != null) textProvider.getLockStatusText(lockState) else null }
        vehicleId = vehicleDetails.map { properties: NextbikeBookingStateProperties? -> properties?.rentalId }
        vehicleStatus = vehicleDetails.map { properties: NextbikeBookingStateProperties? -> properties?.returnViaApp }
        vehicleCode = vehicleDetails.map { properties: NextbikeBookingStateProperties? -> properties?.bikeType }
        vehicleStateText = vehicleDetails.map { properties: NextbikeBookingStateProperties? -> textProvider.getVehicleNumberText(properties?.bikeNumber) }
    }

    fun requestUnlock() {
        viewModelScope.launch { runOperation(GenericOperationDto("UNLOCK_VEHICLE")) }
    }

    fun setTextProvider(textProvider: NextbikeTextProvider) {
        this.textProvider = textProvider
    }

    override fun usageRepository(): TextResolver? {
        return textProvider
    }

    override fun onOperationResult(operationResult: OperationResult) {
        // Only outcomes of the UNLOCK_VEHICLE operation started by requestUnlock are published;
        // all other operations are ignored here.
        if (operationResult.operation == "UNLOCK_VEHICLE") {
            this.unlockEventSource.postEvent(operationResult.success)
        }
    }

    override suspend fun loadEntitlements(usageId: String?) {
        super.loadEntitlements(usageId)
        // the order is only reloaded while the vehicle has a lock
        if (lockState.getValue() == true) {
            reloadOrder()
        }
    }

    override fun orderStationText(order: OrderWrapper?): String? {
        var stationText: String? = null
        val properties: OfferDetails?

        val firstItem = order?.orderResponse?.items?.firstOrNull()

        if (firstItem is NextBikeOrderItemResponseDto) {
            properties = firstItem.getLayout()?.offerProperties

            if (properties != null) {
                // A missing tariff value, duration or unit each defaults to 0. Without a NextBike
                // first item or without offer properties, the result stays null.
                stationText = textProvider.getTariffInfoText(properties.tariffValue ?: 0, properties.tariffDuration ?: 0, properties.tariffUnit ?: 0)
            }
        }
        return stationText
    }

    fun postLocation(location: Location2) {
        runOperation(LocationOperation(MSPOperationParameters(location.lat, location.lng)))
    }

    companion object {
        /**
         * Looks only at the first order item. It returns true if any lock type is analog_code_lock
         * or fork_lock, and false if the list is empty or none match. It returns null when the
         * order, the first item or the lock types are missing, or the item is not a NextBike item.
         * Example: ["fork_lock"] gives true, ["smart"] gives false.
         */
        fun extractLockState(order: OrderWrapper?): Boolean? {
            val firstItem = order?.orderResponse?.items?.firstOrNull()
            var result: Boolean? = null

            if (firstItem is NextBikeOrderItemResponseDto) {
                result = firstItem.getLayout()?.offerProperties?.lockTypes
                        ?.any { lockType: String? -> lockType == "analog_code_lock" || lockType == "fork_lock" }
            }

            return result
        }
    }
}
