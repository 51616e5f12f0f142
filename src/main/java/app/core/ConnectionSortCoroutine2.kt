/*
 * Loads connections for the given state and sort type through the repository.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

class ConnectionSortCoroutine2(private val repository: ConnectionGroupRepository) {
    suspend operator fun invoke(items: LoadState2, sort: ConnectionSortType) =
        repository.loadConnections(items, sort)
}
