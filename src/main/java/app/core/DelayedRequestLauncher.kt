/*
 * Runs a ConnectionInputValidator for a back screen's permissions request on a new thread, and
 * shows the loading state only if no outcome has arrived within 300 ms. Only one request is
 * pending at a time: startRequest cancels any earlier one, and deliverResult forwards permission
 * results to the current validator. The inner RequestListener reports success or failure to the
 * ResultCallback, then clears the pending request and the timer. Successes that are not direct
 * wait until server info is available and the activity is started before they are reported.
 */
package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Location
import de.talnolor.utils.ErrorMessageFormatter

/**
 * Runs a request on a background thread and switches to the loading state
 * only if the request takes longer than a short delay.
 */
abstract class DelayedRequestLauncher(
    activity: FragmentActivity,
    viewNavigation: NavigationTarget
) {
    val activity: ComponentActivity = activity
    val viewNavigation: NavigationTarget = viewNavigation
    val appContext: Context = activity.applicationContext
    /**
     * Quick requests finish before this delay, so they never switch to the loading state.
     */
    private val delayMillis: Long = 300
    val handler = Handler(Looper.getMainLooper())
    private var pendingRequest: ConnectionInputValidator? = null
    /**
     * One shared instance, so removeCallbacks in clearPending matches the runnable posted in
     * startRequest.
     */
    private val timeoutRunnable = Runnable { onTimeout() }

    abstract fun setLoading(value: Boolean)

    val hasPendingRequest: Boolean
        get() = pendingRequest != null

    private fun clearPending() {
        handler.removeCallbacks(timeoutRunnable)
        pendingRequest = null
    }

    private fun onTimeout() {
        setLoading(true)
    }

    fun startRequest(
        backScreen: BaseScreenFragment,
        requestParams: ConnectionRequestParams,
        explicitLogin: Boolean,
        callback: ResultCallback
    ) {
        // Marks any earlier request cancelled and hides its loading state before the new one
        // replaces it.
        cancel()
        // Throws NullPointerException if the back screen has no permissionsRequest.
        val permissionsRequest = backScreen.permissionsRequest!!
        val requestListener = RequestListener(appContext, explicitLogin, callback)
        val permissionRequester = ConnectionInputValidator(
            activity,
            backScreen,
            viewNavigation,
            permissionsRequest,
            requestParams,
            requestListener
        )
        pendingRequest = permissionRequester
        // The timer is posted before the thread starts, so even an immediate outcome finds it
        // there to remove.
        handler.postDelayed(timeoutRunnable, delayMillis)
        Thread(permissionRequester).start()
    }

    /**
     * Does nothing when no request is pending.
     */
    fun cancel() {
        if (hasPendingRequest) {
            pendingRequest?.cancelled = true
            clearPending()
            setLoading(false)
        }
    }

    /**
     * Dropped silently when no request is pending.
     */
    fun deliverResult(result: Map<String, Boolean>) {
        pendingRequest?.onPermissionStateChange(result)
    }

    inner class RequestListener(
        private val context: Context,
        private val directCallback: Boolean,
        private val callback: ResultCallback
    ) : LocationResolver2.ResolveCallback {

        override fun onResolved(params: RequestParams2) {
            // The direct path reports at once and leaves the loading flag as it is.
            if (directCallback) {
                callback.onResult(params as ConnectionRequestParams, directCallback)
            } else {
                // make sure the server info is available before reporting the result
                activity.lifecycleScope.launchWhenStarted {
                    val result = TalnolorServerInfoRepository.ensureServerInfo(context)
                    setLoading(false)
                    result.fold(
                        onSuccess = { callback.onResult(params as ConnectionRequestParams, directCallback) },
                        onFailure = { error -> callback.onError(params as ConnectionRequestParams, error.message)}
                    )
                }
            }
            // This runs as soon as the coroutine is launched, not after it finishes, so a cancel
            // during the server-info wait finds nothing pending.
            clearPending()
        }

        override fun onFailed(params: RequestParams2, error: LocationInputStatus, toStation: Location?) {
            setLoading(false)
            callback.onError(
                params as ConnectionRequestParams, ErrorMessageFormatter.formatErrorForOutput(
                    context,
                    error, toStation
                )
            )
            clearPending()
        }
    }

    interface ResultCallback {
        fun onResult(params: ConnectionRequestParams, directLogin: Boolean)
        fun onError(params: ConnectionRequestParams, error: String?)
    }
}
