/*
 * Pops the current route's stack back to the key when the stack holds several screens. Otherwise,
 * if the key is null, it makes the top route the current route when the two differ.
 */
package app.core

import kotlin.jvm.functions.Function0

internal class EntryUpdateAction(private val entryCache: ScreenNavigator2, private val key: String?) : Function0<Unit?> {
    private val force = false

    override fun invoke(): Unit? {
        // Returns null when no stack is registered for the current route, and Unit otherwise.
        return ScreenNavigator2.getStacks(entryCache)[entryCache.getCurrentRoute()]?.let { stack ->
            if (stack.hasMultipleScreens()) {
                stack.popTo(key, force)
            } else {
                if (key == null && entryCache.getCurrentRoute() != entryCache.getTopRoute()) {
                    entryCache.getTopRoute()?.let { topRoute ->
                        entryCache.setCurrentRoute(topRoute)
                    }
                }
            }
            Unit
        }
    }
}
