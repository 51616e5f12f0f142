/*
 * Reduces an array of per-request results to one LoadState2 holding a loading flag, grouped
 * connections, an error and a completion state. Loading, error and completion only count requests
 * whose id is in the repository's group configuration. The connection groups are built from every
 * request that carries a connection, filtered or not.
 */
package app.core

import app.core.LoadState2.CompletionState

class ConnectionStateCollector(
    private val requests: Array<ConnectionRepository.RequestResult>,
    private val viewModel: ConnectionRepository
) {
    fun collect(): LoadState2 {
        val allowedIds = viewModel.groupConfiguration.requestIds

        val statesOfIm = requests.filter {
            it.requestId in allowedIds
        }.map { it.result }

        val areLoading = statesOfIm.any { it.loading }

        val completion = when {
            // If no configured request is present, the result is PASSIVE rather than COMPLETE.
            statesOfIm.isEmpty() -> CompletionState.PASSIVE

            statesOfIm.any { it.state == CompletionState.INCOMPLETE } -> CompletionState.INCOMPLETE

            else -> CompletionState.COMPLETE
        }

        // An error is only reported when nothing is loading and every request has one
        val errors = if (!areLoading && statesOfIm.all { it.error != null }) {
            // all is true on an empty list, so when there are no states the result here is still
            // null.
            statesOfIm.mapNotNull { it.error }.firstOrNull()
        } else null

        // A null result here means no request has a connection, which makes groupList null too.
        // For duplicate ids, toMap keeps the last entry.
        val groups = requests
            .mapNotNull { r -> r.result.connection?.let { r.requestId to it } }
            .takeUnless { it.isEmpty() }
            ?.toMap()

        val requestParams = groups
            ?.map { it.value.requestParams }
            ?.let(viewModel::firstRequestParams)

        val groupList = groups?.let {
            ConnectionGroupList(
                requestParams,
                viewModel.groupConfiguration,
                viewModel.sortTypeState.value,
                it
            )
        }
        if (de.talnolor.utils.isDebug()) {
            groupList?.debugCheck()
            viewModel.logRequests(requests)
        }

        return LoadState2(
            areLoading,
            groupList,
            errors,
            completion
        )

    }


}
