package de.talnolor.booking.service

import app.core.booking.api.ServiceResult
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.DoubleReceiveException
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.UnsupportedContentTypeException
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.ContentConvertException
import io.ktor.util.reflect.TypeInfo
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import io.ktor.util.toByteArray
import java.io.IOException
import kotlinx.serialization.SerializationException
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class BookingService constructor(
    private val baseUrl: String,
    client: HttpClient?
) {

    companion object {
        private const val TAG = "BookingService"

        fun <T : HttpClientEngineConfig> createClient(
            engine: HttpClientEngineFactory<T>,
            clientConfig: HttpClientConfig<T>.() -> Unit
        ): HttpClient =
            HttpClient(engine) {
                // The configuration runs inside the engine-typed client builder, so
                // engine-specific settings are available to it.
                clientConfig()
            }
    }

    /**
     * Uses the default Android client with response logging.
     */
    constructor(baseUrl: String) : this(baseUrl, null)

    private var accessToken: String? = null
    private var loggingCallback: LoggingCallback? = null

    /**
     * Only the default Android client installs the response observer. A client passed in does no
     * logging unless it was configured for it.
     */
    private val client: HttpClient = client ?: createClient(Android) {
        // As in the 1.x client, a response that is not a success throws a ResponseException.
        expectSuccess = true
        JsonFeatureConfigurer {}(this)
        install(ResponseObserver) {
            onResponse { response ->
                response.log()
            }
        }
    }

    private var userAgent = "Example Booking Client"
    private val headers = HashMap<String, String>()

    /**
     * Error of an unsuccessful booking service response.
     */
    class BookingException(@JvmField val error: ErrorDto? = null) : Exception() {

        // Takes the first error only, falling back from errorCode to ref to errorUid. It is
        // "unknown error" when there is no ErrorDto, the list is empty or all three fields are
        // null.
        override val message: String
            get() = error?.errors?.firstOrNull()?.let { it.errorCode ?: it.ref ?: it.errorUid }
                ?: "unknown error"
    }

    fun getAccessToken(): String? {
        return accessToken
    }

    fun setAccessToken(accessToken: String?) {
        this.accessToken = accessToken
    }

    fun setUserAgent(userAgent: String) {
        this.userAgent = userAgent
    }

    fun addHeader(key: String, value: String) {
        headers[key] = value
    }

    fun setLoggingCallback(loggingCallback: LoggingCallback?) {
        this.loggingCallback = loggingCallback
    }

    fun getLoggingCallback() = loggingCallback

    fun getUserAgent(): String {
        return userAgent
    }

    /**
     * Sets the JSON content type, the user agent, the added headers and, if present, the bearer
     * access token.
     */
    private fun HttpRequestBuilder.defaultHeaders() {
        contentType(ContentType.Application.Json)
        header(HttpHeaders.UserAgent, userAgent)
        // header() appends, so a key added here that is also set above, such as User-Agent, is
        // sent with both values.
        this@BookingService.headers.forEach {
            header(it.key, it.value)
        }
        // The Authorization header is only sent while a token is set. Setting it to null stops
        // sending it.
        accessToken?.let {
            header(HttpHeaders.Authorization, "Bearer $it")
        }
    }


    /**
     * Gets the identity card checks of the current customer.
     *
     * @return The list of identity card checks.
     */
    internal suspend fun checkIdentityCards(): ServiceResult<IdentityCardCheckListResponseDto> =
        get("$baseUrl/v1/customer/identity-card-checks")

    /**
     * Requests an identity card check of the current customer in the given mode.
     *
     * @param mode The check mode, appended to the request path.
     * @param request The data sent with the check, if any.
     * @return The result of the identity card check.
     */
    internal suspend fun checkIdentityCard(
        mode: String,
        request: IdentityCardCheckRequestDto?
    ): ServiceResult<IdentityCardCheckResultDto> = post(
        "$baseUrl/v1/customer/identity-card-checks/$mode",
        request
    )

    /**
     * Sends the user's approvals of the terms of the mobility provider, stamped with the current time.
     *
     * @param acceptPrivacyPolicy True to send the privacy policy approval.
     * @param acceptGeneralTermsAndConditions True to send the general terms and conditions approval.
     * @return A success if the server answered with 200 OK, an error otherwise.
     */
    internal suspend fun acceptTermsAndConditions(
        acceptPrivacyPolicy: Boolean,
        acceptGeneralTermsAndConditions: Boolean
    ): ServiceResult<Unit> =
        withErrorHandling {
            // Both approvals share one timestamp: ISO 8601 with milliseconds and the local zone
            // offset.
            val nowString = DateTime.now().toString(ISODateTimeFormat.dateTime())

            val response = client.post("$baseUrl/v1/customer/mobility-provider-approval") {
                defaultHeaders()

                // An approval passed as false is sent as null, not as a refusal.
                setBody(AddMobilityProviderApprovalRequestDto(
                    null,
                    if (acceptPrivacyPolicy) nowString else null,
                    null,
                    if (acceptGeneralTermsAndConditions) nowString else null,
                    null
                ))
            }

            // Only 200 counts as success. Any other status that gets here gives a BookingException
            // with no ErrorDto, whose message is "unknown error".
            if (response.status == HttpStatusCode.OK) {
                ServiceResult.ServiceSuccess(Unit)
            } else {
                ServiceResult.ServiceError(BookingException())
            }
        }

    /**
     * Gets the offers for the specified request.
     *
     * @param request The filters used for the offer request.
     * @return The offers.
     */
    internal suspend fun getOffer(request: OfferRequestDto): ServiceResult<OfferResponseDto> =
        post("$baseUrl/v1/offer", request)

    /**
     * Places an order.
     *
     * @param request The information about what should be ordered.
     * @return The result of the service request. In case of success it returns the order number.
     */
    internal suspend fun placeOrder(
        request: OrderRequest
    ): ServiceResult<OrderNumberDto> = post("$baseUrl/v1/order", request)

    /**
     * Confirms the specified order.
     *
     * @param orderId The id of the order to be confirmed.
     * @return A success if the server answered with 204 No Content, an error otherwise.
     */
    internal suspend fun confirmOrder(orderId: String): ServiceResult<Unit> = withErrorHandling {
        val response = client.post("$baseUrl/v1/order/$orderId/confirm") {
            defaultHeaders()
        }

        // Only 204 counts as success. Even 200 is reported as an error.
        if (response.status == HttpStatusCode.NoContent) {
            ServiceResult.ServiceSuccess(Unit)
        } else {
            ServiceResult.ServiceError(BookingException())
        }
    }

    /**
     * Requests the vehicle of the given provider and bookee context to flash.
     *
     * @param providerId The unique id of the provider of the vehicle.
     * @param bookeeContext The bookee context of the vehicle.
     * @return The result of the service request.
     */
    internal suspend fun flashVehicle(
        providerId: String,
        bookeeContext: String
    ): ServiceResult<Unit> = post(
        "$baseUrl/v1/bookee/vehicle-flash",
        FlashVehicleRequestDto(providerId, bookeeContext)
    )

    /**
     * Creates a bookee context.
     *
     * @param bookeeContextRequestDto The request data to create the bookee context.
     * @return The result of the service request. In case of success the bookee context.
     */
    internal suspend fun createBookeeContext(
        bookeeContextRequestDto: BookeeContextRequestDto
    ): ServiceResult<BookeeContextResponseDto> = post("$baseUrl/v1/context/bookee", bookeeContextRequestDto)

    /**
     * Gets a page of the orders of the current customer in descending order.
     *
     * @param page The page of the response.
     * @param pageSize The page size.
     * @return The request result containing the list of orders.
     */
    internal suspend fun getBookingList(page: Int, pageSize: Int): ServiceResult<OrdersListResponseDto> =
        withErrorHandling {
            // The sort direction is always descending. Callers choose only the page and its size.
            val pages = PageRequestDto(page, pageSize, OrderBy.DESC)

            val response = client.get("$baseUrl/v1/order") {
                defaultHeaders()
                parameter("page", pages.page)
                parameter("pageSize", pages.pageSize)
                // The enum value is sent as its string form.
                parameter("orderBy", pages.orderBy)
            }.body<OrdersListResponseDto>()

            ServiceResult.ServiceSuccess(response)
        }

    /**
     * Gets the order details of the specified order number.
     *
     * @param orderNumber The order number to query for.
     * @return The complete information of the order if successful.
     */
    internal suspend fun getOrder(orderNumber: String): ServiceResult<OrderResponseDto> =
        get("$baseUrl/v1/order/$orderNumber")

    /**
     * Gets only the status of the order of the specified order number.
     *
     * @param orderNumber The order number to query for.
     * @return The status of the order if successful.
     */
    internal suspend fun getOrderStatus(orderNumber: String): ServiceResult<OrderStatusResponseDto> =
        get("$baseUrl/v1/order/$orderNumber/status")

    /**
     * Gets the usage details of the specified booking id.
     *
     * @param bookingId The unique booking id to query for.
     * @return The complete information of the usage if successful.
     */
    internal suspend fun getUsage(bookingId: String): ServiceResult<UsageDto> =
        get("$baseUrl/v1/usage/$bookingId")

    /**
     * Gets the usages for the specified list of booking ids.
     *
     * @param bookingIds The list of booking ids to get the usages for.
     * @return The list of usages for the provided booking ids.
     */
    internal suspend fun getUsagesOfBookings(bookingIds: List<String>): ServiceResult<UsageListDto> =
        withErrorHandling {
            val request = BookingIdsRequestDto(false, bookingIds)
            post("$baseUrl/v1/usage/bookingIds", request)
        }

    /**
     * Gets the list of operations of the usage of the specified booking id.
     *
     * @param bookingId The booking id to query for.
     * @return The list of operations of the specified booking id.
     */
    internal suspend fun getOperations(bookingId: String): ServiceResult<OperationsDto> =
        get("$baseUrl/v1/usage/$bookingId/operation")

    /**
     * Gets the details of the specified operation of the usage of the specified booking id.
     *
     * @param bookingId The booking id to query for.
     * @param operationId The operation id for the operation to query for.
     * @return The details of the operation if successful.
     */
    internal suspend fun getOperation(bookingId: String, operationId: String): ServiceResult<UsageOperationDto> =
        get("$baseUrl/v1/usage/$bookingId/operation/$operationId")

    /**
     * Executes an operation on the usage of the specified booking id.
     *
     * @param bookingId The booking id of the usage.
     * @param operationDto The operation to execute.
     * @return The id of the operation.
     */
    internal suspend fun executeOperation(bookingId: String, operationDto: OperationDto): ServiceResult<OperationIdResponseDto> =
        post("$baseUrl/v1/usage/$bookingId/operation", operationDto)

    /**
     * Passes this response and its request to the logging callback, then discards what is left
     * of the response body.
     */
    suspend fun HttpResponse.log() {
        val nowMillis = System.currentTimeMillis()
        // The request and response entries share this id so the callback can pair them. Adding the
        // thread id keeps two calls logged in the same millisecond apart, e.g. "1000_7" and
        // "1000_9".
        val nowMillisString = "${nowMillis}_${Thread.currentThread().id}"

        val requestHeaders = hashMapOf<String, List<String>>()

        val url = call.request.url.toString()
        // Only text bodies reach the log. Any other content type gives a null payload.
        val payload = call.request.content.let { httpContent ->
            (httpContent as? TextContent)?.text
        }

        call.request.headers.forEach { key, value ->
            // the access token is not handed to the log
            requestHeaders[key] = if (key.equals(HttpHeaders.Authorization, ignoreCase = true)) listOf("***") else value
        }

        //log the request
        loggingCallback?.logRequest(nowMillis, nowMillisString, url, payload, call.request.method.value, requestHeaders)

        // Reads the whole remaining response body into memory. This happens for every response,
        // even one with no logging callback set.
        val content = bodyAsChannel()
        val responsePayload = content.toByteArray()

        val responseHeaders = hashMapOf<String, List<String>>()
        headers.forEach { key, value ->
            responseHeaders[key] = value
        }
        //log the response
        loggingCallback?.logResponse(
            nowMillisString,
            responsePayload,
            responseHeaders
        )

        // If the body was not read to the end, the rest is discarded so the response channel is
        // not left open with unread bytes.
        if (!content.isClosedForRead) {
            content.discard(Long.MAX_VALUE)
        }
    }

    suspend fun ResponseException.getError(): ServiceResult<Nothing> {
        return response?.let { response ->
            try {
                // The error body is read as ErrorDto. If it cannot be received or parsed, the
                // nested handler returns that failure as the error instead of the server's
                // ErrorDto.
                withErrorHandling<Nothing> {
                    val dto = response.call.body<ErrorDto>()
                    ServiceResult.ServiceError(BookingException(dto))
                }
            } catch (e: SerializationException) {
                ServiceResult.ServiceError(this@getError)
            }
        } ?: ServiceResult.ServiceError(this)
    }


    /**
     * Runs the block and turns response, transformation, serialization and I/O failures into a
     * [ServiceResult.ServiceError].
     */
    suspend fun <T> withErrorHandling(
        block: suspend () -> ServiceResult<T>
    ): ServiceResult<T> {
        // Only the listed exception types become a ServiceError. Anything else, including
        // coroutine cancellation, propagates to the caller.
        return try {
            block()
        } catch (ex: ResponseException) {
            ex.getError()
        } catch (ex: NoTransformationFoundException) {
            ServiceResult.ServiceError(ex)
        } catch (ex: UnsupportedContentTypeException) {
            ServiceResult.ServiceError(ex)
        } catch (ex: SerializationException) {
            ServiceResult.ServiceError(ex)
        } catch (ex: ContentConvertException) {
            ServiceResult.ServiceError(ex)
        } catch (ex: DoubleReceiveException) {
            ServiceResult.ServiceError(ex)
        } catch (ex: IOException) {
            ServiceResult.ServiceError(ex)
        } catch (ex: NoSuchMethodError) {
            // The Error is wrapped in an exception that keeps its message, so it is returned as a
            // result instead of escaping.
            ServiceResult.ServiceError(NoSuchMethodException(ex.message))
        }
    }

    private suspend inline fun <reified REQ, reified RESP> post(
        url: String,
        httpBody: REQ
    ): ServiceResult<RESP> = request(url, HttpMethod.Post, httpBody)

    /**
     * GET requests never carry a body. The request type is Any? only to fit request().
     */
    private suspend inline fun <reified RESP> get(
        url: String
    ): ServiceResult<RESP> = request<Any?, RESP>(url, HttpMethod.Get, null)

    /**
     * RESP is reified so the client can deserialize the body into the caller's type. Non-2xx
     * responses that make the client throw are handled by withErrorHandling.
     */
    private suspend inline fun <reified REQ, reified RESP> request(
        url: String,
        method: HttpMethod,
        httpBody: REQ
    ): ServiceResult<RESP> = withErrorHandling {
        val response = client.request(url) {
            this.method = method
            defaultHeaders()

            // A null body leaves the request's default empty content, so nothing is serialized.
            // get() relies on this.
            if (httpBody != null) {
                // As in the 1.x client, the body is written as its runtime class.
                setBody(httpBody, TypeInfo(httpBody::class, httpBody::class.java))
            }
        }.body<RESP>()

        ServiceResult.ServiceSuccess(response)
    }
}
