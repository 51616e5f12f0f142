/*
 * Builds the navigation helpers a screen needs. Each factory method returns a new instance made
 * from a navigation object and, where needed, a lifecycle owner, a request key or an activity. The
 * class has no fields, so calls share no state and can come in any order.
 */
package app.core

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.talnolor.utils.IconPickerFactoryImplementation

class ScreenFactory2(applicationContext: Context) : InstanceProvider {

    /**
     * Together with createLocationSearchNavigator, this is one of the two factory methods that
     * take a lifecycle owner and request key, and it passes both through unchanged.
     */
    fun createIconPicker(
        viewNavigation: NavigationTarget,
        lifecycleOwner: LifecycleOwner,
        requestKey: String
    ): IconPickerFactoryImplementation =
        IconPickerFactoryImplementation(viewNavigation, lifecycleOwner, requestKey)

    /**
     * This method and the launcher, navigation and current-location factories take a
     * ScreenNavigator2 rather than a NavigationTarget.
     */
    fun createJourneyDetailsNavigator(viewNavigation: ScreenNavigator2): JourneyDetailsNavigator =
        JourneyDetailsNavigator(viewNavigation)

    fun createScreenLauncher(viewNavigation: ScreenNavigator2): ScreenLauncher =
        ScreenLauncher(viewNavigation)

    fun createNavigationLauncher(viewNavigation: ScreenNavigator2): NavigationLauncher =
        NavigationLauncher(viewNavigation)

    fun createLocationSearchNavigator(
        viewNavigation: NavigationTarget,
        lifecycleOwner: LifecycleOwner,
        requestKey: String
    ): LocationSearchNavigator =
        LocationSearchNavigator(viewNavigation, lifecycleOwner, requestKey)

    /**
     * The navigator receives both the activity and the navigation target.
     */
    fun createExternalLinkNavigator(activity: Activity, viewNavigation: NavigationTarget): ExternalLinkNavigator =
        ExternalLinkNavigator(activity, viewNavigation)

    fun createConnectionShower(activity: Activity, viewNavigation: NavigationTarget): ConnectionShower =
        ConnectionShower(viewNavigation)

    fun createCurrentLocationNavigator(viewNavigation: ScreenNavigator2): CurrentLocationNavigator =
        CurrentLocationNavigator(viewNavigation)
}
