/*
 * Switches navigation to the kids onboarding route when the activity still needs onboarding and
 * the given stack is not already that route; it returns true only when it made that switch.
 */
package app.core

import androidx.fragment.app.FragmentActivity

import de.talnolor.app.menu.navigationactions.KidsOnboarding

class KidsOnboardingNavigationAction : FragmentActionHandler {

    override fun handle(
        activity: FragmentActivity,
        screenNavigation: ScreenNavigator2,
        stack: TaggedPopulator
    ): Boolean {
        if (stack != KidsOnboarding && OnboardingChecker.needsOnboarding(activity)) {
            screenNavigation.setCurrentRoute(KidsOnboarding)
            return true
        }
        return false
    }
}
