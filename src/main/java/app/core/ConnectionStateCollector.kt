package app.core

class ConnectionStateCollector(
    private val requests: Array<ConnectionRequestInProgress>,
    private val viewModel: ConnectionGroupViewModel
) {
    suspend fun collect(): LoadState {
        val allowedIds = viewModel.groupConfiguration.requestIds

        // Loading, completion and errors use only the configured request ids; groups below use all
        // requests.
        val statesOfIm = requests.filter {
            it.requestId in allowedIds
        }.map { it.result }

        val areLoading = statesOfIm.any(LoadState::isLoading)

        val completion = when {
            // No matching requests yields PASSIVE rather than COMPLETE.
            statesOfIm.isEmpty() -> CompletionState.PASSIVE

            statesOfIm.any { it.state == CompletionState.INCOMPLETE } -> CompletionState.INCOMPLETE

            else -> CompletionState.COMPLETE
        }

        // An error is only reported when nothing is loading and every request has one
        val errors = if (!areLoading && statesOfIm.all { it.error != null }) {
            // With no matching requests, all() is true and the error stays null.
            statesOfIm.mapNotNull { it.error }.firstOrNull()
        } else null

        val groups = requests
            .map { it.requestId to it.result.connection }
            .filter { (_, value) -> value != null }
            .takeUnless { it.isEmpty() }
            ?.toMap()

        val requestParams = groups
            ?.mapNotNull { it.value?.requestParams }
            ?.let(viewModel::firstRequestParams)

        val groupList = groups?.let {
            ConnectionGroupList(
                requestParams,
                viewModel.groupConfiguration,
                viewModel.sortTypeState.value,
                it
            )
        }
        // These checks and logging run in debug builds only.
        if (de.talnolor.utils.isDebug()) {
            groupList?.debugCheck()
            viewModel.logRequests(requests)
        }

        return LoadState(
            areLoading,
            groupList,
            errors,
            completion
        )

    }


}
