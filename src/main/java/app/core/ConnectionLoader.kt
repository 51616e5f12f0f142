/*
 * Offers blocking entry points for callers outside coroutines: one refreshes an existing
 * connection through the online provider, the other requests sections for new parameters; each
 * unwraps the outcome with getOrThrow, so a failure is rethrown to the caller.
 */
package app.core

import android.content.Context
import de.talnolor.utils.runBlockingCatchingInterruption

object ConnectionLoader {
    @JvmStatic
    fun refreshConnection(context: Context, connection: Connection): Connection {
        return runBlockingCatchingInterruption {
            ProviderFactory3.createOnlineProvider(context).searchConnections(connection, null, null)
        }.getOrThrow()
    }

    @JvmStatic
    fun requestConnection(context: Context, requestParams: ConnectionRequestParams): Connection {
        val result = runBlockingCatchingInterruption {
            val searcher = ConnectionSearcher(context)
            searcher.requestSectionsFor(requestParams)
        }
        return result.getOrThrow()
    }
}
