package app.core

import android.content.Context
import de.talnolor.jni.HLibKernelStationBoard
import de.talnolor.utils.IconKeyProvider

class StationBoardSource(
    context: Context
) : DataSource {

    /**
     * The instance is not kept; only its construction matters here.
     */
    init {
        IconKeyProvider(context)
    }

    override fun validateRequest(requestParams: JourneyRequest?): ServiceErrorInfo? {
        val startLocation = requestParams?.start
        // Only a start location of type 1 is accepted; a null request or start fails.
        val errorCode = if (startLocation != null && startLocation.type == 1) {
            ServiceErrorInfo.ErrorCode.NONE
        } else {
            ServiceErrorInfo.ErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE
        }

        // Success is returned as an info object with code NONE, never as null.
        return ServiceErrorInfo(errorCode, null, null)
    }

    override suspend fun searchConnections(
        requestParams: JourneyRequest,
        mode: DataAccessMode.AccessMode?,
        fileName: String
    ): Result<DepartureList> = RunnerHolder.runOnDefault {
        requestStationBoard()
    }

    override fun getRequests(): Flow2<JourneyRequest?>? {
        return null
    }

    private fun requestStationBoard(): DepartureList {
        HLibKernelStationBoard.request()
        return null!!
    }
}
