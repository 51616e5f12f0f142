/*
 * Holds the subscription for one journey. Mutable fields keep the journey's endpoints and times,
 * and they answer the base subscription's location and start-date queries. The timetable and
 * weekday values come from the journey's first operation-days entry. Copying goes through copyTo,
 * which fills the target's fields and then passes it to the base class.
 */
package de.talnolor.data

import app.core.AbstractMonitorSubscription
import app.core.CalendarTime
import app.core.WeekdayCountProvider

// Properties declared in the body take no part in equals, hashCode, toString and copy
data class JourneyPushAbo(
    var journey: Journey,
) : AbstractMonitorSubscription(),
    WeekdayCountProvider {

    var journeyId: String? = null
    override var id: String = ""
    var journeyDepartureLocation: Location? = null
    var journeyArrivalLocation: Location? = null
    var journeyDepartureTime: CalendarTime? = null
    var journeyArrivalTime: CalendarTime? = null

    override val startLocationName
        get() = journeyDepartureLocation?.name

    override val destinationLocationName
        get() = journeyArrivalLocation?.name

    override val aboStartDate
        get() = journeyDepartureTime

    /**
     * Only the first operation-days entry is read. An empty list gives null, here and in the three
     * getters below.
     */
    override val timetableBegin: CalendarTime? get() = journey.allStops.operationDays.let {
        if (it.size() == 0) null else it.get(0).item.startStop
    }

    override val timetableEnd: CalendarTime? get() = journey.allStops.operationDays.let {
        if (it.size() == 0) null else it.get(0).item.endStop
    }

    override val selectableWeekdaysBitfield: String? get() = journey.allStops.operationDays.let {
        if (it.size() == 0) null else it.get(0).item.name
    }

    override val operationDaysText: String? get() = journey.allStops.operationDays.let {
        if (it.size() == 0) null else it.get(0).item.id
    }

    /**
     * The cast throws ClassCastException unless target is a JourneyPushAbo. The target keeps its
     * own journey.
     */
    override fun copyTo(target: AbstractMonitorSubscription): AbstractMonitorSubscription {
        val newAbo = (target as JourneyPushAbo).apply {
            journeyId = this@JourneyPushAbo.journeyId
            journeyDepartureLocation = this@JourneyPushAbo.journeyDepartureLocation
            journeyArrivalLocation = this@JourneyPushAbo.journeyArrivalLocation
            journeyDepartureTime = this@JourneyPushAbo.journeyDepartureTime
            journeyArrivalTime = this@JourneyPushAbo.journeyArrivalTime
        }
        return super.copyTo(newAbo)
    }

    /**
     * The copy uses this object's journey reference, not a new Journey.
     */
    override fun createCopy() = copyTo(JourneyPushAbo(journey))

}
