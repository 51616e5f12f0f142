/*
 * Offers coroutine and blocking entry points for loading locations. fetchLocation fails at once
 * with DEVICE_OFFLINE while offline mode is active and otherwise runs the request on the IO
 * dispatcher; loadLocation blocks on it and rethrows a failure as an exception.
 */
package app.core

import android.content.Context
import de.talnolor.app.AppPreferences
import de.talnolor.data.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

object LocationLoader {

    /**
     * Blocks the calling thread until the request finishes; a null location returns null without
     * any request.
     */
    @JvmStatic
    @Throws(RequestException3::class, InterruptedException::class)
    fun loadLocation(context: Context, location: Location?): Location? =
        location?.let { runBlocking { fetchLocation(context, it) }.getOrThrow() }

    @JvmStatic
    suspend fun fetchLocation(
        context: Context,
        location: Location,
        params: Int? = null,
        flag: Boolean = false
    ): Result<Location> {
        if (AppPreferences.getInstance().isOfflineModeActive()) return Result.failure(
            RequestException3(
                RequestError.RequestErrorCode.DEVICE_OFFLINE,
                null
            )
        )
        return withContext(Dispatchers.IO) { locationRequest(context, location, params, flag) }
    }

    /**
     * Runs a [LocationMapLoader] for the given locations, blocking the current thread.
     * @param context the context to use
     * @param locations the locations to fetch
     * @return the loaded locations
     */
    @JvmStatic
    fun loadLocations(
        context: Context, locations: HashMap<*, *>
    ): List<RevitalisationEntry> {
        // The cast is unchecked: keys must be String and values Location, otherwise a
        // ClassCastException appears only when an entry is used.
        @Suppress("UNCHECKED_CAST")
        return runBlocking { LocationMapLoader(context, locations as Map<String, Location>).load() }
    }
}
