package de.talnolor.booking.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.booking.api.ServiceResult
import app.core.booking.model.Order
import app.core.booking.model.OperationExecutor
import app.core.booking.model.ServiceViewModel
import app.core.booking.model.UsageDescriptorState
import app.core.UsageState
import app.core.util.coroutines.ActionChannel
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData as combine
import de.talnolor.utils.livedata.setEvent
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.BookingStateProperties
import de.talnolor.booking.service.OperationDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared logic for the screens showing order information, including the periodic refresh of the order.
 */
open class BookingDetailsViewModel(
    application: Application,
    service: BookingService,
) : ServiceViewModel<BookingService>(application, service) {

    enum class BookingState {
        UNKNOWN,
        ACTIVE,
        PAST
    }

    private val _order = MutableLiveData<Order>()

    /**
     * Current [Order]
     */
    val order: LiveData<Order>
        get() = _order

    /**
     * Number of the current order.
     */
    var orderNumber: String? = null

    private val usageRequests = ActionChannel<Unit>()
    private val orderRequests = ActionChannel<Unit>()

    private val state = MutableLiveData<BookingState>()
    val stateData: LiveData<BookingState> = state

    private val usage = MutableLiveData<UsageState?>()

    private val _usageDescriptor = MutableLiveData<UsageDescriptorState?>()
    val usageDescriptor: LiveData<UsageDescriptorState?>
        get() = _usageDescriptor

    private val operations = MutableLiveData<List<String>>()

    private val operationInProgress = MutableLiveData<Boolean>(false)

    /**
     * `true` iff loading has finished without an error and an order is present.
     */
    val cancelable: LiveData<Boolean>

    /**
     * `true` iff the error screen should be shown.
     */
    val showError: LiveData<Boolean>

    private val operationResult = MutableLiveData<Event<Boolean>?>()
    val operationResultData: LiveData<Event<Boolean>?> = operationResult

    val canPause: LiveData<Boolean>
    val canResume: LiveData<Boolean>
    val canEnd: LiveData<Boolean>
    val canCancel: LiveData<Boolean>

    private var refreshJob: Job? = null

    init {
        cancelable = CancelEnabledSource()
        (cancelable as CancelEnabledSource).apply {
            addSource(order) {
                updateCancelEnabled()
            }
            addSource(loading) {
                updateCancelEnabled()
            }
            addSource(error) {
                updateCancelEnabled()
            }
        }

        showError = ErrorStateSource()
        (showError as ErrorStateSource).apply {
            addSource(loading) {
                updateErrorState()
            }
            addSource(error) {
                updateErrorState()
            }
        }

        canPause = isOperationAvailable("PAUSE_USAGE")
        canResume = isOperationAvailable("RESUME_USAGE")
        canEnd = isOperationAvailable("END_USAGE")
        canCancel = isOperationAvailable("CANCEL")
    }

    private inner class CancelEnabledSource : MediatorLiveData<Boolean>() {
        fun updateCancelEnabled() {
            // A loading value that was never set counts as not finished.
            val done = loading.value == false
            // An error counts only if its content is not null.
            val hasError = error.value?.content != null
            val hasOrder = _order.value != null
            value = done && !hasError && hasOrder
        }
    }

    private inner class ErrorStateSource : MediatorLiveData<Boolean>() {
        fun updateErrorState() {
            val done = loading.value == false
            val hasError = error.value?.content != null
            value = done && hasError
        }
    }

    /**
     * Refreshes the current order.
     *
     * @see [loadOrder]
     */
    fun refresh() {
        // Does nothing until an order number is known.
        orderNumber?.let { n ->
            launchWithLoadingIndicator { loadOrder(n) }
        }
    }

    /**
     * Cancels any running refresh operation and starts a new one.
     *
     */
    fun restartPolling() {
        val job = refreshJob
        // The new job cancels the previous one and waits for it to finish before refreshing, so
        // two polling loops never run side by side.
        refreshJob = viewModelScope.launch {
            job?.cancelAndJoin()
            refreshAll()
        }
    }

    /**
     * Sets the new order and restarts polling if it has been started before.
     */
    fun setOrder(order: Order) {
        val otherOrder = orderNumber != order.orderNumber
        this._order.value = order
        orderNumber = order.orderNumber

        // Only restarts when polling was started before and the order is another one; the reload
        // of the same order by polling itself must not restart (and so cancel) that polling.
        if (refreshJob != null && otherOrder) {
            // setOrder was called after polling was started.
            restartPolling()
        }
    }

    private suspend fun requestUsage() {
        // Without a current order nothing is requested.
        val currentOrderNumber = _order.value?.orderNumber ?: return
        usageRequests.submit {
            when (val result = service.getUsage(currentOrderNumber)) {
                is ServiceResult.ServiceError -> {
                    // On failure the state becomes UNKNOWN and the properties are cleared with
                    // null.
                    state.value = BookingState.UNKNOWN
                    applyProperties(null)
                }
                is ServiceResult.ServiceSuccess -> {
                    val usage = result.data
                    // Any status not listed maps to UNKNOWN.
                    val bookingState = when (usage.status) {
                        "IN_USE" -> BookingState.ACTIVE
                        "USAGE_ENDED", "USAGE_ENDED_AND_PRICE_AVAILABLE" -> BookingState.PAST
                        else -> BookingState.UNKNOWN
                    }
                    this.usage.value = UsageState.from(usage)
                    state.value = bookingState
                    this._usageDescriptor.value = UsageDescriptorState(usage.usageDescriptor?.currentPrice)
                    applyProperties(usage.usageDescriptor?.properties)
                    // The operations the usage offers now decide which actions are enabled.
                    operations.value = (service.getOperations(currentOrderNumber) as? ServiceResult.ServiceSuccess)?.data?.operations?.mapNotNull { it.operation }
                }
            }
        }
    }

    private suspend fun submitOrderRequest() {
        val currentOrderNumber = _order.value?.orderNumber ?: return
        orderRequests.submit { loadOrder(currentOrderNumber) }
    }

    private suspend fun refreshAll() {
        // Waits for both children. Cancelling refreshJob cancels details loading and polling
        // together.
        coroutineScope {
            launch { loadDetails() }
            launch { poll() }
        }
    }

    private suspend fun poll() {
        // The state starts out unset and becomes UNKNOWN on errors or unlisted statuses, so
        // polling continues until usage is reported as ended.
        while (stateData.value != BookingState.PAST) {
            submitOrderRequest()
            requestUsage()
            // 10000 ms, so one order and usage request per 10 seconds.
            delay(MIN_REFRESH_INTERVAL)
        }
    }

    /**
     * Loads the ticket details using the current [orderNumber].
     */
    protected open suspend fun loadDetails() {
    }

    /**
     * Tries to load the ticket with given [orderNumber].
     */
    protected open suspend fun loadOrder(orderNumber: String) {
        // Clears the previous error first, so a successful reload removes the error screen.
        resetError()
        when (val result = service.getOrder(orderNumber)) {
            is ServiceResult.ServiceError -> handleError(result)
            is ServiceResult.ServiceSuccess -> setOrder(Order(result.data))
        }
    }

    /**
     * Applies the properties retrieved when loading the usage. Extending classes should use this method to apply all needed
     * properties / modify the UI according to the properties.
     *
     * @param bookingStateProperties the properties, or `null` if none are available
     */
    protected open fun applyProperties(bookingStateProperties: BookingStateProperties?) {
    }

    /**
     * Returns `true` iff all of the following conditions are met:
     *
     *  * [operationInProgress] is not `true`
     *  * [operations] is not `null`
     *  * [operations] contains the string identifying the requested operation
     *
     */
    private fun isOperationAvailable(operation: String): LiveData<Boolean> {
        // Null or missing operation lists give false.
        return combine(operations, operationInProgress) { operations, inProgress ->
            operations?.contains(operation) == true && inProgress != true
        }
    }

    /**
     * Performs the given [operation]. Does nothing if the operation is not available.
     */
    fun performOperation(operation: OperationDto) {
        // Checked against the list current at call time. An unlisted operation or a missing order
        // number does nothing.
        if (operations.value?.contains(operation.operationId) != true) return
        val number = _order.value?.orderNumber ?: return
        viewModelScope.launch {
            var success = false
            try {
                // While true, every canPause, canResume, canEnd and canCancel value is false,
                // which blocks a second operation from the UI.
                operationInProgress.value = true
                OperationExecutor.execute(service, number, operation)
                // Set before the order reload, so the reported result reflects the operation
                // itself even if the reload fails.
                success = true
                submitOrderRequest()
            } catch (e: Exception) {
                success = false
            } finally {
                // Reset in finally, so the operation buttons are enabled again after a failure
                // too.
                operationInProgress.value = false
                // Only cancellation reports its outcome as a one-time event.
                if (operation.operationId == "CANCEL")
                    operationResult.value = Event(success)
            }
            // Usage is requested after every operation, whether it succeeded or failed.
            requestUsage()
        }
    }

    private companion object {
        /**
         * Delay in milliseconds between two polling rounds.
         */
        private const val MIN_REFRESH_INTERVAL = 10000L
    }
}
