/*
 * Lets menu entries show their screens in the bottom stack. Execute only records the entry as the
 * current route on the target. Filling the screen is left to populate, which every subclass must
 * supply.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import app.core.BaseScreenFragment
import app.core.ScreenNavigator2
import app.core.NavigationTarget
import app.core.TaggedPopulator

/**
 * Base class for actions that show their screens in the bottom navigation stack
 */
abstract class StackNavigationAction(tag: String, @StringRes title: Int, @DrawableRes icon: Int) : DefaultNavigationAction(tag, title, icon), TaggedPopulator {

    companion object {
        /**
         * Id of the stack that showInBottom opens.
         */
        const val BOTTOM_ID = "bottom"

        @JvmStatic
        fun showInBottom(screenNavigation: ScreenNavigator2, screen: BaseScreenFragment) {
            // Opens the bottom stack and loads the given fragment as its main screen through a
            // ScreenFactory, which hands back that same fragment instance.
            screenNavigation.openScreen(BOTTOM_ID) { loadMain(ScreenFactory(screen)) }
        }
    }


    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) {
        screenNavigation.setCurrentRoute(this)
    }

    abstract override fun populate(activity: FragmentActivity,screenNavigation: ScreenNavigator2)
}
