/*
 * Fills a taxi booking screen with the names, duration and distance of a connection leg. It also
 * hands that leg to the fragment's map and sets a default date when none is chosen yet. It is
 * called with an ExternalLink, and reads the fragment's view model and date controller. The leg is
 * the section at the tariff's start index, or else the whole connection. Without a connection,
 * only the requested start name is written and every other view keeps its old content.
 */
package app.core

import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils

class ConnectionInfoBinder(
    val fragment: TaxiBookingFragment,
    val departureNameView: TextView?,
    val arrivalNameView: TextView?,
    val rootView: View
) : (ExternalLink) -> Unit {

    override fun invoke(link: ExternalLink) {
        val externalLink: ExternalLink = link
        val connection = externalLink.connection
        // Only the departure view is touched here; arrival, duration and distance keep whatever
        // they showed before.
        if (connection == null) {
            // Without a connection only the requested start can be shown
            val request = fragment.viewModelOf.conReqParams.value
            departureNameView?.text = request.getStart()?.name
            return
        }
        // A missing or negative startSectionIndex falls back to the whole connection, so an index
        // of -1 makes every value below describe the full trip.
        val leg = externalLink.tariffDefinition?.startSectionIndex?.takeIf { it >= 0 }
            ?.let { connection.getSection(it) }
            ?: connection
        departureNameView?.text = leg.getToStop().getLocation()?.name
        arrivalNameView?.text = leg.getFromStop().getLocation()?.name
        val formatDurationPdb =
            StringUtils.formatDurationPdb(fragment.requireContext(), leg.getDuration())
        ViewUtils.setText(
            rootView.findViewById<TextView>(R.id.text_connection_duration),
            formatDurationPdb
        )
        // The view is looked up again so screen readers get the same formatted duration wrapped in
        // a descriptive sentence; a missing view is skipped.
        rootView.findViewById<TextView>(R.id.text_connection_duration)
            ?.setContentDescription(
                fragment.requireContext()
                    .getString(R.string.haf_xbook_taxi_descr_duration, formatDurationPdb)
            )
        val formattedDistance =
            StringUtils.getFormattedDistance(fragment.requireContext(), leg.getDistance())
        ViewUtils.setText(
            rootView.findViewById<TextView>(R.id.text_connection_distance),
            formattedDistance
        )
        // Same pattern as the duration: the formatted distance is reused inside the accessibility
        // description.
        rootView.findViewById<TextView>(R.id.text_connection_distance)
            ?.setContentDescription(
                fragment.requireContext()
                    .getString(R.string.haf_xbook_taxi_descr_distance, formattedDistance)
            )
        // The map receives both the full connection and the chosen leg.
        fragment.onMapReady(connection, leg)
        // Threshold five minutes after a newly created CalendarTime; earlier departures are lifted
        // to it below.
        val addMinutes: CalendarTime = CalendarTime().addMinutes(5)
        // Combines the connection fares' date with the leg's departure time of day.
        val departureTime: CalendarTime =
            connection.getFares().withTimeOfDay(leg.getToStop().getDepartureTime())
        // A date already set by the controller is never overwritten. Otherwise the later of
        // departure and threshold wins: a departure at 10:02 against a 10:05 threshold sets 10:05.
        if (fragment.dateTimeController?.dateProxy?.getDate() == null) {
            fragment.dateTimeController?.setDate(if (departureTime.isBeforeWithPrecision(addMinutes, false)) addMinutes else departureTime)
        }
    }
}
