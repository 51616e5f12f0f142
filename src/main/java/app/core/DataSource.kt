package app.core

import de.talnolor.utils.toFailure

/**
 * This interface defines the data-related logic for loading connections.
 */
interface DataSource {
    /**
     * Provides the requests.
     */
    fun getRequests(): RequestFilter<PossibleDestinationsRequest>?

    /**
     * Validates a request, but without starting it.
     *
     * @param request The request.
     * @return The error found in the request, if any.
     */
    fun validateRequest(request: PossibleDestinationsRequest): RequestError?

    /**
     * Loads the results that follow the specified list of results.
     *
     * @param connections The list to scroll from.
     * @param request The request containing the filter criteria
     * @return A valid connection list in case of success or a failure describing the
     *   cause of the error.
     */
    suspend fun loadNextConnections(
        connections: TripSectionList,
        request: PossibleDestinationsRequest
    ): Result<TripSectionList> = DefaultPaging.loadNextConnectionsStatic(this, connections, request)

    /**
     * Loads the search results for a query.
     *
     * @param request The request containing the filter criteria
     * @param caching The cache mode to use.
     * @param lastScreen Additional text passed along with the search.
     * @return A valid connection list in case of success or a failure describing the
     *   cause of the error.
     */
    suspend fun searchConnections(
        request: PossibleDestinationsRequest,
        caching: ListenerBroadcaster.CacheMode,
        lastScreen: String
    ): Result<TripSectionList>

    object DefaultPaging {
        /**
         * See [DataSource.loadNextConnections] for more details.
         */
        @JvmStatic
        suspend fun loadNextConnectionsStatic(
            dataSource: DataSource,
            connections: TripSectionList,
            request: PossibleDestinationsRequest
        ): Result<TripSectionList> {
            // An empty list has no last section to scroll from, so it fails with
            // SCROLL_NOT_POSSIBLE without validating the request.
            return if (connections.size() == 0) {
                RequestError.RequestErrorCode.SCROLL_NOT_POSSIBLE.toFailure()
            } else dataSource.validateRequest(request)?.toFailure()
                ?: connections[connections.size() - 1].let { lastSection ->
                    request.apply {
                        // This mutates the caller's request in place, and only after validation
                        // has produced no failure. The new time comes from the last section's
                        // first stop: its departure time if the list is complete, otherwise its
                        // arrival time. That time is combined with the last section's start date.
                        date = lastSection.startTime
                            .withTimeOfDay(if (connections.isComplete())
                                lastSection.firstStop
                                    .departureTime
                            else
                                lastSection.firstStop
                                    .arrivalTime
                            )
                    }
                    // Scrolling always bypasses the cache and passes empty text, whatever the
                    // original search used.
                    dataSource.searchConnections(
                        request, ListenerBroadcaster.CacheMode.OFF,
                        ""
                    )
                }
        }

        /**
         * See [DataSource.searchConnections] for details.
         */
        @JvmStatic
        suspend fun searchWithDefaults(
            dataSource: DataSource,
            request: PossibleDestinationsRequest
        ): Result<TripSectionList> {
            // Uses the same defaults as paging: cache off and empty text.
            return dataSource.searchConnections(request, ListenerBroadcaster.CacheMode.OFF, "")
        }
    }
}
