/*
 * Starts a quick-walk search from the current position to a chosen destination and draws the
 * result on the map. requestReachability replaces any pending request with a QuickWalkRequest and
 * hands it to the map view model as the listener of a notification. When that request runs, it
 * resolves the position, then searches a walk connection. A CountDownLatch blocks run until the
 * search succeeds, fails or is cancelled. Permission results must be forwarded through
 * onPermissionResult.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.DateTimeUtils
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReachabilityController(
    private val activity: FragmentActivity,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>,
    private val mapViewModel: MapViewModel
) {
    private var quickWalkTask: QuickWalkRequest? = null

    fun requestReachability(destination: Location) {
        // Cancel first, so at most one request holds the latch and receives permission callbacks
        // at a time.
        cancelRequest()
        val task = QuickWalkRequest(activity, destination, mapViewModel, permissionLauncher)
        mapViewModel.showMessageWithListener(R.string.haf_map_notification_reachability, task)
        quickWalkTask = task
    }

    fun cancelRequest() {
        quickWalkTask?.apply {
            // Set before countDown, so a position that arrives later does not start a search.
            cancelled = true
            job?.cancel()
            latch.countDown()
        }
        quickWalkTask = null
    }

    fun onPermissionResult(result: Map<String, Boolean>) {
        quickWalkTask?.positionResolver?.onPermissionStateChange(result)
    }

    class QuickWalkRequest(
        private val activity: ComponentActivity, val destination: Location,
        private val viewModel: MapViewModel, activityResultLauncher: ActivityResultLauncher<Array<String>>
    ) : NoOpListener(), Runnable, LocationSelectionListener2 {
        /**
         * Wait and error dialogs are off; a null location is reported through a map message
         * instead.
         */
        val positionResolver: CurrentPositionResolver =
            CurrentPositionResolver(activity, activityResultLauncher, LocationPermissionRationale(activity), this, 0)
                .setShowWaitDialog(false).setShowErrorDialog(false)

        // Released once the walk search has finished, failed or was cancelled
        val latch = CountDownLatch(1)
        var cancelled = false
        var job: ConnectionSearchController? = null

        override fun onCancel() {
            latch.countDown()
        }

        /**
         * Blocks the calling thread until the latch opens; an interrupt cancels the running search
         * instead.
         */
        override fun run() {
            positionResolver.startOnNewThread()
            try {
                latch.await()
            } catch (ex: InterruptedException) {
                job?.cancel()
            }
        }

        /**
         * A null location posts an error and releases the latch; a location that arrives after
         * cancellation only releases it.
         */
        override fun onLocationSelected(location: Location?, status: Int) {
            if (location == null) {
                viewModel.postMessage(R.string.haf_map_notification_quick_walk_error)
                latch.countDown()
            } else if (!cancelled) {
                ConnectionRequestParams(
                    location,
                    destination, CalendarTime(DateTimeUtils.newDateTime())
                ).apply {
                    setRequestVariant("RQ_QUICK_WALK")
                    // This request is added as a listener under the request's lock before refresh,
                    // so results reach performWith or onError.
                    val request = ProviderFactory3.createProvider(activity, this)
                    job = request
                    synchronized(request) {
                        request.listeners.add(this@QuickWalkRequest)
                    }
                    request.refresh()
                }
            } else {
                latch.countDown()
            }
        }

        override fun performWith(action: ResultController.Action, result: ResultItem?) {
            // Only a search result with at least one connection is drawn: the first one is added
            // and zoomed to, and its first section is shown.
            if (!cancelled && action === ResultController.Action.SEARCH && result != null && result.filterCount > 0) {
                viewModel.select(null)
                val connection = result.getFilterAt(0)
                GlobalScope.launch {
                    viewModel.addToMapAsync(connection)?.await()?.let {
                        viewModel.zoom(it)
                    }
                }
                if (connection != null && connection.sectionCount > 0) {
                    viewModel.showConnectionSection(connection.getSection(0), true, null)
                }
            }
            // Every call releases run, whether or not anything was drawn.
            latch.countDown()
        }

        override fun onError(error: RequestError) {
            latch.countDown()
            viewModel.postMessage(R.string.haf_map_notification_quick_walk_error)
        }
    }
}
