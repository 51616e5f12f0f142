package app.core

/**
 * The pages of a station table loaded so far, read as one list of departures (or arrivals).
 */
class DepartureList(val mutablePages: ArrayList<TripSectionList>) : TripSectionList {

    /** A next page starts at the minute of the last row, so a journey listed again at the same stop time is left out. */
    private val rows: List<ExtendedJourney>
        get() = mutablePages.flatMap { page -> List(page.size()) { page[it] } }
            .distinctBy { listOf(it.handle, it.firstStop.departureTime, it.firstStop.arrivalTime) }

    override fun isComplete(): Boolean = mutablePages.firstOrNull()?.isComplete ?: true

    override fun getError(): RequestError? = mutablePages.lastOrNull()?.error

    override fun getRequest(): PossibleDestinationsRequest? = mutablePages.firstOrNull()?.request

    override fun isEmpty(): Boolean = size() == 0

    override fun get(i: Int): ExtendedJourney = rows[i]

    override fun size(): Int = rows.size

    override fun getMessage(index: Int): MessageEntry = mutablePages.flatMap { page -> List(page.messageCount) { page.getMessage(it) } }[index]

    override fun getMessageCount(): Int = mutablePages.sumOf { it.messageCount }

    override fun isFirstPage(): Boolean = mutablePages.size <= 1
}
