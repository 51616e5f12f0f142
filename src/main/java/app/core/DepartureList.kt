package app.core

/**
 * The pages of a station table loaded so far, read as one list of departures (or arrivals).
 */
class DepartureList(val mutablePages: ArrayList<TripSectionList>) : TripSectionList {

    override fun isComplete(): Boolean = mutablePages.firstOrNull()?.isComplete ?: true

    override fun getError(): RequestError? = mutablePages.lastOrNull()?.error

    override fun getRequest(): PossibleDestinationsRequest? = mutablePages.firstOrNull()?.request

    override fun isEmpty(): Boolean = size() == 0

    override fun get(i: Int): ExtendedJourney {
        var index = i
        for (page in mutablePages) {
            if (index < page.size()) {
                return page[index]
            }
            index -= page.size()
        }
        throw IndexOutOfBoundsException("no departure $i")
    }

    override fun size(): Int = mutablePages.sumOf { it.size() }

    override fun getMessage(index: Int): MessageEntry = mutablePages.flatMap { page -> List(page.messageCount) { page.getMessage(it) } }[index]

    override fun getMessageCount(): Int = mutablePages.sumOf { it.messageCount }

    override fun isFirstPage(): Boolean = mutablePages.size <= 1
}
