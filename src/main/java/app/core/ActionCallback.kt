/*
 * Ignores the request's content and asks the owning marker layer to refresh.
 */
package app.core

internal class ActionCallback(private val owner: MapMarkerLayer) : Function1<MapLocationRequest, Unit> {
    override fun invoke(t: MapLocationRequest) {
        MapMarkerLayer.requestRefresh(owner)
    }
}
