package app.core

import android.content.Context

import de.talnolor.data.Location

/**
 * Each load call creates a new HciLocationRepository for the given context.
 */
class LocationMapLoader(private val context: Context, private val locations: Map<String, Location>) {

    // Falls back to an empty list when loading fails
    suspend fun load() = HciLocationRepository(context).findLocations(locations).getOrDefault(listOf())
}
