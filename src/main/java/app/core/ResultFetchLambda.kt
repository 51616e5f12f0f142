/*
 * Fetches map geometry for a location id through a geo details request, returning null on any
 * failure other than cancellation.
 */
package app.core

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import de.talnolor.hci.model.HCIResult

object ResultFetchLambda {
    suspend fun fetch(context: Context, locationId: String?): de.talnolor.data.MapGeometry? {
        val requestFactory = HciConfigFactory.createGeoHciClient(context)
        return try {
            val req = requestFactory.createGeoDetailsRequest(locationId)
            val resp: HCIResult = HciClient(context, 0).requestSuspend(req)
            requestFactory.requestHelper.findMapGeometry(resp)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
    }
}
