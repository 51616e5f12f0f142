/*
 * Opens the legacy connection planner screen and gives it the shared stored connection request,
 * after clearing that request's SOT flag.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.ConnectionRequestStore
import app.core.BaseScreenFragment
import app.core.MapPlannerConfiguration
import app.core.PlannerScreenLauncher

object ConnectionSearch: DefaultStackNavigationAction("connection", R.string.haf_nav_title_planner,
    R.drawable.haf_menu_planner) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        val request = ConnectionRequestStore.getConnectionRequest()
        // The cleared request is written back to the store before the screen is built, so the
        // store and the planner's pending request carry the same flag.
        request.isSotRequest = false
        ConnectionRequestStore.setRequest(request)
        return PlannerScreenLauncher.Builder(MapPlannerConfiguration())
            .setPendingRequest(request)
            .forceLegacyScreen()
            .buildScreen(null) as BaseScreenFragment
    }

}
