package de.talnolor.app.menu

import de.talnolor.app.MainConfig

/**
 * Keeps all navigation actions.
 * Can be used to access all available menu entries or navigation actions throughout the project.
 */
internal object NavigationActionProvider {

    /**
     * Built once, on first use of this object, from the MainConfig values read at that moment.
     */
    private val actions: HashMap<String, NavigationAction> = createDefaultActions()

    private fun createDefaultActions(): HashMap<String, NavigationAction> {
        val hashMap: HashMap<String, NavigationAction> = HashMap()
        val navigationMenuBuilder = NavigationMenuBuilder()

        if (MainConfig.getInstance().getBoolean("USE_NAVIGATION_DRAWER", true)) {
            navigationMenuBuilder.sideDrawer()
        }
        // When both menus are on, a later put wins, so bottom navigation actions replace drawer
        // actions with the same tag.
        if (MainConfig.getInstance().getBoolean("USE_BOTTOM_NAVIGATION", false)) {
            navigationMenuBuilder.bottomNavigation()
        }
        for (i in navigationMenuBuilder.items) {
            if (i is NavigationMenuBuilder.ActionBuilder) hashMap[i.tag] = i.action
        }
        return hashMap
    }

    /**
     * Returns the NavigationAction for a given tag.
     *
     * @return NavigationAction or null, if not available.
     */
    @JvmStatic
    fun getAction(tag: String?): NavigationAction? {
        return tag?.let { actions[it] }
    }

    /**
     * Adds a new NavigationAction and makes it available.
     */
    fun addAvailableAction(navigationAction: NavigationAction) {
        actions[navigationAction.tag] = navigationAction
    }

    /**
     * Resets the NavigationActions to the default ones. Just call this if all previously created actions can be dumped!
     */
    fun resetActions() {
        // Rebuilding re-reads MainConfig and drops every action added through addAvailableAction.
        actions.clear()
        actions.putAll(createDefaultActions())
    }
}
