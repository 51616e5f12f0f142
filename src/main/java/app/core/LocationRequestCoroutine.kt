/*
 * Fetches details for a location through an HCI location handler and HciClient. It returns the
 * parsed location marked up to date, or the input location unchanged when parsing yields null, and
 * it wraps any failure in a Result.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.utils.toFailure
import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException

internal suspend fun locationRequest(applicationContext : Context, location: Location, stationLimit: Int?, fineLocation: Boolean): Result<Location> {
    return try {
        val lineHandler = HciConfigFactory.createLocationHandler(applicationContext)
        val myLocation = lineHandler.buildLocDetailsWithZoom(location, stationLimit)
        val parsedLocations =
            lineHandler.resultParser.parseLocationDetails(HciClient(applicationContext, 0).requestSuspend(myLocation), location, fineLocation)
        val returnLocation =
            parsedLocations?.copy(isUpToDate = true) ?: location
        Result.success(returnLocation)
    } catch (e: Throwable) {
        // Cancellation is rethrown so that cancelling the coroutine stops the caller instead of
        // becoming a failure Result.
        if (e is CancellationException) throw e
        // When the conversion yields no failure, UNKNOWN is reported instead.
        e.toRequestError().toFailure()
                ?: RequestError.RequestErrorCode.UNKNOWN.toFailure()
    }
}
