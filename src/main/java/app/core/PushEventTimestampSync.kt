package app.core

import de.talnolor.data.PushEvent

class PushEventTimestampSync(
    private val events: List<PushEvent>,
    private val repository: PushAboRepository2,
) : () -> Unit {
    override fun invoke() {
        events.forEach { event ->
            // only fill in timestamps that are not set yet
            if (event.timestamp == null) {
                event.timestamp = repository.getDao().findTimestamp(event.aboId)
            }
        }
        // Stored events for these abo ids are replaced wholesale. Missing timestamps are looked up
        // above, before this removal.
        repository.getDao().removeEvents(events.map { it.aboId })
        repository.getDao().addEvents(events)
    }
}
