/*
 * Callback that ignores the given cache and asks the marker layer to refresh.
 */
package app.core

internal class ControllerUpdateLambda(private val controller: MapMarkerLayer): Function1<TemplateCache, Unit> {
    override fun invoke(cache: TemplateCache) {
        controller.requestRefresh()
    }
}
