/*
 * Resolves a map of locations through an HCI request off the main thread and wraps the outcome in
 * a Result. A handler from HciConfigFactory builds the request and parses the response, while
 * HciClient sends it. Errors become a failure Result, but cancellation is rethrown.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.utils.toFailure
import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [LocationSearchSource] that resolves the given locations with an HCI request.
 */
class HciLocationRepository(private val context: Context) : LocationSearchSource {

    override suspend fun findLocations(locations: Map<String, Location>): Result<List<RevitalisationEntry>> {
        // An empty map succeeds at once with an empty list and sends no request.
        if (locations.isEmpty()) return Result.success(emptyList())

        return withContext(Dispatchers.IO) {
            try {
                val access = HciConfigFactory.createLocationHandler(context)

                val request = access.buildRequest(locations)
                val hciClient = HciClient(context, 0)
                val response = hciClient.requestSuspend(request)

                Result.success(
                    access.resultParser.parseRevitalizedLocations(response)
                )
            } catch (e: Throwable) {
                // Rethrown so the calling coroutine stops instead of receiving a failure Result.
                if (e is CancellationException) throw e

                // When the error maps to no failure (null), the UNKNOWN error code is used
                // instead.
                e.toRequestError().toFailure() ?: RequestError.RequestErrorCode.UNKNOWN.toFailure()
            }
        }

    }
}
