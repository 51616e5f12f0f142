/*
 * Opens the shortcut editor for a destinations request through the navigation target, passing 7 to
 * showView.
 */
package app.core

class ScreenLauncher(viewNavigation: NavigationTarget) {
    private val navigation: NavigationTarget = viewNavigation

    fun openScreen(params: PossibleDestinationsRequest) {
        val nextScreen = ShortcutEditorScreen.newInstance(params)
        navigation.showView(nextScreen, 7)
    }
}
