/*
 * Starts a speech input activity and turns any non-null recognized text into a search run in the
 * activity's lifecycle scope. The search takes the first position from a location flow and loads a
 * remote request list on the IO dispatcher. Back on the coroutine's own context, it uses only the
 * first entry: it opens a planner screen or a connection view, or shows a toast when there is no
 * result. Errors reported through the callback are shown as a dialog posted to the UI thread.
 */
package app.core

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.launch
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import de.talnolor.utils.showToast

class InputResultLauncher(
    activityResultCaller: ActivityResultCaller,
    private val activity: ComponentActivity,
    viewNavigation: ScreenNavigator2
) {
    private val viewNavigation: NavigationTarget = viewNavigation

    /**
     * The launcher is registered while this object is constructed. The Activity Result API
     * requires registration before the activity is started, so this object must be built early. A
     * null result is ignored.
     */
    private val launcher =
        activityResultCaller.registerForActivityResult(SpeechSearchContract()) {
            it?.let { query -> startSearch(query) }
        }

    /**
     * Public, so text typed elsewhere can start the same search. A null query is passed on as
     * null, and the coroutine is cancelled with the activity's lifecycle.
     */
    fun startSearch(query: CharSequence?) {
        activity.lifecycleScope.launch {
            SearchCallbackHandler(query?.toString()).fetchResults()
        }
    }

    fun launchInput() {
        launcher.launch()
    }

    inner class SearchCallbackHandler(private val query: String?) : ResultCallback3 {
        suspend fun fetchResults() {
            // firstOrNull gives a null position if the flow ends without a value, and that null is
            // still passed to the loader.
            val requestResult: List<RequestParams2>? = withContext(Dispatchers.IO) {
                val gpsPositioning =
                    CallbackFlowFactory.createFlow(activity).firstOrNull()

                @Suppress("UNCHECKED_CAST")
                RemoteLocationLoader.loadRemoteList(
                    activity,
                    query,
                    gpsPositioning,
                    ControllerFactory.create(activity),
                    this@SearchCallbackHandler
                ) as List<RequestParams2>?
            }
            // A null or empty list leads to the no-result toast. Otherwise only the entry at index
            // 0 is considered, and entries of any other type show nothing.
            if (!requestResult.isNullOrEmpty()) {
                when (val firstRequest = requestResult[0]) {
                    is ConnectionRequestParams -> {
                        PlannerScreenLauncher.Builder.showIn(
                            PlannerScreenLauncher.Builder()
                                .setPendingRequest(firstRequest)
                                .withConfigBoolean(true),
                            viewNavigation
                        )
                    }

                    is PossibleDestinationsRequest -> {
                        // Only shown when the start location is of type 1
                        if (firstRequest.start?.type == 1) {
                            (InstanceProvider.getInstance() as ScreenFactory2)
                                .createConnectionShower(activity, viewNavigation)
                                .request(firstRequest, true)
                        }
                    }

                    else -> {}
                }
            }
            else {
                // lifecycleScope runs on the main dispatcher, so the toast is shown on the main
                // thread after the IO block returns.
                activity.showToast(R.string.haf_no_result, Toast.LENGTH_LONG)
            }
        }

        override fun onCancel() {
            
        }

        override fun onError(code: RequestError) {
            // The dialog is posted to the UI thread because this callback is not bound to the
            // lifecycle coroutine's thread.
            de.talnolor.utils.runOnUiThread { showError(code) }
        }

        private fun showError(errorCode: RequestError) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.haf_error_caption)
                .setMessage(errorCode.message)
                .setPositiveButton(R.string.haf_ok, null)
                .show()
        }

        override fun onFinished() {
            
        }
    }
}
