/*
 * Shows the options dialog for one history location and acts on the choice: it hands the location
 * to the selection listener with a position code, deletes it from history, or ignores it. Each
 * outcome that acts also logs a tracking event, and a cancelled dialog logs one too. handleResult
 * suspends until the dialog returns, so it must run inside a coroutine.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.tracking.Webbug

class LocationHistoryDialogHandler(
    val context: Context,
    val viaIndex: Int?,
    val allowCurrentLocation: Boolean,
    val resultHandler: LocationSelectionListener2,
    val location: Location
) {
    suspend fun handleResult() {
        // The second argument is true only when a via index was given.
        val result = OptionsDialogs.showLocationOptionsConnectionRequest(
            context,
            viaIndex != null,
            allowCurrentLocation
        )
        when (result) {
            HistoryDialogResult.INSERT_AS_START -> {
                Webbug.trackEvent("tripplanner-location-history-dialog-as-start-pressed")
                resultHandler.onLocationSelected(location, 100)
            }
            HistoryDialogResult.INSERT_AS_DESTINATION -> {
                Webbug.trackEvent("tripplanner-location-history-dialog-as-destination-pressed")
                resultHandler.onLocationSelected(location, 200)
            }
            HistoryDialogResult.INSERT_AS_VIA -> {
                // If the dialog returns INSERT_AS_VIA but viaIndex is null, nothing is tracked or
                // reported.
                viaIndex?.let {
                    Webbug.trackEvent("tripplanner-location-history-dialog-as-via-pressed")
                    // The via position is coded as 300 plus the index, so index 2 gives 302.
                    resultHandler.onLocationSelected(location, 300 + viaIndex)
                }
            }
            HistoryDialogResult.DELETE -> {
                Webbug.trackEvent("tripplanner-location-history-dialog-delete-pressed")
                History.delete(location)
            }

            else ->
                Webbug.trackEvent("tripplanner-location-history-dialog-dialog-cancelled")

        }
    }
}
