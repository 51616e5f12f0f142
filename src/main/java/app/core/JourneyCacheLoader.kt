package app.core

class JourneyCacheLoader(val controller: LiveMapController2) {

        suspend fun load() {
            val journeys = controller.loadLiveMap()
            val timestamp = CalendarTime().millis
            val journeyMap = journeys.map { journey ->
                journey.setTimeStampCreated(timestamp)
                journey.getHandle().getData() to journey
            }.toMap()
            controller.mapViewModel.updateJourneys(journeyMap)
        }
}
