package app.core

import de.talnolor.data.Location
import de.talnolor.utils.runBlockingCatchingInterruption

/**
 * A source of locations for given request properties.
 */
interface LocationSource : ListenerBroadcaster.StatusCallback {
  /**
   * Loads locations for a collection of request properties.
   *
   * @param requestParams a collection of properties to be used for the request.
   * @return the result holding the list of locations that were returned by the request, or the failure.
   */
  suspend fun requestLocations(vararg requestParams: JourneyRequest): Result<List<Location>>

  /**
   * Loads locations for a collection of request properties, blocking until the request is finished.
   * Throws the failure of the request if it did not succeed.
   *
   * @param requestParams a collection of properties to be used for the request.
   *
   *
   * @return the list of location that were returned by the request.
   */
  fun loadLocations(vararg requestParams: JourneyRequest): List<Location> =
      runBlockingCatchingInterruption { requestLocations(*requestParams) }.getOrThrow()
}
