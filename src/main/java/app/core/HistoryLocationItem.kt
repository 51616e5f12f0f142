/*
 * Wraps a Location as a history-screen entry, using a config flag and the location's products to
 * decide on a subtitle and the station header.
 */
package app.core

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

/** An entry in the histories screen for an Location object */
class HistoryLocationItem : LocationFlyoutBase {
    /**
     * Set from the smartLocation argument; both station-item properties return it.
     */
    private val mProductsAllowed: Boolean

    constructor(l: Location, c: Context, smartLocation: Boolean) : super(c, l) {
        mProductsAllowed = smartLocation
    }

    /**
     * History entries always pass false here, so they never count as station items.
     */
    constructor(c: Context, item: HistoryItem<SmartLocation>) : this(
        item.data.location,
        c,
        false
    )

    /**
     * True only when the config flag is on, the type equals 1 and products exist.
     */
    override fun hasSubtitle(): Boolean {
        return MainConfig.getInstance().getBoolean("HISTORY_LOCATION_SHOW_PRODUCTS", false)
                && location.type == 1 && !location.products.isEmpty()
    }

    override val isStationItem: Boolean
        get() = mProductsAllowed

    override val isStationItemLayout: Boolean
        get() = mProductsAllowed

    /**
     * Header mode is the inverse of the subtitle check.
     */
    override val isStationHeader: Boolean
        get() = !hasSubtitle()
}
