package app.core

/**
 * Callback that passes a new list to the event list adapter.
 *
 * @param model The EventListAdapter displaying the items
 * @param presenter The EventsFragment instance
 */
class ResultCallbackAction(
    private val model: EventListAdapter,
    private val presenter: EventsFragment
) : (Any?) -> Unit {

    /**
     * Updates the fragment and the adapter with the new list.
     *
     * @param list Updated list of items to display
     */
    override fun invoke(list: Any?) {
        presenter.updateMapItem()

        // Null while a board is loading: the list is then empty.
        model.events = list as List<GroupedLocation>?

        // Refreshes after events is set, so the new items are the ones shown.
        model.refreshList()
    }
}
