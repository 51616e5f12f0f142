/*
 * Passes a refresh of the owner's markers to waitForPreviousThenRun.
 */
package app.core

internal class ExclusiveRunnerCoroutine(private val owner: MapMarkerLayer) {
    suspend fun run() {
        owner.loadRunner.waitForPreviousThenRun {
            owner.refreshMarkers()
        }
    }
}
