/*
 * Fills in each event's missing timestamp from the DAO's time for its aboId, then calls
 * removeEvent once per distinct aboId before saving the full event list.
 */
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
                event.timestamp = repository.dao.getAboTime(event.aboId)
            }
        }
        events.map { it.aboId }.distinct().forEach(repository.dao::removeEvent)
        repository.dao.saveEvents(events)
    }
}
