/*
 * Feeds each observed value, cast to a list of locations, into the preferred-stations adapter,
 * which ignores null lists.
 */
package app.core

import de.talnolor.data.Location
import app.core.FavoriteLocationDialog.PreferredStationsAdapter

class PreferredListObserver(private val adapter: PreferredStationsAdapter) :
    (Any?) -> Unit {
    override fun invoke(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        adapter.submitList(value as List<Location>?)
    }
}
