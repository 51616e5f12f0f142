package app.core

import android.content.Context
import de.talnolor.data.Location

class ProductsFlyout(context: Context, location: Location) : LocationFlyoutBase(context, location) {
    /**
     * Products show only when the config flag is unset, the location is a station and at least
     * one product exists.
     */
    val productsVisible: Boolean =
        !AppConfig.getInstance().getBoolean("STATION_LIST_HIDE_PRODUCTS", false) &&
                location.type == Location.TYP_STATION &&
                !location.products.isEmpty()

    /**
     * Header style and subtitle are mutually exclusive, both driven by productsVisible.
     */
    override val isStationHeader: Boolean
        get() = !productsVisible

    override fun hasSubtitle() = productsVisible

    override val hideDirection: Boolean
        get() = geoPoint == null || location.geoPoint == null
}
