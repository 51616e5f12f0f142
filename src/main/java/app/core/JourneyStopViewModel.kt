/*
 * Holds a chosen journey with a start and an end stop index, and derives the start and end
 * locations from those indices through LiveData mappings. setJourney stores the journey before
 * resetting both indices. The departure and arrival lists read the journey's stops at call time
 * and pair each location with its stop index.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.Stop

class JourneyStopViewModel : ViewModel() {

    private val journey = MutableLiveData<Journey>()

    private val stopIndex = MutableLiveData(0)
    /**
     * This is recomputed only when stopIndex changes, so a new journey appears here because
     * setJourney writes the indices after the journey.
     */
    private val startLocation: LiveData<Location?> = Transformations.map(stopIndex) { departureLocation(it) }

    private val endIndex = MutableLiveData(0)
    private val endLocation: LiveData<Location?> = Transformations.map(endIndex) { arrivalLocation(it) }

    fun getJourney() = journey

    fun getStopIndex() = stopIndex

    fun getStartLocation() = startLocation

    fun getEndIndex() = endIndex

    fun getEndLocation() = endLocation

    // Only stops after the selected start stop are offered as arrival stops
    fun getArrivalStops() = getMatchingStops((stopIndex.value ?: 0) + 1) {
        it.arrivalTime >= 0
    }

    fun getDepartureStops() = getMatchingStops(0) {
        it.departureTime >= 0
    }

    /**
     * Collects each stop from firstIndex onward that passes matches, and keeps its index so a
     * picked location maps back to a stop. With no journey, or with firstIndex at or past
     * changeCount, the list is empty.
     */
    private fun getMatchingStops(firstIndex: Int, matches: (Stop) -> Boolean): List<Pair<Location?, Int>> {
        val journey = journey.value ?: return emptyList()
        val stops = ArrayList<Pair<Location?, Int>>()
        val stopList = journey.allStops
        for (index in firstIndex until stopList.changeCount) {
            val stop: Stop = stopList.getStop(index)
            if (matches.invoke(stop)) {
                stops.add(Pair(stop.location, index))
            }
        }
        return stops
    }

    private fun departureLocation(index: Int): Location? {
        val journey = journey.value ?: return null
        val stops = journey.allStops ?: return null

        return if (index >= 0 && index < stops.changeCount)
            // A stop with a negative departure time yields null, as does any index outside 0 until
            // changeCount.
            stops.getStop(index).takeIf { it.departureTime >= 0 }?.location
        else
            null
    }

    private fun arrivalLocation(index: Int): Location? {
        val journey = journey.value ?: return null
        val stops = journey.allStops ?: return null

        return if (index >= 0 && index < stops.changeCount)
            stops.getStop(index)?.location
        else
            null
    }

    fun setJourney(journey: Journey, standardArrivalIndex: Int) {
        this.journey.value = journey
        stopIndex.value = 0
        // A negative standardArrivalIndex falls back to the last stop, so -1 with 5 stops gives
        // endIndex 4.
        endIndex.value = if (standardArrivalIndex >= 0) standardArrivalIndex else (journey.allStops.changeCount - 1)
    }
}
