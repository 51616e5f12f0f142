/*
 * Runs a booking flow against BookingService and turns its failures into error states the UI can
 * show. orderFlow fetches an offer. continueOrderFlow(OfferResponseDto) builds an order from the
 * first signed offer and places it. The OrderNumberDto overload confirms the order and polls its
 * status, and the String overload posts the order number. Failures pass through
 * handleOrderRequestError, which splits them into internal errors (one generic message with code
 * and ref) and known external codes mapped to staged dialogs. Observers get results only as
 * one-shot events on bookingError and orderNumber, posted with postEvent.
 */
package de.talnolor.booking.viewmodel

import android.app.Application
import android.text.Html
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.booking.api.ServiceResult.ServiceError
import app.core.booking.api.ServiceResult.ServiceSuccess
import app.core.booking.model.ServiceViewModel
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import de.talnolor.android.R as haf_R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.BookingService.BookingException
import de.talnolor.booking.service.ErrorDto
import de.talnolor.booking.service.ExampleError
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.OfferResponseDto
import de.talnolor.booking.service.OrderItemRequestDto
import de.talnolor.booking.service.OrderNumberDto
import de.talnolor.booking.service.OrderRequest
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * View model handling Service.
 * Also contains logic for booking flow.
 */
abstract class BookingViewModel(application: Application, service: BookingService) :
    ServiceViewModel<BookingService>(application, service) {

    /**
     * Delays are in milliseconds. The strings are compared against the errorCode and ref fields of
     * ExampleError, or against orderStatus from getOrderStatus.
     */
    private companion object {
        /**
         * Pause between getStatus polls while no final status has arrived.
         */
        const val GET_ORDER_STATUS_RETRY_DELAY = 2000L
        /**
         * Wait after each confirmOrder call before polling the status.
         */
        const val AFTER_CONFIRM_ORDER_DELAY = 1000L

        /**
         * This code counts as external only when its ref is one of the three BOOKEE values below;
         * with any other ref it is internal.
         */
        const val FAILED_TO_CALL_XBOOK = "FAILED_TO_CALL_XBOOK"
        const val BOOKEE_NOT_AVAILABLE = "BOOKEE_NOT_AVAILABLE"
        const val BOOKEE_LIMIT_REACHED = "BOOKEE_LIMIT_REACHED"
        const val LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE = "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE"
        const val MISSING_PROVIDER_APPROVAL = "MISSING_PROVIDER_APPROVAL"
        const val CUSTOMER_BLOCKED = "CUSTOMER_BLOCKED"
        /**
         * In confirmOrderAndGetStatus, ORDER_VALID triggers another confirm, ORDER_COMPLETED
         * yields true and ORDER_FAILED yields false.
         */
        const val ORDER_VALID = "ORDER_VALID"
        const val ORDER_COMPLETED = "ORDER_COMPLETED"
        const val ORDER_FAILED = "ORDER_FAILED"
        const val TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE = "TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE"
        const val AGE_VALIDATION_FAILED = "AGE_VALIDATION_FAILED"
        const val DATA_TRANSFER_NOT_ACCEPTED = "DATA_TRANSFER_NOT_ACCEPTED"
        const val DRIVERS_LICENSE_VALIDATION_FAILED = "DRIVERS_LICENSE_VALIDATION_FAILED"
        const val PASSPORT_VALIDATION_FAILED = "PASSPORT_VALIDATION_FAILED"
        const val PAYMENT_DATA_MISSING = "PAYMENT_DATA_MISSING"
        const val TERMS_AND_CONDITION_NOT_ACCEPTED = "TERMS_AND_CONDITION_NOT_ACCEPTED"
    }

    /**
     * Its currency selects the provider name and terms URL resources, and flash sends it together
     * with id.
     */
    internal abstract val offerRequestDto: OfferRequestDto

    // Provider name. Depending on the currency.
    val providerName: String by lazy {
        // The resource name is built from the currency; for example, currency "EUR" looks up the
        // string haf_xbook_provider_EUR. Because of lazy, offerRequestDto is read only on first
        // access, after construction.
        val resId = appContext.resources.getIdentifier(
            "haf_xbook_provider_${offerRequestDto.currency}",
            "string",
            appContext.packageName
        )

        // getIdentifier returns 0 when no such resource exists, so a missing entry yields
        // "UNKNOWN".
        if (resId > 0) appContext.getString(resId) ?: "UNKNOWN" else "UNKNOWN"
    }

    // Booking error LiveData
    private val _bookingError = MutableLiveData<Event<BookingErrorState>>()
    val bookingError: LiveData<Event<BookingErrorState>> = _bookingError

    /**
     * Contains information for booking error handling.
     */
    class BookingErrorState(
        messageHtml: String,
        messageDetails: List<String> = emptyList(),
        conditionAgreements: List<String> = emptyList(),
        val firstButtonText: String? = null,
        val secondButtonText: String? = null,
        val thirdButtonText: String? = null,
        val fourthButtonText: String? = null,
        val bookingErrorStage: BookingErrorStage
    ) {
        /**
         * Details are appended as list items. For example, messageHtml "Missing:" with details
         * ["A", "B"] becomes "Missing:<li>A<li>B" before parsing. An empty list appends nothing.
         */
        val messageText: CharSequence = HtmlCompat.fromHtml(
            messageHtml + if (messageDetails.isEmpty()) "" else messageDetails.joinToString(prefix = "<li>", separator = "<li>"),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        /**
         * Each agreement is parsed on its own, so the UI gets one text per condition.
         */
        val conditionTexts: List<CharSequence> = conditionAgreements.map {
            @Suppress("DEPRECATION")
            Html.fromHtml(it)
        }
    }

    // Order number LiveData
    private val _orderNumber = MutableLiveData<Event<String>>()
    val orderNumber: LiveData<Event<String>> = _orderNumber

    /**
     * Convenience method to check if error has internal errors.
     * Based on error codes list.
     */
    private fun hasInternalErrors(errorDto: ErrorDto): Boolean {
        // True if at least one error falls outside the external set. An empty errors list gives
        // false, so it is treated as external.
        return errorDto.errors.any { !isExternalError(it) }
    }

    /**
     * Convenience method to check if error is external error.
     * Based on error code.
     */
    private fun isExternalError(error: ExampleError): Boolean {
        // Because && binds tighter than ||, the ref check applies only to FAILED_TO_CALL_XBOOK.
        // Every other listed code is external whatever its ref.
        return error.errorCode == FAILED_TO_CALL_XBOOK && (
                error.ref == BOOKEE_NOT_AVAILABLE
                    || error.ref == BOOKEE_LIMIT_REACHED
                    || error.ref == LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE
                ) || error.errorCode == MISSING_PROVIDER_APPROVAL
                || error.errorCode == CUSTOMER_BLOCKED
                || error.errorCode == AGE_VALIDATION_FAILED
                || error.errorCode == DATA_TRANSFER_NOT_ACCEPTED
                || error.errorCode == DRIVERS_LICENSE_VALIDATION_FAILED
                || error.errorCode == PASSPORT_VALIDATION_FAILED
                || error.errorCode == PAYMENT_DATA_MISSING
                || error.errorCode == TERMS_AND_CONDITION_NOT_ACCEPTED
                || error.errorCode == TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE
    }

    //region Error Handlers
    private fun firstInternalError(errorDto: ErrorDto): ExampleError? =
        errorDto.errors.firstOrNull { !isExternalError(it) }

    // Creates a booking error state and post a new event.
    private fun handleInternalError(error: ExampleError?) {
        // Builds the suffix passed as the format argument of the internal message. Code "X" with
        // ref "R" gives " (X, R)", and code "X" with no ref gives " (X)". A null error or null
        // code gives an empty string.
        val details = error?.let {
            it.errorCode?.let { code -> " ($code${it.ref?.let { ref -> ", $ref" } ?: ""})" }
        }.orEmpty()

        _bookingError.postEvent(BookingErrorState(
                messageHtml = appContext.getString(haf_R.string.haf_xbook_error_internal, details),
                firstButtonText = appContext.getString(haf_R.string.haf_xbook_error_ok),
                bookingErrorStage = BookingErrorStage.TRY_AGAIN_LATER
            )
        )
    }

    // Get specific first error from errorCodes list.
    private fun getExternalError(errorDto: ErrorDto, errorCode: String): ExampleError =
        errorDto.errors.first { it.errorCode == errorCode }
    //endregion

    private fun handleExternalError(exception: BookingException) {
        // Without an ErrorDto there are no codes to inspect, so the generic handleError is used.
        if (null != exception.error) {

            // Null codes are dropped before matching.
            val errorCodes = exception.error.errors.mapNotNull { it.errorCode }

            when {
                // Branches are tried in order, so when several codes are present only the first
                // matching group is shown. For example, CUSTOMER_BLOCKED together with
                // AGE_VALIDATION_FAILED produces only the blocked message.
                errorCodes.contains(FAILED_TO_CALL_XBOOK) -> {
                    // first() finds a match here because the code list was just checked to contain
                    // this code.
                    val callXBookError = getExternalError(exception.error, FAILED_TO_CALL_XBOOK)
                    when (callXBookError.ref) {
                        // BOOKEE_NOT_AVAILABLE goes to the inherited generic handler. Any other
                        // ref becomes part of a resource key in handleNamedExternalError.
                        BOOKEE_NOT_AVAILABLE -> handleError(exception)
                        else -> handleNamedExternalError(FAILED_TO_CALL_XBOOK, callXBookError.ref)
                    }
                }
                errorCodes.contains(MISSING_PROVIDER_APPROVAL) ->
                    handleNamedExternalError(MISSING_PROVIDER_APPROVAL)
                errorCodes.contains(CUSTOMER_BLOCKED) ->
                    handleNamedExternalError(CUSTOMER_BLOCKED)
                // Terms that lack a change date only get the general try-again message.
                errorCodes.contains(TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE) ->
                    handleErrorStage1()
                // Stages 2 to 4 each cover a pair of codes, and every code of the pair that is
                // present adds its own detail line.
                errorCodes.contains(AGE_VALIDATION_FAILED) ||
                errorCodes.contains(PAYMENT_DATA_MISSING) ->
                    handleErrorStage2(errorCodes)
                errorCodes.contains(DRIVERS_LICENSE_VALIDATION_FAILED) ||
                errorCodes.contains(PASSPORT_VALIDATION_FAILED) ->
                    handleErrorStage3(errorCodes)
                errorCodes.contains(TERMS_AND_CONDITION_NOT_ACCEPTED) ||
                errorCodes.contains(DATA_TRANSFER_NOT_ACCEPTED) ->
                    handleErrorStage4(errorCodes) // TERMS_AND_CONDITION_NOT_ACCEPTED || DATA_TRANSFER_NOT_ACCEPTED
                else ->
                    handleError(exception)
            }
        } else {
            handleError(exception)
        }
    }

// Booking Error Handler
    private fun handleErrorStage1() {
        _bookingError.postEvent(BookingErrorState(
                messageHtml = appContext.getString(haf_R.string.haf_xbook_error_general),
                firstButtonText = appContext.getString(haf_R.string.haf_xbook_error_ok),
                bookingErrorStage = BookingErrorStage.TRY_AGAIN_LATER
            )
        )
    }

    /**
     * Shows cancel, retry and to-profile buttons, with a bullet for each missing profile item.
     */
    private fun handleErrorStage2(errorCodes: List<String>) {

        val errorDetails = mutableListOf<String>().apply {
            if (errorCodes.contains(AGE_VALIDATION_FAILED)) {
                add(appContext.getString(haf_R.string.haf_xbook_error_details_age_validation))
            }
            if (errorCodes.contains(PAYMENT_DATA_MISSING)) {
                add(appContext.getString(haf_R.string.haf_xbook_error_details_payment_data))
            }
        }

        _bookingError.postEvent(BookingErrorState(
                messageHtml = appContext.getString(haf_R.string.haf_xbook_error_profile_incomplete, providerName),
                messageDetails = errorDetails,
                firstButtonText = appContext.getString(haf_R.string.haf_xbook_error_cancel),
                secondButtonText = appContext.getString(haf_R.string.haf_xbook_error_retry),
                thirdButtonText = appContext.getString(haf_R.string.haf_xbook_error_to_profile),
                bookingErrorStage = BookingErrorStage.MISSING_PROFILE_DATA
            )
        )
    }

    /**
     * Sets only the first and fourth buttons, leaving the second and third null.
     */
    private fun handleErrorStage3(errorCodes: List<String>) {

        val errorDetails = mutableListOf<String>().apply {
            if (errorCodes.contains(DRIVERS_LICENSE_VALIDATION_FAILED)) {
                add(appContext.getString(haf_R.string.haf_xbook_error_details_driving_license))
            }
            if (errorCodes.contains(PASSPORT_VALIDATION_FAILED)) {
                add(appContext.getString(haf_R.string.haf_xbook_error_details_passport))
            }
        }

        _bookingError.postEvent(BookingErrorState(
                messageHtml = appContext.getString(haf_R.string.haf_xbook_error_validation, providerName),
                messageDetails = errorDetails,
                firstButtonText = appContext.getString(haf_R.string.haf_xbook_error_cancel),
                fourthButtonText = appContext.getString(haf_R.string.haf_xbook_error_validate),
                bookingErrorStage = BookingErrorStage.MISSING_VALIDATION
            )
        )
    }

    /**
     * The texts go into conditionAgreements rather than messageDetails, so each appears as a
     * separate condition text. The terms text is formatted with the provider name and the
     * currency-specific terms URL.
     */
    private fun handleErrorStage4(errorCodes: List<String>) {

        val errorDetails = mutableListOf<String>().apply {
            if (errorCodes.contains(TERMS_AND_CONDITION_NOT_ACCEPTED)) {
                add(appContext.getString(haf_R.string.haf_xbook_error_details_terms_and_conditions, providerName, getTermsAndConditionsUrl()))
            }
            if (errorCodes.contains(DATA_TRANSFER_NOT_ACCEPTED)) {
                add(appContext.getString(haf_R.string.haf_xbook_error_details_data_transfer, providerName))
            }
        }

        _bookingError.postEvent(BookingErrorState(
                messageHtml = appContext.getString(haf_R.string.haf_xbook_error_accept_conditions, providerName),
                conditionAgreements = errorDetails,
                firstButtonText = appContext.getString(haf_R.string.haf_xbook_error_cancel),
                secondButtonText = appContext.getString(haf_R.string.haf_xbook_error_continue),
                bookingErrorStage = BookingErrorStage.MISSING_TERMS_CONDITIONS
            )
        )
    }
    //endregion

    private fun handleNamedExternalError(errorCode: String? = null, ref: String? = null) {

        // For example, code FAILED_TO_CALL_XBOOK with ref BOOKEE_LIMIT_REACHED gives
        // "haf_xbook_error_FAILED_TO_CALL_XBOOK_BOOKEE_LIMIT_REACHED". Without a ref, only the
        // code is appended.
        val key = "haf_xbook_error_$errorCode${ref?.let { "_$it" } ?: ""}"
        val identifier = appContext.resources.getIdentifier(key, "string", appContext.packageName)
        // If no string with that key exists, the general error text is shown.
        val errorMessage = if (identifier == 0) {
            appContext.getString(haf_R.string.haf_xbook_error_general)
        } else {
            appContext.getString(identifier)
        }

        _bookingError.postEvent(BookingErrorState(
                messageHtml = errorMessage,
                firstButtonText = appContext.getString(haf_R.string.haf_xbook_error_ok),
                bookingErrorStage = BookingErrorStage.TRY_AGAIN_LATER
            )
        )
    }

    /**
     * Only BookingException carries an ErrorDto that can be mapped. Other exceptions go to the
     * inherited handleError.
     */
    private fun handleOrderRequestError(serviceError: ServiceError) =
        if (serviceError.exception is BookingException) {

            val bookingException: BookingException = serviceError.exception

            // Internal errors take precedence: if any are present, only the first one is reported,
            // even when external codes exist as well.
            if (bookingException.error == null || !hasInternalErrors(bookingException.error)) {
                handleExternalError(bookingException)
            } else {
                handleInternalError(firstInternalError(bookingException.error))
            }
        } else {
            handleError(serviceError)
        }

    /**
     * Booking process.
     */
    open suspend fun orderFlow() {
        // Errors from getOffer go straight to handleError, bypassing the booking error code
        // mapping.
        when (val result = service.getOffer(offerRequestDto)) {
            is ServiceError -> handleError(result)
            is ServiceSuccess -> continueOrderFlow(result.data)
        }
    }

    /**
     * Uses only the first service offer of the first offer. A null anywhere along that chain
     * yields null, which continueOrderFlow reports as a retrieval error.
     */
    private fun fillOrderRequest(offerResult: OfferResponseDto): OrderRequest? =
        offerResult.offers?.firstOrNull()?.serviceOffers?.firstOrNull()?.signedOffer?.let { signedOffer ->
            OrderRequest(null, orderItems = listOf(OrderItemRequestDto(signedOffer = signedOffer)))
        }

    /**
     * The UI entry point; the whole flow runs inside one launched block.
     */
    fun performOrderRequest() {
        launchWithLoadingIndicator {
            orderFlow()
        }
    }

    /**
     * After acceptance succeeds, the flow restarts from getOffer. Any failure of the acceptance
     * call shows the stage 1 general message, whatever its cause.
     */
    fun performTermsAndConditionsRequest(termsAccepted: Boolean, dataTransferAccepted: Boolean) {
        launchWithLoadingIndicator {
            when (val result = service.acceptTermsAndConditions(termsAccepted, dataTransferAccepted)) {
                is ServiceError -> handleErrorStage1()
                is ServiceSuccess -> orderFlow()
            }
        }
    }

    /**
     * The data from placeOrder is passed to the continueOrderFlow overload that matches its type.
     */
    suspend fun continueOrderFlow(offerResponseDto: OfferResponseDto) {
        fillOrderRequest(offerResponseDto)?.let { orderRequest ->
            when (val result = service.placeOrder(orderRequest)) {
                is ServiceError -> handleOrderRequestError(result)
                is ServiceSuccess -> continueOrderFlow(result.data)
            }
        } ?: handleError("Error while retrieving offers.")
    }

    /**
     * Order numbers are posted only after the polled status reports completion.
     */
    suspend fun continueOrderFlow(orderNumberDto: OrderNumberDto) {

        // Order is confirmed, when the order status has been checked
        when (val orderNumber = orderNumberDto.orderNumber) {
            // A missing order number ends the flow with an error.
            null -> handleError("Invalid order number.")
            else ->
                if (confirmOrderAndGetStatus(orderNumber)) {
                    continueOrderFlow(orderNumber)
                } else {
                    handleError("Getting order status failed.")
                }
        }
    }

    /**
     * Confirms order by calling confirmOrder
     * and loops on getStatus until either ORDER_FAILED or ORDER_COMPLETED.
     *
     * @return confirmation flag.
     */
    suspend fun confirmOrderAndGetStatus(orderNumber: String): Boolean {

        var status: String?

        do {
            // No result of confirmOrder is read here; success is judged only from the status
            // polled afterwards.
            service.confirmOrder(orderNumber)

            delay(AFTER_CONFIRM_ORDER_DELAY)

            // getStatus returns only ORDER_COMPLETED, ORDER_VALID or ORDER_FAILED, so the loop
            // repeats only on ORDER_VALID.
            status = getStatus(orderNumber)

        } while (status == ORDER_VALID)

        // ORDER_FAILED returns false, which leads to the "Getting order status failed." error.
        return status == ORDER_COMPLETED
    }

    /**
     * Loops on getStatus API until ORDER_COMPLETED, ORDER_VALID or ORDER_FAILED is returned.
     */
    suspend fun getStatus(orderNumber: String): String? {
        // Starting from null forces at least one status request.
        var status: String? = null

        // A service error or an unrecognised status is treated as null and retried every 2000 ms,
        // with no limit on attempts.
        while (status != ORDER_COMPLETED && status != ORDER_VALID && status != ORDER_FAILED) {
            status = when (val result = service.getOrderStatus(orderNumber)) {
                is ServiceError -> null
                is ServiceSuccess -> result.data.orderStatus
            }

            // Leaving here skips the delay once a final status has arrived.
            if (status == ORDER_COMPLETED || status == ORDER_VALID || status == ORDER_FAILED) {
                break
            }
            delay(GET_ORDER_STATUS_RETRY_DELAY)
        }
        return status
    }

    /**
     * Order was completed. Posts the order number.
     */
    open suspend fun continueOrderFlow(orderNumber: String) {
        // Open, so subclasses can override what happens once the order is complete.
        _orderNumber.postEvent(orderNumber)
    }

    /**
     * Runs in viewModelScope with no loading indicator, and its result is not read.
     */
    fun flash() = viewModelScope.launch {
        service.flashVehicle(offerRequestDto.currency, offerRequestDto.id)
    }

    //region Error handling after booking
    private fun getTermsAndConditionsUrl(): String {
        // Same currency-based lookup as providerName; for example, currency "EUR" reads the string
        // haf_xbook_url_agb_EUR.
        val resId = appContext.resources.getIdentifier(
            "haf_xbook_url_agb_${offerRequestDto.currency}",
            "string",
            appContext.packageName
        )
        // Falls back to an empty URL when the resource does not exist.
        return if (resId > 0) appContext.getString(resId) ?: "" else ""
    }
    //endregion
}
