package app.core

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

class JourneyCacheLoader(val controller: LiveMapController2) {

        suspend fun load() {
            val journeys = controller.loadLiveMap()
            // A load cancelled by a newer one publishes nothing: its empty list would remove the vehicles the newer one shows.
            if (!currentCoroutineContext().isActive) return
            val timestamp = CalendarTime().millis
            val journeyMap = journeys.map { journey ->
                journey.setTimeStampCreated(timestamp)
                journey.getHandle().getData() to journey
            }.toMap()
            controller.mapViewModel.updateJourneys(journeyMap)
        }
}
