/*
 * Sends every validation and connection search to whichever of two backends is current, starting
 * with the online one. The request filter exposed by getRequests decides on fallback: a request
 * qualifies when the online backend reports an error and the offline backend reports no error.
 * Activating the filter points the shared currentSource at the offline backend, and deactivating
 * it points it back.
 */
package app.core

internal class FallbackRepository(
    private val onlineRepository: HistoryUpdateHandler,
    private val offlineRepository: StationBoardSource,
) : DataSource {

    var currentSource: DataSource = onlineRepository

    private val policy: RequestFilter<PossibleDestinationsRequest> = object : RequestFilter<PossibleDestinationsRequest> {

        override fun accepts(request: PossibleDestinationsRequest): Boolean {
            // A null result from the offline check counts as not accepted, because null never
            // equals NONE.
            return offlineRepository.validateRequest(request)?.code == RequestError.RequestErrorCode.NONE
        }

        override fun validate(request: PossibleDestinationsRequest): Boolean {
            return onlineRepository.validateRequest(request).isError() && accepts(request)
        }

        override fun isActive() = currentSource == offlineRepository

        override fun setActive(active: Boolean) {
            currentSource = if (active) offlineRepository else onlineRepository
        }
    }

    override fun getRequests(): RequestFilter<PossibleDestinationsRequest> = policy

    override fun validateRequest(request: PossibleDestinationsRequest): RequestError? =
        currentSource.validateRequest(request)

    override suspend fun searchConnections(
        request: PossibleDestinationsRequest,
        accessMode: ListenerBroadcaster.CacheMode,
        text: String,
    ): Result<TripSectionList> =
        currentSource.searchConnections(request, accessMode, text)

}
