package app.core

/**
 * Screen requests go through the NavigationTarget view of the given ScreenNavigator2.
 */
class NavigationLauncher(viewNavigation: ScreenNavigator2) {

  private val viewNavigation: NavigationTarget = viewNavigation

  fun openDefault() {
    PlannerScreenLauncher.Builder().navigateTo(viewNavigation, false)
  }

  fun navigateWithRequest(requestParams: ConnectionRequestParams, configuration: TripPlannerConfiguration) {
    // The planner screen opens with the given request already pending on its builder.
    PlannerScreenLauncher.Builder.showIn(
      PlannerScreenLauncher.Builder(configuration).setPendingRequest(requestParams),
      viewNavigation
    )
  }

}
