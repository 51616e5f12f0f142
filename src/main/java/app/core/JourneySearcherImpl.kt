/*
 * Searches for matching journeys. It checks connectivity first, then picks one of three request
 * kinds from the parameters, sends it through HciClient and builds a journey list from the
 * response. Any exception thrown inside the try, including the one for an empty list, comes back
 * as Result.failure instead of propagating.
 */
package app.core

import android.content.Context
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.toFailure
import app.core.RequestError.RequestErrorCode
import de.talnolor.utils.isDeviceOnline

internal class JourneySearcherImpl(private val context: Context) : MatchingJourneyRepository {
    private val journeyHandler: JourneyGeoPosRequestBuilder = HciConfigFactory.createJourneyHandler(context)

    override fun getRequestFlow(): RequestFilter<RequestParameters>? = null

    override suspend fun findMatchingJourneys(params: RequestParameters): Result<List<MatchingJourney>> {
        return try {
            // 1. Check internet
            val networkFailure: Result<List<MatchingJourney>>? = getNetworkError().toFailure()
            if (networkFailure != null) {
                return networkFailure
            }

            // 2. Build the request based on the search parameters
            val request = when {
                // A train name takes priority over a start, so a request with both set still
                // becomes a journey-match request. With neither set, the bounding-box request is
                // used.
                params.trainName != null -> journeyHandler.createJourneyMatchRequest(params)
                params.start != null -> journeyHandler.createRingRequest(params)
                else -> journeyHandler.createBoundingBoxRequest(params)
            }

            // 3. Send to server
            val result = HciClient(context, 0).requestSuspend(request)

            // 4. Parse the response; fails if the handler state is missing
            journeyHandler.state!!

            val list: List<MatchingJourney> = JourneyListBuilder.buildJourneyList(result)
            if (list.isEmpty()) {
                // This is thrown inside the try, so the catch below returns it as a failure rather
                // than an empty success.
                throw RequestException3(RequestErrorCode.TRAINSEARCH_EMPTY_RESULT, null)
            }
            Result.success(list)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    fun getNetworkError(): RequestError {
        val errorCode = if (context.isDeviceOnline()) {
            RequestErrorCode.NONE
        } else {
            RequestErrorCode.DEVICE_OFFLINE
        }
        return RequestError(errorCode, null, null)
    }
}
