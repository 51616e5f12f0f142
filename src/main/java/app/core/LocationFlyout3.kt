/*
 * Builds a location flyout whose title is the base title unless a header text is set, in which
 * case the header replaces it. The title is a combined LiveData over the base title and
 * headerText, so later header changes reach observers of getTitle. The action menu is one
 * ViewListAdapter built at construction, and the icon comes from smartLocation, falling back to
 * the location's map drawable.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.livedata.multiMapLiveData

/**
 * A simple flyout with title and header livedata that uses an actionMenu based on the location list header.
 *
 */
open class LocationFlyout3(context: Context, location: Location) : LocationFlyoutBase(context, location) {

    val headerText = MutableLiveData<CharSequence?>(null)

    /**
     * Reads super.getTitle() because getTitle is overridden below to return this field; a non-null
     * header wins, so header "Platform 3" over base "Main St" gives "Platform 3".
     */
    private val title: LiveData<CharSequence> = multiMapLiveData(super.getTitle(), headerText) { baseTitle, header -> header ?: baseTitle }

    fun setHeaderText(newText: String?) {
        // A null argument is stored as an empty string rather than null, so the title mapping
        // still receives a non-null header.
        headerText.value = newText ?: ""
    }

    private val headerHelper = ViewListAdapter(context, HeaderDrawerExtensionProvider.getInstance(context).getContainer("LocationFlyoutHeader"), location)

    final override fun isFavorable(): Boolean {
        return super.isFavorable() && !location.isToRefine && location.isMapSelectable
    }


    final override fun isStationHeader(): Boolean {
        return !hasSubtitle()
    }

    final override fun hasSubtitle(): Boolean {
        // Only locations of type 1 that have products get a subtitle, and those are then not
        // treated as station headers.
        return location.type==1 && location.products.isNotEmpty()
    }

    override fun isStationItem(): Boolean {
        return this is SpecialLocationFlyout
    }

    override fun isStationItemLayout(): Boolean {
        return true
    }

    override fun isSelectable(): Boolean {
        return this !is SpecialLocationFlyout
    }

    final override fun isHideDirection(): Boolean {
        // The direction stays hidden unless the config flag is on and both this flyout's geoPoint
        // and the location's geoPoint are present.
        return !MainConfig.getInstance().getBoolean("LOCATION_DIRECTION_SHOW", false) || geoPoint == null || location.geoPoint == null
    }

    final override fun getDrawable(): LiveData<Drawable?> {
        return smartLocation.map { smartLocation ->
            smartLocation.getIcon(context)?.loadDrawable(context)
                ?: LocationResourceProvider(context, smartLocation.location).getMapDrawable()
        }
    }

    final override fun getActionMenu(): CustomListAdapter {
        return headerHelper
    }

    final override fun getTitle(): LiveData<CharSequence> {
        return title
    }
}
