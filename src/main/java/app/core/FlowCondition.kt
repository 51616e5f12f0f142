/*
 * Returns false when all permissions are granted and true when the handler's action is disabled.
 * Otherwise it suspends until the callback first reports, returning true only if that value is
 * true.
 */
package app.core

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull

suspend fun awaitFirstMatch(handler: PermissionAction, request: PermissionCheckResultMap): Boolean =
    when {
        request.allGranted() -> false
        !handler.isActionEnabled(request) -> true
        else -> callbackFlow<Boolean> {
            handler.onAction(request) { trySend(it) }
            awaitClose()
        }.firstOrNull() == true
    }
