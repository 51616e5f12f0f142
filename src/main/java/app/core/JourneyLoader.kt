/*
 * Loads journey details and stop lists from the HCI backend and wraps the outcome in a Result.
 * Both fetch paths call fetchHciResult, which first finds the matching journey, then builds a
 * details request for its handle and sends it with a new HciClient. The response is turned into
 * details by the request builder's cache. Request and matching errors are caught and returned as
 * Result.failure instead of being thrown. toHciError turns such a failure back into a
 * RequestError, and the two load methods run their work in the caller's lifecycle scope, which is
 * cancelled when that lifecycle is destroyed.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.MatchingJourney
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails
import de.talnolor.utils.concurrency.ControlledRunner
import kotlinx.coroutines.launch

/**
 * Loads journey details and stop sequences via HCI requests.
 */
class JourneyLoader(context: Context) {

    private val appContext: Context = context
    private val hciService: HciJourneyRequestBuilder = HciConfigFactory.createVmAccess(context)
    
    val journeyRunner = ControlledRunner<Result<Journey>>()

    /**
     * Load full journey details.
     * For KERNEL journeys, returns immediately without loading.
     */
    suspend fun fetchJourneyResult(journey: Journey): Result<Journey> {
        // KERNEL journeys are returned as they are, with no network request.
        if (journey.handle.source == JourneyHandle.Source.KERNEL) {
            return Result.success(journey)
        }
        // Any throwable is caught below and returned as a failure, including a failed match from
        // fetchHciResult and the RequestException3 thrown when the response cannot be used.
        return try {
            val response = fetchHciResult(journey)
            val details = hciService.cache.toJourneyDetails(response)
            // Success needs the converted details and a first service result of the details type
            // with both journey and common set; any other case falls through to the error below.
            if (details != null) {
                val serviceResult = response.svcResL.firstOrNull()
                val detailsResult = serviceResult?.res as? HCIServiceResult_JourneyDetails
                val hciJourney = detailsResult?.journey
                val common = detailsResult?.common
                if (hciJourney != null && common != null) {
                    val impl = JourneyImpl(common, hciJourney)
                    // The new JourneyImpl is built from the raw HCI journey and then filled with
                    // the converted details.
                    impl.onResult(details)
                    return Result.success(impl)
                }
            }
            // The error comes from the first service result; if toResultError gives null, a
            // generic "unknown HCI error" is used.
            val serviceError = response.svcResL?.firstOrNull()?.err
            throw RequestException3(HciUtils.toResultError(response, serviceError)
                ?: RequestError("unknown HCI error"))
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    /**
     * Load stop sequence for a journey.
     * If journey already has stops loaded and force=false, returns immediately.
     */
    suspend fun fetchStops(journey: Journey, force: Boolean): Result<StopList> {
        // force = true always refetches, even when stops are already loaded.
        if (!force && journey.hasStopSequenceLoaded()) {
            return Result.success(journey.allStops)
        }
        return try {
            val response = fetchHciResult(journey)
            // The converted details are returned as the StopList.
            hciService.cache.toJourneyDetails(response)?.let { Result.success<StopList>(it) }
                ?: throw RequestException3(
                    HciUtils.toResultError(response, response.svcResL?.firstOrNull()?.err)
                        ?: RequestError("unknown HCI error")
                )
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    private suspend fun fetchHciResult(journey: Journey): HCIResult {
        // getOrThrow rethrows a failed match, and the calling fetch method turns it into a
        // failure.
        val matchingJourney = JourneyMatcher(appContext, journey).findMatchingJourney().getOrThrow()
        val request = hciService.buildJourneyDetailsRequest(matchingJourney.handle)
        val client = HciClient(appContext, 0)
        return client.requestSuspend(request)
    }

    fun toHciError(e: Throwable): RequestError {
        // A RequestException3 keeps its own error info. Any other throwable becomes CGI_FAIL
        // carrying its message.
        return (e as? RequestException3)?.errorInfo
            ?: RequestError(RequestError.RequestErrorCode.CGI_FAIL, e.message, null)
    }

    /**
     * force is false, so stops already loaded on the journey are reused without a request.
     */
    suspend fun fetchStopsForMatch(journey: MatchingJourney): Result<StopList> = fetchStops(journey, force = false)

    /**
     * Loads the journey details in the lifecycle scope of [lifecycleOwner] and reports to [callback].
     */
    fun loadJourney(lifecycleOwner: LifecycleOwner, journey: Journey, callback: LoadDataCallback) {
        lifecycleOwner.lifecycleScope.launch {
            JourneyDataLoader(this@JourneyLoader, journey, true, callback).loadAndDeliver()
        }
    }

    /**
     * Loads the journey in the lifecycle scope of [lifecycleOwner] and reports to [callback].
     */
    fun loadJourneyWithCallback(
        lifecycleOwner: LifecycleOwner,
        journey: Journey,
        callback: JourneyLoadCallback
    ) {
        lifecycleOwner.lifecycleScope.launch {
            journeyLoadCoroutine(journey, callback)
        }
    }
}
