/*
 * Base for menu actions that fixes tag, title and icon when constructed; icon defaults to 0, and
 * hasBadge stays false unless a subclass overrides it.
 */
package de.talnolor.app.menu.navigationactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.app.menu.NavigationAction

abstract class DefaultNavigationAction (
    override val tag: String,
    @StringRes override val title: Int,
    @DrawableRes override val icon: Int = 0) : NavigationAction {

    override val hasBadge: Boolean
        get() = false
}
