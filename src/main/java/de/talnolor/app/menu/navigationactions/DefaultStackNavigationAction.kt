/*
 * Base for stack actions whose populate step builds one screen through createScreen and shows it
 * at the bottom of the navigator.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import app.core.BaseScreenFragment
import app.core.ScreenNavigator2

abstract class DefaultStackNavigationAction(
    tag: String,
    @StringRes title: Int,
    @DrawableRes icon: Int) :
    StackNavigationAction(tag, title, icon) {

    override fun populate(activity: FragmentActivity, screenNavigation: ScreenNavigator2) {
        showInBottom(screenNavigation, createScreen(activity))
    }

    /**
     * Invoked on each populate; every subclass shown here returns a new fragment for each call.
     */
    abstract fun createScreen(activity: FragmentActivity): BaseScreenFragment
}
