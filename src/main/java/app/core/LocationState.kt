package app.core

/**
 * What a station table shows: the loaded list, its departures after the product filter, and
 * whether they run on another day or carry real-time data.
 */
class LocationState(
    @JvmField val tripSections: TripSectionList?,
    @JvmField val departures: List<ExtendedJourney>,
    @JvmField val notOnDay: Boolean,
    @JvmField val rtRequested: Boolean
)
