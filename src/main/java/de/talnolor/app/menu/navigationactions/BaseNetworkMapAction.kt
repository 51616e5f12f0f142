/*
 * Opens a network map screen from the menu, filtered by a group string read from app config under
 * the key that each subclass supplies.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import app.core.AppConfig
import app.core.BaseScreenFragment
import app.core.NetworkMapFragment

open class BaseNetworkMapAction (
    tag: String,
    title: Int,
    icon: Int,
    private val groupFilterKey: String,
    private val showGroupKey: Boolean
) : DefaultStackNavigationAction(tag, title, icon) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        val filterGroups = AppConfig.getInstance().getStringWithDefault(groupFilterKey, null)
        // showGroupKey is passed through to the fragment unchanged.
        return NetworkMapFragment.newInstance(filterGroups, showGroupKey)
    }
}
