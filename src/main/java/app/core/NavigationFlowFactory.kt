package app.core

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object NavigationFlowFactory {
    @JvmStatic
    fun createNavigationFlow(
        activity: FragmentActivity,
        viewNavigation: ScreenNavigator2,
        backScreen: DialRequestFragment,
        requestParams: ConnectionRequestParams
    ): Flow<CategoryFilter> {
        return callbackFlow {
            requestParams.apply {
                // The emitter receives the callbackFlow scope and sends its values into this flow.
                val eventEmitter = PermissionRequestFlow(
                    activity,
                    false,
                    backScreen,
                    viewNavigation,
                    requestParams,
                    this@callbackFlow
                )
                // Keeps the flow open until the collector cancels or the channel closes, then
                // cancels the emitter.
                awaitClose {
                    eventEmitter.onCancel()
                }
            }
        }
    }
}
