package app.core

class ContainerResults(val containerKey: String?, private val availableContainers: Set<MainNavigator.Destination>) {
    val results = mutableMapOf<MainNavigator.Destination, MainNavigator.Content>()

    /**
     * If there is a main view, [function] will be called and its result stored for it.
     */
    fun loadMainIfAvailable(function: () -> MainNavigator.Content): Boolean {
        // function runs only when MAIN is available; a repeat call overwrites the stored content.
        return if (MainNavigator.Destination.MAIN in availableContainers) {
            results[MainNavigator.Destination.MAIN] = function()
            true
        } else false
    }

    /**
     * Ignores whether MAIN was available.
     */
    fun loadMain(action: () -> MainNavigator.Content) {
        loadMainIfAvailable(action)
    }

}
