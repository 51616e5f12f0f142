package app.core

class EventGroupsListener(private val fragment: EventsFragment) : Function1<Collection<String>, Unit> {
    override fun invoke(eventGroups: Collection<String>) {
        // Groups arriving while filterBar is null are dropped, not kept.
        fragment.filterBar?.setEventGroups(eventGroups)
    }
}
