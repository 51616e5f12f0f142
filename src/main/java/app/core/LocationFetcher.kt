/*
 * Fetches a location list from a URL. The nested request runs a GET through a controller built
 * from the app context and parses the reply, and fetchLocations hands that result to the parser.
 * Any exception or a null result yields a new empty LinkedList.
 */
package app.core

import android.content.Context
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIResult
import java.util.AbstractList
import java.util.LinkedList

/* location fetcher — loads locations from an HCI url, an empty list on any failure. */
object LocationFetcher {
    @JvmStatic
    fun fetchLocations(context: Context, url: String): AbstractList<Location> {
        return try {
            val result = HciLocationRequest(context).fetchResult(url)
                ?: return LinkedList()
            LocationResultParser().parseLocationList(result, true)
        } catch (e: Exception) {
            LinkedList()
        }
    }

    class HciLocationRequest(context: Context) : HciClient(context, 0) {
        @Throws(RequestException2::class)
        fun fetchResult(url: String): HCIResult? {
            return try {
                val raw = ControllerFactory.create(appContext)
                    .executeRequest(url, headers, TalnolorDataTypes.HttpMethod.GET)
                parseResult(raw)
            } catch (e: RequestException2) {
                throw e
            } catch (e: Exception) {
                null
            }
        }
    }
}
