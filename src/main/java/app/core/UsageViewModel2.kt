/*
 * Adds scooter-specific state to the usage screen model. It derives code presence, a formatted
 * vehicle code and a battery percentage from live usage data. Pause, resume and end commands go
 * through runOperation, and failed operations are reported as a booking error event.
 */
package app.core

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.utils.livedata.postEvent

class UsageViewModel2(application: Application, service: EntitlementApi) : UsageViewModel(application, service) {

    val usageRepository = TariffTextFormatter(application)

    val hasCode: LiveData<Boolean?>
    val codeText: LiveData<String?>
    val percentText: LiveData<String?>
    val busy = MutableLiveData(false)

    init {
        val usageLive =
            usageDtoLive.map { state -> state?.options?.properties as? TierBookingStateProperties }
        hasCode =
            tariff.map { requireCode -> requireCode?.isNotBlank() }
        codeText =
            usageLive.map { usage ->
                usage?.vehicleCode?.toString()?.let {
                    usageRepository.formatScooterNo(it)
                }
            }
        // If batteryLevel is fractional, toInt truncates it, so 87.9 shows as "87%".
        percentText =
            usageLive.map { usage ->
                usage?.batteryLevel?.let {
                    "${it.toInt()}%"
                }
            }
    }

    fun pauseUsage() {
        runOperation(TierOperationDto("PAUSE_USAGE", null))
    }

    fun resumeUsage() {
        runOperation(TierOperationDto("RESUME_USAGE", null))
    }

    override suspend fun loadEntitlements(usageId: String?) {
        super.loadEntitlements(usageId)
        reloadOrder()
    }

    /**
     * Only the first order item counts, and only when it is a TierOrderItemResponseDto. Otherwise
     * all three values passed to formatTariffInfo are null.
     */
    override fun orderStationText(nb: OrderWrapper?): String? =
        (nb?.orderResponse?.items?.firstOrNull() as? TierOrderItemResponseDto)?.getLayout().let { bookingProcessLayout ->
            bookingProcessLayout?.offerProperties.let { params ->
                usageRepository.formatTariffInfo(
                    params?.rentalStartPrice,
                    params?.rentalRunningPricePerMinute,
                    params?.currency
                )
            }
        }

    fun endUsage(location: Location2) {
        runOperation(
            TierOperationDto(
                "END_USAGE",
                MSPOperationParameters(location.lat, location.lng)
            )
        )
    }

    override fun onOperationResult(operationResult: OperationResult) {
        // Successful results do nothing here, and only failures post an error event.
        if (!operationResult.success) {
            bookingError.postEvent(Unit)
        }
    }
}
