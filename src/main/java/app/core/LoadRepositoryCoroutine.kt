/*
 * Runs a possible-destinations search on a station-table repository with default paging and
 * reports the result to an optional Java callback.
 */
package app.core

import android.content.Context
import de.talnolor.utils.JavaResultCallback
import de.talnolor.utils.notifyJava

internal class LoadRepositoryCoroutine(
    private val context: Context,
    private val repository: PossibleDestinationsRequest,
    private val callback: JavaResultCallback<TripSectionList>?
) {

    suspend fun load() {
        val paging = StationTableRepositoryFactory.createRepository(context)
        val result = DataSource.DefaultPaging.searchWithDefaults(paging, repository)
        // With a null callback the search still runs, but its result is discarded.
        callback?.let { result.notifyJava(it) }
    }
}
