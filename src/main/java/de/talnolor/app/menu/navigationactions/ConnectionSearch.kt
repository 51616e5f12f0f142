package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.ConnectionRequestStore
import app.core.TalnolorView
import app.core.MapPlannerConfiguration
import app.core.PlannerScreenLauncher

object ConnectionSearch: DefaultStackNavigationAction("connection", R.string.haf_nav_title_planner,
    R.drawable.haf_menu_planner) {

    override fun createScreen(activity: FragmentActivity): TalnolorView {
        val observable = ConnectionRequestStore.requestParams
        val request = observable.value
        // Clears isSotRequest on the stored request and assigns it back to requestParams before
        // the planner receives it as pending.
        request.isSotRequest = false
        observable.value = request
        return PlannerScreenLauncher.Builder(MapPlannerConfiguration())
            .setPendingRequest(request)
            .forceLegacyScreen()
            .build() as TalnolorView
    }

}
