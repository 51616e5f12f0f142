/*
 * Contract for the host that shows screens, with or without a route, tracks the current and top
 * routes, and hides itself.
 */
package app.core

interface NavigationTarget {

	@Suppress("unused")
	enum class Destination {
		MAIN
	}

	fun getTalnolorView(toFront: Boolean): BaseScreenFragment?

	fun showView(view: BaseScreenFragment, duration: Int)

	fun showViewWithRoute(view: BaseScreenFragment, route: TaggedPopulator?, duration: Int)

	fun navigateTo(destination: TaggedPopulator)

	fun openScreen(modification: String?, callback: ContainerResults.() -> Unit)

	fun getTopRoute(): TaggedPopulator?

	fun getCurrentRoute(): TaggedPopulator?

	fun setCurrentRoute(route: TaggedPopulator)

	fun hide()

	/**
	 * Commands carry short toString forms that are readable in logs.
	 */
	sealed class NavigationCommand {
		data class ShowViewCommand(val talnolorView: BaseScreenFragment) : NavigationCommand() {
			override fun toString() = "ShowView($talnolorView)"
		}

		object HideCommand : NavigationCommand() {
			override fun toString() = "Hide"
		}
	}

}

/**
 * Shorthand that passes a null modification.
 */
fun NavigationTarget.openScreen(callback: ContainerResults.() -> Unit) {
	openScreen(null, callback)
}
