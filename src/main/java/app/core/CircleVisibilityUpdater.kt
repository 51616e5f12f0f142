/*
 * Passes a zoom level, possibly null, to the provider's update of which walk circles are shown.
 */
package app.core

class CircleVisibilityUpdater(
    provider: WalkCircleProvider
) : Function1<Float?, Unit> {
    private val provider = provider

    override fun invoke(zoom: Float?) {
        WalkCircleProvider.updateVisibleCircles(provider, zoom)
    }
}
