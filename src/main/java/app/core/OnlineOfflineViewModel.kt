package app.core

class OnlineOfflineViewModel(
    onlineDataSource: ConnectionSearcher,
    offlineDataSource: TalnolorSearchProvider
) : ConnectionRequestViewModel(onlineDataSource) {

    private val onlineSource = onlineDataSource
    private val offlineSource = offlineDataSource
    private val mediator = ModeSwitch(this)

    override val connections: Flow<Connection>
        get() = mediator


    override fun refresh() {
        // When the mode switch accepts the current params, refresh ends here; otherwise the switch
        // is turned off before the normal refresh.
        if (mediator.canSwitchTo(requestParamsState.value as RequestParams2?)) return
        if (mediator.isActive) mediator.isActive = false
        super.refresh()
    }
}
