package app.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Location
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

class PermissionRequestFlow(private val activity: ComponentActivity, private val immediate: Boolean, internal val requestSource: BaseScreenFragment, internal val requestedPermissions: NavigationTarget, internal val permissionResponse: Connection2) {

    /**
     * Suspends until the producer scope is closed. Each resolver outcome is sent into the scope as
     * one Result, either a connection or an error message.
     */
    internal suspend fun startRequest(scope: ProducerScope<kotlin.Result<Connection2>>) {
        val litResolveCallback = object : LocationResolver2.ResolveCallback {
            override fun onFailed(params: HistoryConnectionData, reason: FailureReason, location: Location?) {
                var message = ErrorMessageFormatter.formatErrorForOutput(activity, reason, location)
                scope.trySendBlocking(Result.failure(Exception(message)))
            }

            override fun onResolved(params: HistoryConnectionData) {
                // Assumes the resolver hands back a Connection2. Any other type throws
                // ClassCastException here.
                val connection = params as Connection2
                if (immediate) {
                    scope.trySendBlocking(Result.success(connection))
                } else {
                    // The activity has to be started before the result can be delivered
                    activity.lifecycleScope.launchWhenStarted {
                        val result = ActivityPrerequisites.ensure(activity)
                        // A failure from ensure replaces the connection and is sent as the
                        // failure.
                        scope.trySendBlocking(result.fold({ Result.success(connection) }, { Result.failure(it) }))
                    }
                }
            }

        }
        // The requester runs on the IO dispatcher, so callbacks may arrive on another thread.
        // trySendBlocking is used there for that reason.
        withContext(Dispatchers.IO)
        {
            val PermissionRequester = PermissionRequester(activity, requestSource, requestedPermissions, requestSource.permissionsRequest, permissionResponse, litResolveCallback)
            PermissionRequester.run()
        }
        // Keeps the channel open after run() returns, so results delivered later through
        // launchWhenStarted can still be sent.
        awaitClose()
    }
}
