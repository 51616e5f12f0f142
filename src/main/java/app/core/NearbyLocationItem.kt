/*
 * Describes a nearby location in a flyout. Its icon is chosen once at construction and exposed as
 * LiveData. The item uses bold text and layout type 1, and can never be marked as a favourite. A
 * secondary action menu appears only when the location carries messages.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.utils.LocationResourceProvider

class NearbyLocationItem(context: Context, location: Location) : LocationFlyoutBase(
    context,
    location
) {
    override val drawable: LiveData<Drawable?>

    /**
     * Decided once here: with the header icon option off the drawable is null, type 1 gets the
     * fixed stop icon, and any other type asks LocationResourceProvider.
     */
    init {
        drawable = MutableLiveData<Drawable?>(
            if (!MainConfig.getInstance().isStationTableHeaderShowLocationIcon) {
                null
            } else if (location.type == 1) {
                ContextCompat.getDrawable(context, R.drawable.haf_loc_stop)
            } else {
                val drawable: Drawable? =
                    LocationResourceProvider(context, location)
                        .getDrawable()
                drawable
            })
    }

    /**
     * Nearby entries can never be added as favourites.
     */
    override fun isFavorable(): Boolean = false

    override val typeface: Typeface
        get() = Typeface.DEFAULT_BOLD

    override val layoutType: Int
        get() = 1


    /**
     * A new adapter for the location's messages is built on every read when the count is above
     * zero; with no messages the menu is null.
     */
    override val secondaryActionMenu: CustomListAdapter?
        get() {
            var headerHelper: ViewListAdapter<Location>? = null
            if (location.getMessageCount() > 0) {
                headerHelper = ViewListAdapter(
                    context, MessageMappingLoader.getInstance(context).getContainer("HomeNearbyDeparturesLocationInfo"), location
                )
            }
            return headerHelper
        }
}
