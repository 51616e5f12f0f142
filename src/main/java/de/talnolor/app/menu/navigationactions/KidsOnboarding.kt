/*
 * Stack menu entry tagged kidsapp_onboarding that shows a new onboarding fragment at the bottom,
 * borrowing the planner title and icon.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.KidsOnboardingFragment

object KidsOnboarding : DefaultStackNavigationAction(
    "kidsapp_onboarding", R.string.haf_nav_title_planner,
    R.drawable.haf_menu_planner
) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return KidsOnboardingFragment()
    }

}
