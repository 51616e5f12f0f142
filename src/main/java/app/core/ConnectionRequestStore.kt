package app.core

import androidx.fragment.app.FragmentActivity
import de.talnolor.utils.LocationUtils

/**
 * The connection request the planner screens share and observe.
 */
object ConnectionRequestStore : ObservableParams<ConnectionRequestParams>(
    ConnectionRequestParams(null, null, null), ::ConnectionRequestParams
) {
    @JvmStatic
    fun getConnectionRequest(): ConnectionRequestParams = value

    @JvmStatic
    fun setRequest(request: ConnectionRequestParams) = update(request)

    /**
     * Sets the current position as start.
     */
    fun refreshFromLocation(activity: FragmentActivity) {
        modify { it.start = LocationUtils.createCurrentPosition(activity) }
    }
}
