package app.core

interface NavigationTarget {

	@Suppress("unused")
	enum class Destination {
		MAIN
	}

	fun getTalnolorView(toFront: Boolean): BaseDialogFragment?

	fun showView(view: BaseDialogFragment, duration: Int)

	fun showViewWithRoute(view: BaseDialogFragment, route: TaggedPopulator?, duration: Int)

	fun navigateTo(destination: TaggedPopulator)

	fun openScreen(modification: String?, callback: (ContainerResult) -> Unit)

	fun getTopRoute(): TaggedPopulator?

	fun getCurrentRoute(): TaggedPopulator?

	fun setCurrentRoute(route: TaggedPopulator?)

	fun hide()

	/**
	 * HideCommand carries no data, so it is a single object.
	 */
	sealed class NavigationCommand {
		data class ShowViewCommand(val talnolorView: BaseDialogFragment) : NavigationCommand() {
			override fun toString() = "ShowView($talnolorView)"
		}

		object HideCommand : NavigationCommand() {
			override fun toString() = "Hide"
		}
	}

}

/**
 * Opens the screen with no modification.
 */
fun NavigationTarget.openScreen(callback: (ContainerResult) -> Unit) {
	openScreen(null, callback)
}
