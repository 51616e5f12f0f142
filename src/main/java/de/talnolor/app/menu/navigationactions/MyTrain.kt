/*
 * Defines the my_train menu entry, whose title and icon come from resources; each createScreen
 * call returns a new train fragment, not a cached one.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.BaseScreenFragment
import app.core.MyTrainFragment

/**
 * Menu item for the "my train" screen
 */
object MyTrain :
    DefaultStackNavigationAction("my_train", R.string.haf_nav_title_mytrain, R.drawable.haf_menu_mytrain) {
    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        return MyTrainFragment()
    }
}
