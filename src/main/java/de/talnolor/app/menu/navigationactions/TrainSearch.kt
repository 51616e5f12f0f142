/*
 * Defines the trainsearch entry; each createScreen call returns a new train search fragment with
 * its own title and icon.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.TrainSearchFragment

object TrainSearch :
    DefaultStackNavigationAction("trainsearch", R.string.haf_nav_title_trainsearch, R.drawable.haf_menu_trainsearch) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return TrainSearchFragment()
    }
}
