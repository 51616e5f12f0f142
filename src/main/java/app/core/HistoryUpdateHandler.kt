/*
 * Answers possible-destination requests in three steps: it checks connectivity, refreshes the
 * request's stored journey, and then sends one HCI request on the Default dispatcher. When the
 * history-update flag is on, revitalized locations from the answer are written back into the
 * request. The trip list is built from the same answer and can also supply a missing start.
 * Validation and request failures come back as Result.failure instead of being thrown.
 */
package app.core

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryUpdate
import de.talnolor.hci.model.HCIResult
import de.talnolor.net.hci.HciRecorder
import de.talnolor.utils.toFailure
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import de.talnolor.utils.isDeviceOnline

class HistoryUpdateHandler(private val context: Context) : DataSource {

    companion object HistoryUpdateSettings {
        /**
         * Read once when the companion is initialized, so config changes made later in the process
         * are not seen.
         */
        private val historyUpdateInSearch =
            MainConfig.getInstance().getBoolean("HISTORY_UPDATE_IN_SEARCH", false)

        fun isHistoryUpdateEnabled(): Boolean {
            return historyUpdateInSearch
        }
    }

    override fun validateRequest(request: PossibleDestinationsRequest): RequestError {
        return RequestError(if (context.isDeviceOnline()) RequestError.RequestErrorCode.NONE else RequestError.RequestErrorCode.DEVICE_OFFLINE, null, null)
    }

    override suspend fun searchConnections(
        request: PossibleDestinationsRequest,
        accessMode: ListenerBroadcaster.CacheMode,
        logIdentifier: String
    ): Result<TripSectionList> {
        // The search continues only when toFailure gives null.
        validateRequest(request).toFailure<TripSectionList>()?.let { return it }
        try {
            refreshJourney(request)
        } catch (error: Throwable) {
            // Errors from refreshJourney become a request error with ONLINE_MATCH_FAILED as the
            // fallback code; if toFailure still yields null, the search runs with the journey left
            // unchanged.
            error.toRequestError(
                fallbackErrorCode = RequestError.RequestErrorCode.ONLINE_MATCH_FAILED
            ).toFailure<TripSectionList>()?.let { return it }
        }

        return withContext(Dispatchers.Default) {
            val handler: StationBoardRequestBuilder = HciConfigFactory.createVoAccess(context)
            try {
                val hciClient = HciClient(context, 0)
                hciClient.setRecording(
                    AccessModeConverter.convert(accessMode),
                    HciRecorder.FileNamer(logIdentifier, false, "")
                )
                val sr = handler.buildRequest(request, request.date)
                val scr: HCIResult = hciClient.requestSuspend(sr)

                val originalHistoryEntry = request
                // The locations are replaced only when the flag is on, the request has a start and
                // the history update returns a result.
                if (HistoryUpdateSettings.isHistoryUpdateEnabled() && originalHistoryEntry?.start != null) {
                    HistoryUpdate.applyRevitalizedStationTableRequestParams(
                        handler.parseResult(scr),
                        originalHistoryEntry
                    )?.let {
                        originalHistoryEntry.locations = it.locations
                    }
                }

                val list = handler.options.createTrip(request, scr)
                // An error answer of the server ends as a failure, not as an empty board.
                list.error?.let { throw RequestException3(it) }

                // take the start location from the first result
                if ((request.start == null || request.start!!.type == Location.TYP_DUMMY) && list.size() > 0) {
                    // Also replaces a start of type TYP_DUMMY; the size check keeps an empty list
                    // from being indexed.
                    request.start = list[0].firstStop.location
                }


                Result.success(list)
            } catch (e: Throwable) {
                // Errors from building, sending and parsing, and the RequestException3 above, all
                // end here as a failure value.
                return@withContext Result.failure(e)
            }
        }
    }

    /**
     * Does nothing without a journey or when the matcher decides no online query is needed; a
     * failed match is thrown by getOrThrow for the caller to handle.
     */
    suspend fun refreshJourney(request: PossibleDestinationsRequest) {
        val oldJourney: Journey? = request.getJourney()
        if (oldJourney != null) {
            val matcher = JourneyMatcher(context, oldJourney)
            if (matcher.shouldQueryOnline()) {
                val newJourney: Journey = matcher.findMatchingJourney(true).getOrThrow()
                request.setJourney(newJourney)
            }
        }
    }

    override fun getRequests(): RequestFilter<PossibleDestinationsRequest>? {
        return null
    }
}
