/*
 * Defines a menu entry with no icon argument that, when run, hands the activity to the campaign
 * opener and ignores the navigation target.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity
import de.talnolor.android.R
import app.core.NavigationTarget
import app.core.TrmManager

object TrmContent :
    DefaultNavigationAction("trm_content", R.string.haf_nav_title_trm_content) {
    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) {
        TrmManager.openCampaigns(activity)
    }
}
