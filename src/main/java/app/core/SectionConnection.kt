/*
 * Presents a single route section as a complete Connection with exactly one section. Stops,
 * distance, duration and messages come from the section. The remaining Connection methods return
 * fixed values, such as a NO subscription, no tariff and a constant id shared by every instance.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Stop

class SectionConnection(section: MapLocationItem2) : Connection {
    /**
     * The constructor accepts only MapLocationItem2, which is stored here under its
     * JourneyStopItem supertype.
     */
    private val section: JourneyStopItem = section
    /**
     * The field names are crossed against the section: getFromStop returns section.fromStop
     * through arrivalStop, and getToStop returns section.toStop through departureStop.
     */
    private val departureStop: Stop = section.toStop
    private val arrivalStop: Stop = section.fromStop
    private val duration: Int
    private val distance: Int

    init {
        // A duration of -1 is reported as 0; every other value, including other negatives, passes
        // through unchanged.
        this.duration = if (section.duration == -1) 0 else section.duration
        this.distance = section.distance
    }

    override fun getSubscription(): TalnolorDataTypes.SubscriptionState =
        TalnolorDataTypes.SubscriptionState.NO

    override fun getId(): String = "MASTERCON-0"
    override fun isBookable(): Boolean = false
    override fun getGisType(): TalnolorDataTypes.ConnectionGisType {
        return if (section is MapLocationItem2) {
            // BIKE maps to BIKEONLY, and CAR, KISSRIDE and TAXI all map to CARONLY. PARKRIDE and
            // WALK keep their own kind, and any other type gives UNKNOWN.
            when (section.gisType) {
                TalnolorDataTypes.IVGisType.BIKE -> TalnolorDataTypes.ConnectionGisType.BIKEONLY
                TalnolorDataTypes.IVGisType.CAR, TalnolorDataTypes.IVGisType.KISSRIDE, TalnolorDataTypes.IVGisType.TAXI -> TalnolorDataTypes.ConnectionGisType.CARONLY
                TalnolorDataTypes.IVGisType.PARKRIDE -> TalnolorDataTypes.ConnectionGisType.PARKRIDE
                TalnolorDataTypes.IVGisType.WALK -> TalnolorDataTypes.ConnectionGisType.WALKONLY
                else -> TalnolorDataTypes.ConnectionGisType.UNKNOWN
            }
        } else {
            TalnolorDataTypes.ConnectionGisType.UNKNOWN
        }
    }

    override fun getReservationState(): TalnolorDataTypes.ReservationState =
        TalnolorDataTypes.ReservationState.UNKNOWN

    override fun getFromStop(): Stop = arrivalStop
    override fun getToStop(): Stop = departureStop
    override fun getSubscriptionInfo(): TalnolorDataTypes.SubscriptionState =
        TalnolorDataTypes.SubscriptionState.NO

    override fun getDistance(): Int = distance
    override fun getDuration(): Int = duration
    override fun getMessage(position: Int): MessageEntry = section.getMessage(position)
    override fun getMessageCount(): Int = section.messageCount
    override fun getChangeRating(): TalnolorDataTypes.ChangeRating =
        TalnolorDataTypes.ChangeRating.IMPOSSIBLE

    override fun getErrorType(): TalnolorDataTypes.ConnectionErrorType =
        TalnolorDataTypes.ConnectionErrorType.OK

    override fun getAlternativeInfo(): LimitConfig = LimitConfig()
    override fun getAlternatives(): TalnolorDataTypes.Alternatives =
        TalnolorDataTypes.Alternatives.NO_ALTERNATIVE

    /**
     * Any position, even one out of range, returns the one section, matching the section count of
     * 1.
     */
    override fun getSection(position: Int): JourneyStopItem = section
    /**
     * The tariff is discarded, so getTariff keeps returning null.
     */
    override fun setTariff(tariff: TariffData?) {
    }

    override fun isPartial(): Boolean = false
    /**
     * Uses -1 rather than 0, as getOccupancy does.
     */
    override fun getChangeCount(): Int = -1
    override fun getFareKey(): String? = null
    override fun getFares(): CalendarTime? = null
    override fun getRealtimeInfo(): TripInfoSource? = null
    override fun getTariff(): TariffData? = null
    override fun getOperationDays(): EntityKey? = null
    override fun getProblemState(): TalnolorDataTypes.ProblemState? = null
    override fun getReconstructionKey(): String? = null
    override fun getSectionCount(): Int = 1
    override fun getOccupancy(): Int = -1
    override fun getScore(): Int = 0
    override fun isSharable(): Boolean = false
    override fun getShareUrl(): String? = null
    override fun getPriority(): Int = 0
}
