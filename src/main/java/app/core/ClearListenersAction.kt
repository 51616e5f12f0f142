package app.core

class ClearListenersAction(
    private val t: ScreenNavigator2
): () -> Unit {
    override fun invoke() {
        // The navigation listeners are told first, then the result listeners get the screens.
        for (listener in t.navigationListener) {
            listener.onAction()
        }
        t.clearListeners()
    }
}
