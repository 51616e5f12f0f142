package app.core

class ContainerResults(val containerKey: String?, private val availableContainers: Set<NavigationTarget.Destination>) {
    val results = mutableMapOf<NavigationTarget.Destination, NavigationTarget.NavigationCommand>()

    /**
     * If there is a main view, [function] will be called and its result stored for it.
     */
    fun loadMainIfAvailable(function: () -> NavigationTarget.NavigationCommand): Boolean {
        // function runs only when MAIN is available; a repeat call overwrites the stored content.
        return if (NavigationTarget.Destination.MAIN in availableContainers) {
            results[NavigationTarget.Destination.MAIN] = function()
            true
        } else false
    }

    /**
     * Ignores whether MAIN was available.
     */
    fun loadMain(action: () -> NavigationTarget.NavigationCommand) {
        loadMainIfAvailable(action)
    }

}
