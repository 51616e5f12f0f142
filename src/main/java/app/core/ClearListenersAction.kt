package app.core

class ClearListenersAction(
    private val t: TalnolorViewNavigation
): () -> Unit {
    override fun invoke() {
        // Listeners are cleared before the visible screens are dispatched again.
        for (listener in t.navigationListeners) {
            listener.clear()
        }
        t.dispatchVisibleScreens()
    }
}
