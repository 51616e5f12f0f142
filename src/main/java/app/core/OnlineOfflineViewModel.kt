/*
 * View model that routes connection requests through a ModeSwitch built over itself, holding both
 * an online and an offline search source for it.
 */
package app.core

class OnlineOfflineViewModel(
    onlineDataSource: ConnectionSearcher,
    offlineDataSource: TalnolorSearchProvider
) : ConnectionRequestViewModel(onlineDataSource) {

    val onlineSource = onlineDataSource
    val offlineSource = offlineDataSource
    private val mediator = ModeSwitch(this)

    override fun getConnections(): RequestFilter<ConnectionRequestParams>? = mediator


    override fun refresh() {
        // A refresh is skipped when the mediator accepts the current params; otherwise an active
        // mediator is switched off before the normal refresh.
        if (requestParamsStateFlow.value?.let { mediator.accepts(it) } == true) return
        if (mediator.isActive()) mediator.setActive(false)
        super.refresh()
    }
}
