/*
 * Fetches location lists through HciClient requests whose builders and parsers come from
 * HciConfigFactory, doing the network call and parsing on Dispatchers.Default and wrapping any
 * exception in a failed Result. The vararg requestLocations checks connectivity first, then
 * resolves each JourneyRequest in order and concatenates the lists. onStatus sets the recording
 * mode and file namer that every later client picks up.
 */
package app.core

import android.content.Context

import de.talnolor.data.Location
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.net.hci.HciRecorder
import de.talnolor.utils.toFailure

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import de.talnolor.utils.isDeviceOnline

class LocationRequester(private val context: Context) : LocationSource {
    var recordingMode = 1
    var recorder: HciRecorder.FileNamer? = null

    /**
     * A new client is built for each request, so the recordingMode and recorder last set by
     * onStatus apply to it.
     */
    private suspend fun sendHciRequest(request: HCIRequest): HCIResult = HciClient(context, 0).apply {
        setRecording(recordingMode, recorder)
    }.requestSuspend(request)

    suspend fun requestLocations(request: JourneyRequest): Result<List<Location>> {
        // No-transfer requests skip the handler's request builders and use a geo-position lookup
        // instead.
        return if (request.isNoTransfers) {
            requestLocation(request)
        } else {
            val config = HciConfigFactory.createLocationHandler(context)
            // This flag goes to parseLocationList: it keeps isDirectOnly for profile, accessible
            // and filtered requests, and is forced false for plain location or search requests.
            var hciAllProducts = request.isDirectOnly
            // The branch order sets precedence: a request with both a profile and isAccessibleOnly
            // gets a profile request, and accessible wins over other flags.
            val hciRequest = when {
                request.profile != null -> config.createProfileRequest(request)
                request.flags != 0 || request.isAccessibleOnly -> {
                    when {
                        request.isAccessibleOnly -> config.createAccessibleRequest(request)
                        else -> config.createFilteredRequest(request)
                    }
                }

                else -> {
                    hciAllProducts = false
                    if (request.location != null) config.createLocationRequest(request) else config.createSearchRequest(request)
                }
            }

            withContext(Dispatchers.Default) {
                kotlin.runCatching {
                    config.resultParser.parseLocationList(sendHciRequest(hciRequest), hciAllProducts)
                }
            }
        }
    }

    suspend fun requestLocation(request: JourneyRequest): Result<List<Location>> {
        val config = HciConfigFactory.createGeoHciClient(context)
        val hciRequest = config.createGeoPosRequest(request)
        return withContext(Dispatchers.Default) {
            runCatching {
                config.requestHelper.toLocations(sendHciRequest(hciRequest))
            }
        }
    }

    override suspend fun requestLocations(vararg request: JourneyRequest): Result<List<Location>> {
        val failure = context.isDeviceOnline().let {
            if (!it) RequestError(RequestError.RequestErrorCode.DEVICE_OFFLINE, null, null)
            else RequestError(RequestError.RequestErrorCode.NONE, null, null)
        }.toFailure<List<Location>>()
        // Only a non-null failure from toFailure stops the call before any request is sent.
        if (failure != null) {
            return failure
        }
        val result = mutableListOf<Location>()
        request.forEach { entry ->
            var entryResult = requestLocations(entry)
            // A failure on any entry ends the whole call with that failure, and lists gathered for
            // earlier entries are dropped.
            entryResult.onFailure { return entryResult }
            entryResult.getOrThrow().let {
                // Exactly one result marked isToRefine triggers one more request, built from the
                // entry with that result as its location. A refined result that is marked again is
                // added as it is.
                if (it.size == 1 && it.first().isToRefine) {
                    val refineRequest = JourneyRequest(entry)
                    refineRequest.location = it.first()
                    entryResult = requestLocations(refineRequest)
                    entryResult.onFailure { return entryResult }
                }
            }
            // Failures have already returned, so this is the successful list of the last request
            // made for this entry.
            entryResult.getOrNull()?.let {
                result.addAll(it)
            }
        }
        return Result.success(result)
    }

    override fun onStatus(mode: ListenerBroadcaster.CacheMode, filename: String) {
        recordingMode = AccessModeConverter.convert(mode)
        recorder = HciRecorder.FileNamer(filename, false, "")
    }
}
