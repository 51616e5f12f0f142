/*
 * Shows the options dialog for a departures row, records a tracking event named after the option
 * chosen and then acts on it. The first two options hand the location to the listener with
 * different numeric arguments, and option six deletes the location from history. The tracking
 * prefix separates rows shown from history from rows shown as nearby.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.tracking.Webbug

/**
 * Opens a dialog with operations for a departures station table row
 */
suspend fun departuresDialog(
    isHistory: Boolean,
    context: Context,
    launcher: LocationSelectionListener2,
    location: Location
) {
    val trackingPrefix = if (isHistory) "departures-history-dialog-" else "departures-nearby-dialog-"
    // The dialog result is matched by its ordinal, so any ordinal other than 0, 1 or 6 is tracked
    // as cancelled and nothing else happens.
    when (OptionsDialogs.showLocationOptionsStationTable(context, isHistory).ordinal) {
        0 -> {
            Webbug.trackEvent(StringUtils3.concat(trackingPrefix, "paste-pressed"))
            launcher.onLocationSelected(
                location,
                600
            )
        }
        1 -> {
            Webbug.trackEvent(
                StringUtils3.concat(
                    trackingPrefix,
                    "paste-and-search-pressed"
                )
            )
            launcher.onLocationSelected(
                location,
                10000
            )
        }
        6 -> {
            Webbug.trackEvent(StringUtils3.concat(trackingPrefix, "delete-pressed"))
            History.delete(location)
        }
        else -> Webbug.trackEvent(StringUtils3.concat(trackingPrefix, "cancelled"))
    }
}
