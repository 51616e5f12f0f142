/*
 * Every slider change makes the marker layer refresh; the slider value itself is ignored.
 */
package app.core

class SliderChangeHandler(private val owner: MapMarkerLayer) : Function1<Float, Unit> {
    override fun invoke(value: Float) {
        owner.requestRefresh()
    }
}
