/*
 * A LocationFlyout3 for the given activity and location whose isTaxi override returns true.
 */
package app.core

import android.app.Activity

import de.talnolor.data.Location

class LocationActionItem2(context: Activity, location: Location) : LocationFlyout3(context, location) {
	override fun isTaxi(): Boolean {
		return true
	}
}
