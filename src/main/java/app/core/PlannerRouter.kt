/*
 * Routes a connection request to one of two screen fragments and passes the parameters and clear
 * flag through unchanged.
 */
package app.core

object PlannerRouter {

    /**
     * Picks the planner implementation selected by the USE_UNIFIED_PLANNER setting.
     */
    @JvmStatic
    fun planJourney(params: ConnectionRequestParams, clear: Boolean) :BaseScreenFragment {
        // A missing setting reads as false, which selects the connection overview screen.
        return if (AppConfig.getInstance().getBoolean("USE_UNIFIED_PLANNER", false)) {
            CombinedRequestResultFragment.newInstance(params, clear)
        } else {
            ConnectionOverviewFragment.OverviewArguments.createForRequest(params, clear)
        }
    }

}
