package app.core

/**
 * Suspending block that lets a [RequestSource] execute a request with the given session.
 */
fun executeRequest(service: ResultItem): suspend (RequestSource) -> Result<Any?> = { source ->
    source.refreshTrip(service)
}
