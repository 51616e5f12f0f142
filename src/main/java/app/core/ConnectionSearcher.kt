/*
 * Sends connection and trip requests to an HCI client and turns the answers into connections or
 * result items, each returned inside a Result. Every request path runs inside runCatching, passes
 * the response through checkResult and ends in rethrowUnlisted, so the listed request exceptions
 * come back as failures while any other exception propagates to the caller. The recording settings
 * written by onStatus are applied to each new client that sendRequest creates. Once
 * enableIgnoreErrors has been called, checkResult stops throwing. loadTrip may first call
 * requestSectionsFor to fill in missing endpoints before it builds its own trip request.
 */
package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.history.HistoryUpdate
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.net.hci.HciRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import de.talnolor.utils.isDeviceOnline

class ConnectionSearcher(private val context: Context) : RequestSource {

    /**
     * Builds trip, scroll and partial requests and converts their responses through its
     * paramBuilder.
     */
    private val connectionHandler: TripRequestBuilder = HciConfigFactory.createConnectionHandler(context)

    private var ignoreErrors = false

    // Recording mode handed to the HCI client, set by onStatus
    private var recordMode = 1
    private var recorder: HciRecorder.FileNamer? = null

    /**
     * Keeps failures caused by the expected request exceptions and rethrows any other failure.
     */
    private fun <T> Result<T>.rethrowUnlisted(): Result<T> = onFailure { e ->
        when (e) {
            is RequestException2, is RequestException3, is IllegalRequestException -> return@onFailure
            else -> throw e
        }
    }

    /**
     * Creates a new client for every call, so a change made by onStatus takes effect on the next
     * request.
     */
    private suspend fun sendRequest(request: HCIRequest): HCIResult =
        HciClient(context, 0).apply { setRecording(recordMode, recorder) }.requestSuspend(request)

    override suspend fun reloadTrip(session: ResultItem): Result<ResultItem> =
        scroll(session, false)

    override suspend fun refreshTrip(session: ResultItem): Result<ResultItem> =
        scroll(session, true)

    /**
     * The page argument i becomes the offset and preferredPages becomes the scroll direction, with
     * updateOriginal set to true; for example, i = 2 and preferredPages = 1 give offset 2 and
     * direction 1.
     */
    override suspend fun loadMoreConnections(
        requestParams: ConnectionRequestParams?,
        connection: Connection?,
        i: Int,
        preferredPages: Int,
    ): Result<Connection> = requestConnections(i, preferredPages, connection, requestParams, true)

    override suspend fun searchConnectionsPage(
        params: ConnectionRequestParams?,
        connection: Connection?,
        page: Int,
        i: Int,
    ) = requestConnections(page, i, connection, params, false)

    /**
     * Passes no parameters and no connection, so requestConnections has to take the reconstruction
     * branch.
     */
    suspend fun loadDefaultConnections() = requestConnections(0, 0, null, null, false)

    override suspend fun loadTrip(paramsOrg: ConnectionRequestParams): Result<ResultItem> = runCatching {
        // params is the same object as paramsOrg, so the journey, start and target set below are
        // written into the caller's parameters.
        val params = paramsOrg
        // A failed journey match throws through getOrThrow and ends the call as a failure.
        params.journey?.let { jOrg ->
            params.journey = JourneyMatcher(context, jOrg).findMatchingJourney(true).getOrThrow()
        }
        // A missing endpoint is filled only when vhConnectionParameter is present. The start takes
        // the reference connection's arrival stop, and the target takes its departure stop.
        if (params.start == null || params.target == null) {
            params.vhConnectionParameter?.let {
                requestSectionsFor(params).getOrThrow().also { refCon ->
                    if (params.start == null) {
                        params.start = refCon.toStop.location
                    }
                    if (params.target == null) {
                        params.target = refCon.fromStop.location
                    }
                }
            }
        }

        withContext(Dispatchers.Default) {
            val request = connectionHandler.buildTripRequest(params)

            val res = sendRequest(request)
            checkResult(res)

            // The history update runs only when the HISTORY_UPDATE_IN_SEARCH setting is on (it
            // defaults to false) and both endpoints are known. Otherwise the original params build
            // the result.
            val revitalized = if (
                MainConfig.getInstance().getBoolean("HISTORY_UPDATE_IN_SEARCH", false) &&
                params.start != null && params.target != null
            ) {
                HistoryUpdate.applyRevitalizedConnectionRequestParams(
                    connectionHandler.toConnections(res), params, context
                )
            } else null
            connectionHandler.paramBuilder.create(revitalized ?: params, res)
        }
    }.rethrowUnlisted()

    /**
     * Reports only whether the device is online; requestParam is not read.
     */
    override fun createTask(requestParam: ConnectionRequestParams?): RequestError =
        if (context.isDeviceOnline()) {
            RequestError(RequestError.RequestErrorCode.NONE, null, null)
        } else {
            RequestError(RequestError.RequestErrorCode.DEVICE_OFFLINE, null, null)
        }

    private fun checkResult(hciResult: HCIResult) {
        // Only the first service result's error is checked; an empty list gives a null frame
        // error.
        val frame = hciResult.svcResL.firstOrNull()

        val resultError = HciUtils.toResultError(hciResult, frame?.err)
        if (resultError != null) {
            // In this mode the error is dropped and the response is used as it is.
            if (ignoreErrors) {
                (resultError.message ?: resultError.code).toString()
            } else {
                throw RequestException3(resultError)
            }
        }
    }

    override suspend fun searchConnections(
        con: Connection, date: CalendarTime?, comparison: Floor?,
    ): Result<Connection> {
        // A non-null date overrides the reconstructed date and also switches useEAC on in
        // requestSections.
        val params = ConnectionRequestParams.getRequestParamsFromReconstruction(con.reconstructionKey)
        if (date != null) {
            params.date = date
        }
        return requestSections(params, date != null, comparison)
    }

    private suspend fun scroll(session: ResultItem, subscribe: Boolean) = runCatching {
        // Only a ConnectionSearchResult can be scrolled; any other item fails through error().
        val searchSession = session as? ConnectionSearchResult
            ?: error("incompatible connection data for scrolling")

        // Refresh (forward) needs a forward context; reload (backward) needs a backward one.
        if (if (subscribe) !searchSession.isAvailable else !searchSession.isSubscribed) {
            throw RequestException3(RequestError.RequestErrorCode.SCROLL_NOT_POSSIBLE, "Scrolling not possible")
        } else withContext(Dispatchers.Default) {
            // The same subscribe flag picks the scroll context and tells withResult how to merge
            // the response into the session.
            val scroll = searchSession.getScrollContext(subscribe)
            val request: HCIRequest = connectionHandler.buildScrollRequest(searchSession.requestParams, scroll)
            val response: HCIResult = sendRequest(request)
            checkResult(response)
            searchSession.withResult(response, subscribe)
        }
    }.rethrowUnlisted()

    /**
     * Requests connections and returns the first one of the result.
     *
     * @param con                 The [Connection] whose reconstruction key is used if no request parameters are given
     * @param requestParams       The originating [ConnectionRequestParams] (keep null to reconstruct them from [con])
     */
    private suspend fun requestConnections(
        offset: Int,
        scrollDirection: Int,
        con: Connection?,
        requestParams: ConnectionRequestParams?,
        updateOriginal: Boolean,
    ) = runCatching {
        // When requestParams is null, the parameters are reconstructed from con's key. A null con
        // then fails the non-null assertion, and because that exception is not listed, it
        // propagates instead of returning a failure.
        val params = requestParams
            ?: ConnectionRequestParams.getRequestParamsFromReconstruction(con!!.reconstructionKey)

        val request = connectionHandler.buildPartialRequest(
            params,
            con,
            offset,
            updateOriginal,
            scrollDirection,
        )
        val hciResult = sendRequest(request)
        checkResult(hciResult)
        val list = connectionHandler.paramBuilder.create(params, hciResult)
        // A result with no filters counts as a sync failure; otherwise the first filter is
        // returned.
        list.takeIf { it.filterCount > 0 }?.getFilterAt(0) ?: throw RequestException3(
            RequestError.RequestErrorCode.CGI_FAIL,
            context.getString(R.string.haf_error_code_SYNC_INVALID)
        )
    }.rethrowUnlisted()

    /**
     * Request the sections for the reconstruction key inside the given [ConnectionRequestParams].
     */
    suspend fun requestSectionsFor(params: ConnectionRequestParams) =
        requestSections(params, useEAC = false, comparison = null)

    /**
     * Requests the sections for the given Reconstruction key
     *
     * @param searchRequestParams Contains the reconstruction key
     */
    private suspend fun requestSections(
        searchRequestParams: ConnectionRequestParams,
        useEAC: Boolean,
        comparison: Floor?,
    ): Result<Connection> = runCatching {
        // The builder is created per call because its state is needed again to convert the
        // response.
        val builder = HciConfigFactory.createReconstructionBuilder(context)
        val request = builder.createReconstructionRequest(
            searchRequestParams,
            useEAC,
            comparison,
        )

        val res = HciClient(context, 0).requestSuspend(request)
        checkResult(res)

        // A null conversion becomes RESPONSE_EMPTY, and a reconstruction without sections becomes
        // a reconstruction failure.
        val reconstruction = builder.state.convertReconstruction(res)
            ?: throw RequestException3(RequestError.RequestErrorCode.RESPONSE_EMPTY, "")

        if (reconstruction.sectionCount == 0) {
            throw RequestException3(RequestError.RequestErrorCode.SOT_RECONSTRUCTION_FAILED, "H890")
        }
        reconstruction
    }.rethrowUnlisted()

    override fun onStatus(mode: ListenerBroadcaster.CacheMode, filename: String) {
        // Maps the modes to the HCI recording codes: OFF 1, STORE 2, LOAD 3.
        recordMode = when (mode) {
            ListenerBroadcaster.CacheMode.OFF -> 1
            ListenerBroadcaster.CacheMode.STORE -> 2
            ListenerBroadcaster.CacheMode.LOAD -> 3
        }
        // Replaces the recorder on every call; the new one is used from the next sendRequest
        // onward.
        HciRecorder.FileNamer(filename, false, "").let {
            recorder = it
        }
    }

    /**
     * There is no way to switch this off again, so all later checks on this instance skip
     * throwing.
     */
    fun enableIgnoreErrors() {
        ignoreErrors = true
    }
}
