/*
 * Forwards each emitted collection of event groups to the fragment's filter bar, doing nothing
 * while that bar is null.
 */
package app.core

import de.talnolor.data.request.events.EventGroup

class EventGroupsListener(private val fragment: EventsFragment) : Function1<Collection<EventGroup>, Unit> {
    override fun invoke(eventGroups: Collection<EventGroup>) {
        fragment.filterBar?.setEventGroups(eventGroups)
    }
}
