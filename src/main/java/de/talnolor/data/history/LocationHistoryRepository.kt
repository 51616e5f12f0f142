/*
 * Persists smart-location history keyed by the location's history key, accepting only favorable
 * locations without a main mast, and sends a tracking event when a favorite change goes through.
 * sortedAndFiltered wraps this repository in a FilteredHistoryRepository that combines a station
 * and access-type predicate with LocationHistoryComparator.
 */
package de.talnolor.data.history

import de.talnolor.data.Location
import de.talnolor.tracking.Webbug

open class LocationHistoryRepository : PersistedHistoryRepository<SmartLocation>(SmartLocationHistoryStore()) {
    override fun getKey(data: SmartLocation) = data.location.historyKey

    /**
     * Wraps the plain location in a SmartLocation so the SmartLocation-based lookup can be reused.
     */
    fun getItem(location: Location): HistoryItem<SmartLocation>? = getItem(SmartLocation(location))

    override fun isAccepted(data: SmartLocation) = data.location.isFavorable && data.location.mainMast == null

    override fun markAsFavorite(
        data: SmartLocation?,
        favorite: Boolean,
        fromExternal: Boolean,
        callback: HAFExternalFavoriteCallback?
    ): Boolean {
        // Tracking only happens after the base class accepts the change; a false result returns
        // early without an event.
        if(!super.markAsFavorite(data, favorite, fromExternal, callback)) return false
        Webbug.trackEvent(if(favorite) "favorite-location-marked" else "favorite-location-unmarked")
        return true
    }

    @JvmOverloads
    fun sortedAndFiltered(
        restrictToStations: Boolean = false,
        withQuickAccessItems: Boolean = true,
        withRegularAccessItems: Boolean = true
    ): HistoryRepository<SmartLocation?> {
        // With restrictToStations only type 1 passes; when both access flags are false, every item
        // is rejected.
        return FilteredHistoryRepository(
            this,
            { item: HistoryItem<SmartLocation> ->
                // location type 1 is a station
                (!restrictToStations || item.data.location.type == 1) &&
                        ((withQuickAccessItems && item.data.isQuickAccess) || (withRegularAccessItems && !item.data.isQuickAccess))
            } as (HistoryItem<SmartLocation?>) -> Boolean,
            LocationHistoryComparator
        )
    }

    object LocationHistoryComparator : Comparator<HistoryItem<SmartLocation?>> {
        override fun compare(o1: HistoryItem<SmartLocation?>, o2: HistoryItem<SmartLocation?>): Int {
            // A missing quickAccessTimestamp becomes Long.MAX_VALUE, so items without one sort
            // after all quick-access items; 100 against null compares as 100 < MAX, so the first
            // comes first.
            val leftTimestamp = o1.data!!.quickAccessTimestamp ?: Long.MAX_VALUE
            val rightTimestamp = o2.data!!.quickAccessTimestamp ?: Long.MAX_VALUE
            val tsComparison = leftTimestamp.compareTo(rightTimestamp)
            // Equal timestamps, including two missing ones, fall back to HistoryItemComparator.
            return if (tsComparison == 0) {
                HistoryItemComparator<SmartLocation>().compare(o1, o2)
            } else {
                tsComparison
            }
        }
    }
}
