package app.core

class ClearListenersAction(
    private val navigator: ScreenNavigator2
): () -> Unit {
    override fun invoke() {
        // The navigation listeners are told first, then the result listeners get the screens.
        for (listener in navigator.navigationListener) {
            listener.onAction()
        }
        navigator.clearListeners()
    }
}
