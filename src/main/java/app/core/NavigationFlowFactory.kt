package app.core

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object NavigationFlowFactory {
    @JvmStatic
    fun createNavigationFlow(
        activity: FragmentActivity,
        viewNavigation: ScreenNavigator2,
        backScreen: DialRequestFragment,
        requestParams: ConnectionRequestParams
    ): Flow<Result<ConnectionRequestParams>> {
        return callbackFlow {
            // The emitter sends each resolver outcome into this flow and keeps it open until the
            // collector cancels.
            PermissionRequestFlow(
                activity,
                false,
                backScreen,
                viewNavigation,
                requestParams
            ).startRequest(this@callbackFlow)
        }
    }
}
