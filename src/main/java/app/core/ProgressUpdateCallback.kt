/*
 * Forwards non-null progress values to the owner's map view model and ignores null.
 */
package app.core

class ProgressUpdateCallback(private val owner: MapLayerSettingsAdapter) : (Int?) -> Unit {
    override fun invoke(number: Int?) {
        if (number != null) {
            owner.mapViewModel.updateProgress(number)
        }
    }
}
