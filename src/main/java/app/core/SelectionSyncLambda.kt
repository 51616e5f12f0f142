/*
 * Any selection change only asks the map marker layer to refresh; the selection contents are
 * ignored.
 */
package app.core

class SelectionSyncLambda(val mpl: MapMarkerLayer) : (Set<*>) -> Unit {
    override fun invoke(selection: Set<*>) {
        mpl.requestRefresh()
    }
}
