/*
 * Applies a chosen location to the shared PossibleDestinationsRequest, which it reads and writes
 * back only through the two constructor callbacks. The mode number picks the branch. Mode 10000
 * for stations starts a search at once and returns, and non-station picks go through a dialog
 * instead. Modes 600 and 700 update the start or destinations before the request is stored back.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.utils.ResetTimeUtils

class LocationResultHandler(
    private val screen: BaseScreenFragment,
    viewNavigation: ScreenNavigator2,
    private val getRequestParams: () -> PossibleDestinationsRequest?,
    private val setRequestParams: (PossibleDestinationsRequest) -> Unit
) : ObservableTarget {
    private val viewNavigation: NavigationTarget = viewNavigation
    /**
     * Kept so that a newer current-position request can cancel the one still running.
     */
    private var locationTask: LocationRequestTask? = null
    /**
     * Optional receiver for the next location request. It is reset to null by every call that
     * reaches the end, so it serves one selection only.
     */
    @JvmField
    var resultListener: LocationSelectionListener2? = null

    override fun onLocationSelected(location: Location?, mode: Int) {
        // Without request parameters there is nothing to update, so the selection is ignored.
        val requestParams = getRequestParams() ?: return

        // This path returns before resultListener is cleared and before setRequestParams runs, so
        // the search gets the request directly.
        if (mode == 10000 && (location == null || location.type == Location.TYP_STATION || AppConfig.getInstance().isMultiStationTableEnabled)) {
            // Old destinations are dropped only when the start changes to a different non-null
            // location.
            if (AppConfig.getInstance().isResetStationTableDirectionIfNewStart && location != null && location != requestParams.start) {
                requestParams.setPossibleDestinations(emptyArray())
            }
            requestParams.start = location
            requestParams.date = ResetTimeUtils.newResetTime(requestParams.date)
            SearchLauncher.runSearch(screen.requireActivity(), viewNavigation, requestParams)
            return
        }

        // Other locations in mode 10000, and any non-null location in mode 500, open a dialog
        // instead, with a proxy tagged with mode 600.
        if ((mode == 10000 || mode == 500) && location != null) {
            val proxy = StationTableProxyLocation("StationTableLocationProxyNearbyLocation", 600)
            LocationDialogHelper.show(viewNavigation, location, proxy, 2)
            return
        }

        if (mode == 600) {
            if (AppConfig.getInstance().isResetStationTableDirectionIfNewStart && location != null && location != requestParams.start) {
                requestParams.setPossibleDestinations(emptyArray())
            }

            requestParams.start = location
            requestParams.date = ResetTimeUtils.newResetTime(requestParams.date)

            // For example, a TYP_CURRENT_POS pick in mode 600 with the flag unset (default true)
            // cancels any running request. It then starts a new one that reports to
            // resultListener, or to this handler when none is set.
            if (location != null && location.type == Location.TYP_CURRENT_POS && AppConfig.getInstance().getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)) {
                locationTask?.cancelLocationRequest()
                val context: Context = screen.requireContext()
                val listener = resultListener ?: this
                LocationRequestTask(context, listener, mode).also { locationTask = it }.requestLocation()
            }
        }

        // 0x2bc is 700. This mode replaces the destinations with the single location, or with an
        // empty array for null.
        if (mode == 0x2bc) {
            requestParams.setPossibleDestinations(
                if (location != null) arrayOf(location) else emptyArray()
            )
        }

        // Mode 600 reaches here too, so the listener is cleared only after it has been handed to
        // the new request.
        resultListener = null
        setRequestParams(requestParams)
    }
}
