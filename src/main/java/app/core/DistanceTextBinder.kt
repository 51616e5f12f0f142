/*
 * Callback that writes a formatted distance into an optional text view.
 */
package app.core

import android.widget.TextView
import de.talnolor.utils.StringUtils

class DistanceTextBinder(private val textView: TextView?, private val fragment: EmobilBookingDetailsFragment) : Function1<Int?, Unit> {

    override fun invoke(distance: Int?) {

        // A null distance throws here, and requireContext throws if the fragment is detached.
        textView?.text = StringUtils.getFormattedDistance(fragment.requireContext(), distance!!)

    }
}
