/*
 * Static factories, each marked @JvmStatic so Java can call it without INSTANCE. Each one wraps
 * its arguments unchanged in a newly constructed handler or callback on every call. The object
 * holds no state, so repeated calls return separate instances.
 */
package app.core

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

object ViewModelFactories {

    @JvmStatic
    fun createStationModel(stationProxy: ObservableTarget): LocationCallback2 {
        return LocationCallback2(stationProxy)
    }

    @JvmStatic
    fun createStationProxyModel(stationProxy: TripRequestFragment): LocationSelectHandler {
        return LocationSelectHandler(stationProxy)
    }

    @JvmStatic
    fun createSessionModel(
        context: FragmentActivity,
        owner: LifecycleOwner,
        paramsHolder: ObservableParams<ConnectionRequestParams>,
        delegate: TripRequestFragment
    ): ViaLaunchAction {
        return ViaLaunchAction(context, owner, paramsHolder, delegate)
    }

    /**
     * The isHistory flag is forwarded as given, after the context, owner and delegate, matching
     * the order of the LocationLaunchHandler constructor.
     */
    @JvmStatic
    fun createAppModel(
        context: Context,
        owner: LifecycleOwner,
        delegate: LocationSelectionListener2,
        isHistory: Boolean
    ): LocationLaunchHandler {
        return LocationLaunchHandler(context, owner, delegate, isHistory)
    }

    @JvmStatic
    fun createViewNavigationModel(viewNavigation: ScreenNavigator2): LocationPickHandler {
        return LocationPickHandler(viewNavigation)
    }
}
