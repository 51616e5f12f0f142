/*
 * Sets a connection item's displayIndex to the adapter's requestId and refreshes the item only
 * when the two differ, so repeated calls with the same requestId do nothing.
 */
package app.core

private class ValueUpdateHandler(private val owner: ConnectionOverviewAdapter) : Function1<ConnectionOverviewAdapter.ConnectionItem, Unit> {
    override fun invoke(item: ConnectionOverviewAdapter.ConnectionItem) {
        if (item.displayIndex != owner.requestId) {
            item.displayIndex = owner.requestId
            owner.refreshConnection(item)
        }
    }
}
