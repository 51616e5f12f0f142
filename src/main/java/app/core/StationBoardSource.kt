/*
 * Provides a data source for requests with possible destinations that accepts only starts of type
 * 1 and runs its connection search through BackgroundRunner.runOnDefault. Any exception thrown by
 * the search is caught by runCatching and returned as a failed Result rather than thrown.
 */
package app.core

import android.content.Context
import de.talnolor.jni.HLibKernelStationBoard
import de.talnolor.utils.IconKeyProvider

class StationBoardSource(
    context: Context
) : DataSource {

    init {
        IconKeyProvider(context)
    }

    /**
     * A RequestError is returned in every case, so callers must check its code; NONE means the
     * start exists and has type 1.
     */
    override fun validateRequest(requestParams: PossibleDestinationsRequest): RequestError? {
        val startLocation = requestParams?.start
        val errorCode = if (startLocation != null && startLocation.type == 1) {
            RequestError.RequestErrorCode.NONE
        } else {
            RequestError.RequestErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE
        }

        return RequestError(errorCode, null, null)
    }

    override suspend fun searchConnections(
        requestParams: PossibleDestinationsRequest,
        mode: ListenerBroadcaster.CacheMode,
        fileName: String
    ): Result<TripSectionList> = BackgroundRunner.runOnDefault {
        runCatching { requestStationBoard() }
    }

    override fun getRequests(): RequestFilter<PossibleDestinationsRequest>? {
        return null
    }

    private fun requestStationBoard(): TripSectionList {
        HLibKernelStationBoard.load()
        return null!!
    }
}
