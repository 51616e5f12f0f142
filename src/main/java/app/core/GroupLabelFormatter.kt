/*
 * Builds a label from a request result: its id, the count of connections for the owner's current
 * group and sort type, and a loading marker.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

class GroupLabelFormatter(
    val owner: ConnectionGroupRepository
) : (ConnectionGroupRepository.RequestResult) -> String
{
    override fun invoke(requestResult: ConnectionGroupRepository.RequestResult): String
    {
        val searchOptions = requestResult.result.connection?.searchOptions;

        val count = if (searchOptions != null)
        {
            val groupConfig = owner.groupConfiguration
            val sortType = owner.sortTypeState.value as ConnectionSortType
            searchOptions.getConnections(groupConfig.id, sortType)?.size ?: 0
        }
        else
        {
            0
        };

        // Request 3 with 5 connections gives "3: 5*" while loading and "3: 5 " with a trailing
        // space once done.
        return "${requestResult.requestId}: ${count}${if (requestResult.result.loading) "*" else " "}"
    }
}
