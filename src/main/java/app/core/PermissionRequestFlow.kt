/*
 * Runs one of two request flows, and which one an instance can run depends on the constructor
 * used. Each constructor fills only its own lateinit fields, so calling the other flow's method
 * throws UninitializedPropertyAccessException. startRequest runs ConnectionInputValidator on the
 * IO dispatcher, and its resolve callback pushes a success or failure into the producer channel.
 * requestMissingPermissions optionally waits for a fallback check, then either launches the
 * permission launcher with the permissions not yet granted or reports all of them granted through
 * the result callback.
 */
package app.core

import androidx.activity.ComponentActivity
import kotlinx.coroutines.launch
import androidx.lifecycle.LifecycleOwner
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Location
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Two request flows: resolving a connection request (with its permissions) into a result channel,
 * and asking for the missing permissions of a PermissionManager.
 */
class PermissionRequestFlow {
    private lateinit var activity: ComponentActivity
    /**
     * When true, a resolved request is sent at once; when false, server info must be loaded first.
     */
    private var immediate = false
    internal lateinit var requestSource: BaseScreenFragment
    internal lateinit var requestedPermissions: NavigationTarget
    internal lateinit var permissionResponse: ConnectionRequestParams

    private lateinit var launcher: ActivityResultLauncher<Array<String>>
    private lateinit var permissionChecker: PermissionManager
    private var fallbackChecker: PermissionAction? = null
    private var resultCallback: ResultCallbackHolder? = null

    /**
     * Sets only the fields read by startRequest.
     */
    constructor(activity: ComponentActivity, immediate: Boolean, requestSource: BaseScreenFragment, requestedPermissions: NavigationTarget, permissionResponse: ConnectionRequestParams) {
        this.activity = activity
        this.immediate = immediate
        this.requestSource = requestSource
        this.requestedPermissions = requestedPermissions
        this.permissionResponse = permissionResponse
    }

    /**
     * Sets only the fields read by requestMissingPermissions and requestOnLifecycle.
     */
    constructor(
        launcher: ActivityResultLauncher<Array<String>>,
        permissionChecker: PermissionManager,
        fallbackChecker: PermissionAction?,
        resultCallback: ResultCallbackHolder?,
    ) {
        this.launcher = launcher
        this.permissionChecker = permissionChecker
        this.fallbackChecker = fallbackChecker
        this.resultCallback = resultCallback
    }

    /**
     * Results come from the validator's callback, not from the return value, and awaitClose keeps
     * this function suspended until the channel is closed or its collector cancels.
     */
    internal suspend fun startRequest(scope: ProducerScope<kotlin.Result<ConnectionRequestParams>>) {
        val litResolveCallback = object : LocationResolver2.ResolveCallback {
            // The failure carries a message formatted from the reason and the location, if any.
            override fun onFailed(params: RequestParams2, reason: LocationInputStatus, location: Location?) {
                var message = ErrorMessageFormatter.formatErrorForOutput(activity, reason, location)
                scope.trySendBlocking(Result.failure(Exception(message)))
            }

            override fun onResolved(params: RequestParams2) {
                // Assumes the resolver hands back a ConnectionRequestParams. Any other type throws
                // ClassCastException here.
                val connection = params as ConnectionRequestParams
                if (immediate) {
                    scope.trySendBlocking(Result.success(connection))
                } else {
                    // The activity has to be started before the result can be delivered
                    activity.lifecycleScope.launchWhenStarted {
                        val result = TalnolorServerInfoRepository.ensureServerInfo(activity)
                        // A successful server-info load yields the resolved connection, while a
                        // failed one passes its exception on unchanged.
                        scope.trySendBlocking(result.fold({ Result.success(connection) }, { Result.failure(it) }))
                    }
                }
            }

        }
        withContext(Dispatchers.IO)
        {
            // requestSource.permissionsRequest must be set, or the !! throws NullPointerException
            // before the validator runs.
            val PermissionRequester = ConnectionInputValidator(activity, requestSource, requestedPermissions, requestSource.permissionsRequest!!, permissionResponse, litResolveCallback)
            PermissionRequester.run()
        }
        scope.awaitClose()
    }

    /**
     * The launched coroutine is tied to the owner's lifecycle, and the Boolean result is dropped.
     */
    fun requestOnLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            requestMissingPermissions()
        }
    }

    /**
     * Returns false only when the fallback check does not succeed; it returns true both when the
     * launcher is started and when the callback is told everything is granted.
     */
    suspend fun requestMissingPermissions(): Boolean {
        val initialState = permissionChecker.checkManagedPermissions()

        // The state read before the wait is handed to awaitFirstMatch, and nothing further happens
        // unless that check returns true.
        fallbackChecker?.let { checker ->
            val isEnabled = awaitFirstMatch(checker, initialState)
            if (!isEnabled) {
                return false
            }
        }

        // Permissions are checked again because the wait above may have taken time.
        val latestState = permissionChecker.checkManagedPermissions()
        val missing = permissionChecker
            .getManagedPermissions()
            .filterNot { permission -> latestState.isGranted(permission) }

        // With managed permissions [A, B] and only A granted, the launcher receives [B]; with both
        // granted, the launcher is skipped and the callback gets {A=true, B=true}.
        if (missing.isNotEmpty()) {
            launcher.launch(missing.toTypedArray())
        } else {
            resultCallback?.onResult(
                PermissionCheckResultMap(
                    permissionChecker.getManagedPermissions().associateWith { true },
                ),
            )
        }

        return true
    }
}
