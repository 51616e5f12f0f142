/*
 * Implements a function on a set of map items that ignores its input.
 */
package app.core

import de.talnolor.maps.data.MapData

object EmptyItemsRemovedCallback : (Set<MapData>) -> Unit {
    override fun invoke(items: Set<MapData>) {
        return
    }
}
