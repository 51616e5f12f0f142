/*
 * Searches for matching journeys by train name without a network request, running the work on the
 * default dispatcher. runCatching turns any exception into a failed Result.
 */
package app.core

import android.content.Context
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.IconKeyProvider

/**
 * Provides train search functionality as a MatchingJourneyRepository.
 */
class TrainSearchProvider(context: Context) : MatchingJourneyRepository {

    private val iconKeyProvider: IconKeyProvider
    private val noError: RequestError = RequestError(RequestError.RequestErrorCode.NONE, null)

    init {
        this.iconKeyProvider = IconKeyProvider(context)
    }

    override suspend fun findMatchingJourneys(request: RequestParameters): Result<ArrayList<MatchingJourney>> {
        return runCatching { BackgroundRunner.runOnDefault {
            // A missing train name becomes a failed Result through runCatching.
            if (request.trainName == null) {
               throw IllegalArgumentException("train name must be set for offline search")
            }

            request.trainName
            // Does not return normally.
            NativeLibInit.initNative()
            ArrayList<MatchingJourney>()
        } }
    }

    /**
     * No request flow is provided.
     */
    override fun getRequestFlow(): RequestFilter<RequestParameters?>? {
        return null
    }
}
