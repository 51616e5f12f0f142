package app.core

import android.content.Context
import org.joda.time.LocalDate

/**
 * Works out on which day the departures of a station table run.
 */
class ProductAvailability(private val context: Context) {

    /**
     * The day of the first entry (its start day plus the days its time runs past midnight, in
     * steps of 2400); for an empty list the requested day, or today.
     */
    fun determineOperationDay(departure: Boolean, list: DepartureList): LocalDate {
        if (list.size() == 0) {
            return (list.request?.date ?: CalendarTime()).toJodaDateTime().toLocalDate()
        }
        val first = list[0]
        val time = if (departure) first.firstStop.departureTime else first.firstStop.arrivalTime
        return first.startTime.toJodaDateTime().toLocalDate().plusDays(time / 2400)
    }
}
