/*
 * Flyout item for a location whose taxi flag mirrors the mutable selectable field, with layout
 * type 1.
 */
package app.core

import android.content.Context

import de.talnolor.data.Location

class LocationItem(context: Context, location: Location) : LocationFlyoutBase(context, location) {

    @JvmField
    var selectable = false

    override val isTaxi: Boolean get() = selectable

    override val layoutType: Int get() = 1
}
