package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.booking.service.OperationsDto
import io.ktor.client.call.DoubleReceiveException
import io.ktor.client.call.NoTransformationFoundException
import io.ktor.client.call.UnsupportedContentTypeException
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.ifNoneMatch
import java.io.IOException
import kotlinx.serialization.SerializationException

class EntitlementApi(private val context: Context) {

    /**
     * Error response of the backend, carrying the code and detail of its first error entry.
     */
    class ApiException(val errorDto: ErrorDto? = null) : Exception() {
        /**
         * Only the first error entry is used; both values are null when the DTO or its list is
         * null or empty.
         */
        val errorCode: String? = errorDto?.errors?.firstOrNull()?.code
        val errorDetail: String? = errorDto?.errors?.firstOrNull()?.detail
        override val message: String
            get() {
                // Message falls back from code to detail to title, then to "unknown error" when
                // there is no first entry.
                val errs = errorDto?.errors?.firstOrNull()
                return errs?.let {
                    it.code ?: it.detail ?: it.title
                } ?: "unknown error"
            }
    }

    /**
     * Base url of the sales platform API.
     */
    private val baseUrl =
        MainConfig.getInstance().getString("SALES_PLATFORM_URL", "") + "/api/b2c/m/v1"

    /**
     * Key/Value Storage for etag header of SPF-backend
     */
    val eTagCache = ServiceLocator.getStore("EntitlementSynchronizer.eTag")

    /**
     * Stores the etag of the last entitlement response
     */
    private fun setETag(value: String?) {
        eTagCache.put("eTag", value)
    }

    /**
     * The ktor http client
     */
    private val client = HttpClientProvider.createHttpClient()

    /**
     * Resolved anew on every request that has no explicit token.
     */
    val tokenLoader: suspend () -> String? = { RuntimeConfigProviderRegistry.resolveValue(context, "de.talnolor.auth.TOKEN") as String? }

    /**
     * Loads the entitlements from the backend.
     * The etag of the response is stored and sent as If-None-Match with the next request.
     */
    suspend fun postEntitlement(
        deviceId: String?,
        token: String?
    ): Result<MobileEntitlementMetaDataCollection> {
        val language = context.getString(R.string.haf_config_language_key3)
        return executeSafely(sendRefreshToken = false) {
            val response = client.post("$baseUrl/entitlement") {
                authenticate(token)
                if (deviceId != null) {
                    header("x-spf-device-id", deviceId)
                }
                // The stored ETag from the last entitlement response goes out as If-None-Match.
                eTagCache.get("eTag")?.let {
                    ifNoneMatch(it)
                }
                setBody(MobileEntitlementMetaDataFilterOptions(lang = language))
            }
            val result = response.body<MobileEntitlementMetaDataCollection>()
            // The ETag is stored only after the body decoded, so a failed decode keeps the
            // previous value; a response without an ETag header stores null.
            setETag(response.headers[HttpHeaders.ETag])
            Result.success(result)
        }
    }

    suspend fun getOrder(orderId: String): Result<OrderResponseDto> =
        sendRequest<Any, OrderResponseDto>("$baseUrl/entitlement/$orderId/order", HttpMethod.Get, EmptyContent)

    suspend fun getUsage(usageId: String): Result<TierUsageBase> =
        sendRequest<Any, TierUsageBase>("$baseUrl/usage/$usageId", HttpMethod.Get, EmptyContent)

    suspend fun createOperation(usageId: String, body: BaseDto): Result<OperationIdResponseDto> =
        sendRequest<BaseDto, OperationIdResponseDto>("$baseUrl/usage/$usageId/operation", HttpMethod.Post, body)

    suspend fun getOperation(usageId: String, operationId: String): Result<UsageOperationDto> =
        sendRequest<Any, UsageOperationDto>("$baseUrl/usage/$usageId/operation/$operationId", HttpMethod.Get, EmptyContent)

    suspend fun getOperations(usageId: String): Result<OperationsDto> =
        sendRequest<Any, OperationsDto>("$baseUrl/usage/$usageId/operation", HttpMethod.Get, EmptyContent)

    /**
     * Sends an authenticated request and decodes the response body.
     * Error responses are turned into an [ApiException].
     */
    private suspend inline fun <reified B, reified T> sendRequest(
        url: String,
        method: HttpMethod,
        body: B?
    ): Result<T> =
        executeSafely(sendRefreshToken = true) {
            val response = client.request(url) {
                this.method = method
                authenticate()
                setBody(body)
            }
            Result.success(response.body<T>())
        }

    /**
     * Sets the JSON content type and the bearer token; without a given token it is loaded by [tokenLoader].
     */
    private suspend fun HttpRequestBuilder.authenticate(token: String? = null) {
        contentType(ContentType.Application.Json)
        // An explicit token takes precedence; if both it and the loaded token are null, no
        // Authorization header is sent.
        val bearerToken = token ?: tokenLoader()
        if (bearerToken != null) {
            header(HttpHeaders.Authorization, "Bearer $bearerToken")
        }
    }

    private suspend fun <T> executeSafely(
        sendRefreshToken: Boolean,
        executeHttp: suspend () -> Result<T>
    ): Result<T> {
        // Only the listed types are caught; any other throwable propagates to the caller.
        return try {
            executeHttp()
        } catch (e: ResponseException) {
            // Only callers passing true get an ApiException built from the error body;
            // postEntitlement passes false and receives the raw ResponseException.
            if (sendRefreshToken) {
                // decode the error body into an ApiException
                executeSafely(sendRefreshToken = false) {
                    // Decoding the error body runs in a nested executeSafely with the flag off, so
                    // a body that fails to decode becomes a failure instead of throwing, and the
                    // recursion stops after one level.
                    Result.failure(ApiException(e.response.call.body<ErrorDto?>()))
                }
            } else {
                Result.failure(e)
            }
        } catch (noTransform: NoTransformationFoundException) {
            // no decoder for return type
            Result.failure(noTransform)
        } catch (e: UnsupportedContentTypeException) {
            // ContentNegotiation decoder is not able to decode the response
            Result.failure(e)
        } catch (e: SerializationException) {
            // kotlinx serialization failed to decode
            Result.failure(e)
        } catch (e: DoubleReceiveException) {
            // call.body<>() was called twice
            Result.failure(e)
        } catch (e: IOException) {
            Result.failure(e)
        } catch (nse: NoSuchMethodError) {
            // NoSuchMethodError is an Error, so it is mapped to an exception carrying only its
            // message before being wrapped in a Result.
            Result.failure(NoSuchMethodException(nse.message))
        }
    }
}
