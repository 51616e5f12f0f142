package app.core

import android.content.Context
import de.talnolor.data.request.CancelableTask
import de.talnolor.utils.SimpleCurrentPositionResolver
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Resolves the device's position to a named location and hands it to the listener under the
 * given mode. Without a position the listener is not called.
 */
class LocationRequestTask(
    private val context: Context,
    private val listener: LocationSelectionListener2,
    private val mode: Int
) {
    private var positionTask: CancelableTask? = null
    private var lookup: Job? = null

    fun requestLocation() {
        positionTask = SimpleCurrentPositionResolver(context).getLastPosition { positioning ->
            if (positioning != null) {
                lookup = MainScope().launch {
                    LocationNameLookup.lookupNameAtPositioning(context, positioning)
                        ?.let { listener.onLocationSelected(it, mode) }
                }
            }
        }
    }

    fun cancelLocationRequest() {
        positionTask?.cancel()
        lookup?.cancel()
    }
}
