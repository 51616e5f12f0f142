/*
 * Plans a journey for the stored request and shows the returned fragment through the repository's
 * viewNavigation; keepHistory is passed straight to planJourney.
 */
package app.core

class SaveLocationAction(
    private val request: ConnectionRequestParams,
    private val keepHistory: Boolean,
    val repository: TripRequestFragment
) {

    fun execute() {
        val fragment = PlannerRouter.planJourney(request, keepHistory)
        repository.viewNavigation.showView(
            fragment,
            7
        )
    }

}
