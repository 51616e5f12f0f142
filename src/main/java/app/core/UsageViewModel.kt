/*
 * Tracks one sales platform booking for its screens. The order is loaded by id, the usage of the
 * order's first detail is fetched again every ten seconds while polling runs, and operations are
 * sent and then polled until the platform decides. Every displayed value is LiveData mapped from
 * orderLiveData or usageDtoLive, so each fetch that sets one of them refreshes the derived texts,
 * times, prices and button states. Failures of any call land in errorMessage, statusLive and
 * hasError.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Order and usage of one sales platform booking: loads the order of the entitlement and polls its
 * usage, runs usage operations (end, pause, unlock, cancel ...) and derives what the booking
 * screens show.
 */
abstract class UsageViewModel(application: Application, protected val service: EntitlementApi) :
    AndroidViewModel(application) {

    /**
     * When reloadOrder picks the id to fetch, entitlementId takes precedence over the loaded
     * order's orderId.
     */
    private var entitlementId: String? = null
    private var textFormatter: TextResolver? = null
    /**
     * Holds the single poll loop, so a new loadBooking or stopPolling can cancel it.
     */
    private var pollJob: Job? = null

    val orderLiveData = MutableLiveData<OrderWrapper>()
    val usageDtoLive = MutableLiveData<TierUsageBase?>()
    val statusLive = MutableLiveData<ErrorInfo>()
    val refreshing = MutableLiveData(false)
    val progressVisible = MutableLiveData(false)
    val hasError = MutableLiveData(false)
    val errorMessage = MutableLiveData<String?>()
    val bookingError = MutableLiveData<Event<Unit>>()

    /** Operations are possible for this kind of booking. */
    open val isEnabledState: Boolean
        get() = true

    val bookingStatus: LiveData<TicketUsageStatus?> = usageDtoLive.map { it?.status }
    /**
     * Route data exists only when the usage's options carry RouteProperties. For any other
     * properties, the route and everything mapped from it is null.
     */
    private val route = usageDtoLive.map { it?.options?.properties as? RouteProperties }

    val locationPairLive: LiveData<Pair<Location2?, Location2?>?> =
        route.map { it?.let { r -> Pair(r.startLocation, r.targetLocation) } }
    val readyToStartLive: LiveData<Pair<String?, TicketUsageStatus?>> =
        usageDtoLive.map { Pair(it?.code, it?.status) }
    val customerUid: LiveData<String?> = usageDtoLive.map { it?.description }
    val customerUidVisible = customerUid.map { !it.isNullOrBlank() }
    val bookingStartTime: LiveData<Long?> = route.map { JourneyTimeUtils.parseMillis(it?.sourceName) }
    val bookingEndTime: LiveData<Long?> = route.map { JourneyTimeUtils.parseMillis(it?.targetName) }
    val startTime: LiveData<String?> = route.map { texts()?.getStringByName(it?.sourceName) }
    val startTimeVisible = startTime.map { !it.isNullOrBlank() }
    /**
     * Passes whole minutes of the running time to the resolver, so 330 seconds give 5. With no
     * resolver or no start time the text is null.
     */
    val duration: LiveData<String?> = usageDtoLive.map { usage ->
        runningSeconds(usage)?.let { texts()?.getString((it / 60).toInt()) }
    }
    val counter: LiveData<String?> = usageDtoLive.map { usage ->
        runningSeconds(usage)?.let { texts()?.getQuantityString(it.toInt()) }
    }
    val price: LiveData<String?> = usageDtoLive.map {
        val current = it?.options?.currentPrice
        texts()?.getFormattedString(current?.value, current?.currency)
    }
    val priceLive: LiveData<UsagePrice> = usageDtoLive.map { UsagePrice(it?.options?.currentPrice) }
    val tariff: LiveData<String?> = orderLiveData.map { orderStationText(it) }
    val tariffVisible = tariff.map { !it.isNullOrBlank() }
    val title: LiveData<String?> = orderLiveData.map { it?.getVehicleTypeName() }
    val ticketEvent: LiveData<String?> = orderLiveData.map { it?.orderResponse?.items?.firstOrNull()?.getItems()?.ticketId }
    /** The provider's hotline. */
    val orderTitleLive: LiveData<String?> = orderLiveData.map { it?.getVehicleCode() }

    /** The running usage, if any. */
    val entitlements: LiveData<List<TierUsageBase>> =
        usageDtoLive.map { listOfNotNull(it?.takeIf { u -> u.status == TicketUsageStatus.IN_USE }) }
    val endRideEnabled = bookingStatus.map { it == TicketUsageStatus.IN_USE }
    val reopenVisible = endRideEnabled
    /**
     * Starting needs a not yet used booking and a subclass that allows operations; cancelling
     * checks only the state.
     */
    val startUsageEnabled = bookingStatus.map { isEnabledState && it == TicketUsageStatus.NOT_USED }
    val cancelEnabledLive = bookingStatus.map { it == TicketUsageStatus.NOT_USED }
    val finishedEventState = bookingStatus.map { JourneyTimeUtils.isUsageEnded(it) }
    val bookingFlags: LiveData<Boolean> = hasError.map { !it }
    /**
     * The newest accepted pause or resume decides; pending or refused ones are ignored. Example:
     * PAUSE_USAGE then RESUME_USAGE, both accepted, end in RESUME_USAGE, so the usage is not
     * paused. A usage that is not TierProperties also counts as not paused.
     */
    private val paused = usageDtoLive.map { usage ->
        (usage as? TierProperties)?.operations
            ?.lastOrNull { it.operationState == SubscriptionStatus.ACCEPTED && it.operation in PAUSE_OPS }
            ?.operation == "PAUSE_USAGE"
    }
    /**
     * While in use, exactly one of pause and resume shows, and a null paused value counts as not
     * paused.
     */
    val pauseVisible = de.talnolor.utils.livedata.multiMapLiveData(endRideEnabled, paused) { inUse, p -> inUse == true && p != true }
    val resumeVisible = de.talnolor.utils.livedata.multiMapLiveData(endRideEnabled, paused) { inUse, p -> inUse == true && p == true }

    fun setOrder(order: OrderWrapper) {
        orderLiveData.value = order
    }

    fun setEntitlementId(id: String) {
        entitlementId = id
    }

    fun setTextFormatter(formatter: TextResolver) {
        textFormatter = formatter
    }

    open fun usageRepository(): TextResolver? = textFormatter

    /**
     * A formatter set from outside wins. Without one, the subclass's usageRepository is asked; its
     * default returns the same field.
     */
    private fun texts() = textFormatter ?: usageRepository()

    /** The tariff text of the order. */
    open fun orderStationText(order: OrderWrapper?): String? = null

    /** Loads the booking and keeps polling its usage until [stopPolling]. */
    fun loadBooking() {
        // Cancelling the earlier job keeps at most one loop fetching.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (isActive) {
                load()
                // delay suspends cancellably, so stopPolling or onCleared ends the loop at the
                // next wait.
                delay(POLL_MILLIS)
            }
        }
    }

    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    fun refresh() {
        viewModelScope.launch { load() }
    }

    private suspend fun load() {
        refreshing.value = true
        // The order is fetched only while none is known; later rounds fetch just the usage.
        if (orderLiveData.value == null) reloadOrder()
        loadEntitlements(orderLiveData.value?.getFirstDetailValue())
        refreshing.value = false
    }

    suspend fun reloadOrder() {
        val id = entitlementId ?: orderLiveData.value?.orderId ?: return
        // A failed order fetch keeps the previous order and reports through showError.
        service.getOrder(id).onSuccess { orderLiveData.value = OrderWrapper(it) }.onFailure(::showError)
    }

    /** Loads the usage [usageId] of the order. */
    open suspend fun loadEntitlements(usageId: String?) {
        // Without a detail value on the order, no usage request is sent.
        if (usageId == null) return
        service.getUsage(usageId).onSuccess {
            usageDtoLive.value = it
            statusLive.value = ErrorInfo.UsageErrorFactory.fromUsage(it)
            // A successful fetch clears an earlier error flag.
            hasError.value = false
        }.onFailure(::showError)
    }

    private fun showError(e: Throwable) {
        // The platform's error detail is shown when the failure is an ApiException; any other
        // throwable gets the generic booking error text.
        errorMessage.value = (e as? EntitlementApi.ApiException)?.errorDetail
            ?: getApplication<Application>().getString(de.talnolor.android.R.string.haf_xbook_booking_error)
        statusLive.value = ErrorInfo.NETWORK_ERROR
        hasError.value = true
    }

    /** Sends [operation] for the usage of the order and waits until the platform accepts or fails it. */
    fun runOperation(operation: BaseDto) {
        val usageId = orderLiveData.value?.getFirstDetailValue() ?: return
        viewModelScope.launch {
            progressVisible.value = true
            val error = service.createOperation(usageId, operation).fold({ created ->
                var result = service.getOperation(usageId, created.operationId)
                // Reads the operation again once a second while it is NEW. A failed read ends the
                // wait and is reported as the error.
                while (result.getOrNull()?.operationState == SubscriptionStatus.NEW) {
                    delay(1000)
                    result = service.getOperation(usageId, created.operationId)
                }
                result.fold({
                    // Any final state other than ACCEPTED becomes an error carrying failReason or
                    // a fixed text.
                    if (it.operationState == SubscriptionStatus.ACCEPTED) null else Exception(it.failReason ?: "operation failed")
                }, { Exception(it.message, it) })
            }, { Exception(it.message, it) })
            progressVisible.value = false
            onOperationResult(OperationResult(operation.operation, error == null, error))
            // Reloads after every operation so the usage and buttons show the new state.
            load()
        }
    }

    open fun onOperationResult(operationResult: OperationResult) {
        // Only failures raise a one-shot bookingError event.
        if (!operationResult.success) bookingError.postEvent(Unit)
    }

    fun cancelBooking() {
        runOperation(GenericOperationDto("CANCEL"))
    }

    /** Seconds from the usage's start to its end, or to now while it runs. */
    private fun runningSeconds(usage: TierUsageBase?): Long? {
        val r = usage?.options?.properties as? RouteProperties
        // With no parseable start there is no running time. With no end the usage still runs, so
        // the current time is used. Example: start 10:00:00 and end 10:05:30 give 330 seconds, and
        // an end before the start yields 0.
        val start = JourneyTimeUtils.parseMillis(r?.sourceName) ?: return null
        val end = JourneyTimeUtils.parseMillis(r?.targetName) ?: System.currentTimeMillis()
        return ((end - start) / 1000).coerceAtLeast(0)
    }

    override fun onCleared() {
        stopPolling()
    }

    companion object {
        private const val POLL_MILLIS = 10_000L
        private val PAUSE_OPS = setOf("PAUSE_USAGE", "RESUME_USAGE")
    }
}
