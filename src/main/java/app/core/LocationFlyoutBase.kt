/*
 * Base for flyouts showing a location: the location lives in a LiveData, and every change is
 * turned into a live history entry whose smart location feeds the title, description, icon and
 * favorite flag. Subclasses override the open display properties; several defaults depend on the
 * concrete subclass type.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation

abstract class LocationFlyoutBase(
	val context: Context,
	location: Location
) {
	val locationData = MutableLiveData(location)

	/**
	 * switchMap drops the previous location's history entry; the lookup uses the main mast, so a
	 * stop and its main mast share one entry.
	 */
	private val data = locationData.switchMap {
		History.getLocationHistory().createLiveItem(SmartLocation(it.mainMastOrThis))
	}
	val smartLocation: LiveData<SmartLocation> = data.map {
		// Without a history entry, a new SmartLocation of the current location is shown instead.
		it?.data ?: SmartLocation(this.location)
	}

	open val title: LiveData<CharSequence> = smartLocation.map { it.description ?: "" }
	open val description: LiveData<CharSequence> = smartLocation.map { it.title ?: "" }
	open val drawable: LiveData<Drawable?> = smartLocation.map { it.getDrawable(context) }
	/**
	 * Direction stays hidden unless the config flag is set to true.
	 */
	open val hideDirection: Boolean =
		!MainConfig.getInstance().getBoolean("LOCATION_DIRECTION_SHOW", false)
	val favorite: LiveData<Boolean> = data.map { it?.isFavorite ?: false }

	/**
	 * locationData starts with the constructor's location, so this only throws if null is written
	 * to it directly.
	 */
	val location: Location
		get() = locationData.value!!

	@JvmField
	var geoPoint: GeoPoint? = null

	fun setGeoPoint(geoPoint: GeoPoint?) {
		this.geoPoint = geoPoint
	}

	fun getGeoPoint(): GeoPoint? = geoPoint

	/**
	 * Checks the main mast, matching the location used for the history lookup.
	 */
	open fun isFavorable(): Boolean = location.mainMastOrThis.isFavorable

	fun setLocation(location: Location) {
		locationData.value = location
	}

	open fun hasSubtitle(): Boolean = false

	open val isPinned = false

	open val isTaxi: Boolean = this is HistoryLocationItem

	open val isSelectable: Boolean = false

	open val actionMenu: CustomListAdapter? = null

	open val secondaryActionMenu: CustomListAdapter? = null

	open val tertiaryActionMenu: CustomListAdapter? = null

	open val dividerColor: Int = R.color.haf_divider

	open val layoutType: Int = 2

	open val typeface: Typeface = Typeface.DEFAULT

	open val isStationItem: Boolean = this is LocationItem

	open val isExpandable: Boolean = false

	open val isStationItemLayout: Boolean = this is LocationItem

	open val isStationHeader: Boolean = this is LocationItem
}
