/*
 * Callback that hands a received places list, together with its fragment and radio group, to the
 * fragment's companion relay.
 */
package app.core

import android.widget.RadioGroup

class PlacesResultHandler(
    val fragment: EmobilEndRideFragment,
    val radioGroupReturnPlaces: RadioGroup
) : (List<*>?) -> Unit {
    override fun invoke(places: List<*>?) {
        // A null list is dropped and the relay is not called.
        if (places != null) {
            EmobilEndRideFragment.Companion.relayReturnPlaces(fragment, places, radioGroupReturnPlaces)
        }
    }

}
