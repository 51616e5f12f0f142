/*
 * Asks the connection list to sort itself by the given sort type, then returns that same list
 * object rather than a new one.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes

suspend fun sortConnections(
    connections: ConnectionList,
    sortType: TalnolorDataTypes.ConnectionSortType
): ConnectionList {
    return connections.apply { sortConnections(sortType) }
}
