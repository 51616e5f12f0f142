/*
 * Supplies map items for a location; the label defaults to null.
 */
package app.core

import de.talnolor.data.Location

interface MapItemProvider {
    fun getLabel(location: Location): String? = null
    fun createMapItem(location: Location): ViewHolderBase?
}
